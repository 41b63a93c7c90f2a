/*
 * Previews one image from a JSON-encoded list: start puts the index and the raw JSON into the
 * intent, and onCreate parses that JSON back with Gson, picks an entry and fetches its bitmap into
 * a bare ImageView.
 */
package com.elvator.chat.sdk.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elvator.chat.sdk.bean.ImgListBean
import com.elvator.chat.sdk.common.tools.WCommonUtil

/**
 * Shows one image of a list: the one at "position", or the last when the list is shorter.
 */
class NPreViewActivity : AppCompatActivity() {
    companion object {
        fun start(context: Context, position: Int, imgList: String) {
            context.startActivity(Intent(context, NPreViewActivity::class.java)
                .putExtra("position", position)
                .putExtra("imgList", imgList))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val imageView = ImageView(this)
        setContentView(imageView)
        val imgList: List<ImgListBean> = Gson().fromJson(intent.getStringExtra("imgList"),
            object : TypeToken<List<ImgListBean>>() {}.type)
        // coerceIn clamps the index into the list's indices: with three images, position 5 gives
        // index 2 and -1 gives 0; an empty list has an empty range, and coerceIn throws on it.
        val img = imgList[intent.getIntExtra("position", 0).coerceIn(imgList.indices)]
        WCommonUtil.loadImage(imageView, img.url) { imageView.setImageBitmap(it) }
    }
}
