package com.elvator.chat.sdk.bean

/**
 * One image handed to the preview page.
 */
data class ImgListBean(val url: String)
