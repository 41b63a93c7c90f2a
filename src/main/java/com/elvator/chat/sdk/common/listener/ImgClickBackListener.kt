package com.elvator.chat.sdk.common.listener

/**
 * Told which image of a rendered HTML text was tapped.
 */
interface ImgClickBackListener {
    fun onImgClickBackListener(position: Int, url: String)
}
