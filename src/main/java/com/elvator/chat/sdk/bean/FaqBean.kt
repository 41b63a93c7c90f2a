package com.elvator.chat.sdk.bean

/**
 * One FAQ row from the chat server.
 */
data class FaqBean(val id: Int = 0, val title: String? = null, val content: String? = null)
