package com.elvator.chat.sdk.common.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.elvator.chat.sdk.R

/**
 * The pages' top bar: a back image that closes the page, the title and a right image.
 */
class WTopBar(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val imgBack: ImageView
    private val tvTitle: TextView
    val rightImg: ImageView

    init {
        inflate(context, R.layout.star_top_bar, this)
        imgBack = findViewById(R.id.imgBack)
        tvTitle = findViewById(R.id.tvTitle)
        rightImg = findViewById(R.id.rightImg)
    }

    /**
     * The back image finishes [activity], and the title starts as its "title" extra.
     */
    fun setActivity(activity: Activity) {
        imgBack.setOnClickListener { activity.finish() }
        setTitle(activity.intent.getStringExtra("title"))
    }

    fun setTitle(title: String?) {
        tvTitle.text = title
    }

    fun setOnRightClickListener(listener: OnClickListener) {
        rightImg.setOnClickListener(listener)
    }
}
