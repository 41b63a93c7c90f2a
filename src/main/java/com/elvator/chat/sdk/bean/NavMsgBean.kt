package com.elvator.chat.sdk.bean

/**
 * A navigation text from the chat server: msg_type 7 is the FAQ page title, 8 the search hint.
 */
data class NavMsgBean(val msg_type: Int = 0, val msg: String? = null)
