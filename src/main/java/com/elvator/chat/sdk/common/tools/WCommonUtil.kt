/*
 * Helpers the chat pages use to log and to show HTML that holds network images. htmlToImgStr
 * builds the text on the calling thread and gives each img a LevelListDrawable placeholder; a
 * loadImage callback later switches it to the fetched bitmap. It also wraps each image span in a
 * ClickableSpan. loadImage does the blocking fetch on a new thread and posts the result back
 * through the view.
 */
package com.elvator.chat.sdk.common.tools

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LevelListDrawable
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.common.listener.ImgClickBackListener
import java.net.URL
import kotlin.concurrent.thread

object WCommonUtil {
    private const val TAG = "StarChat"
    /**
     * Side, in pixels, of the square shown while an image loads; the bitmap's own size replaces
     * it.
     */
    private const val PLACEHOLDER_SIZE = 200

    fun wLog(msg: String) {
        Log.d(TAG, msg)
    }

    /**
     * Shows [html] in [textView]. Each image shows a placeholder until its bitmap is fetched off
     * the main thread; tapping one tells [listener] its index and URL.
     */
    fun htmlToImgStr(context: Context, textView: TextView, html: String?, listener: ImgClickBackListener? = null) {
        // fromHtml calls this getter once per img tag while parsing and keeps the returned
        // drawable in that tag's ImageSpan, so later changes to the drawable's level and bounds
        // change what the span draws.
        val text = SpannableStringBuilder(Html.fromHtml(html ?: "", Html.FROM_HTML_MODE_LEGACY, { source ->
            LevelListDrawable().apply {
                // Level 0 holds the placeholder colour; if the fetch fails it is all the image
                // ever shows.
                addLevel(0, 0, ColorDrawable(ContextCompat.getColor(context, R.color.star_placeholder)))
                setBounds(0, 0, PLACEHOLDER_SIZE, PLACEHOLDER_SIZE)
                loadImage(textView, source) {
                    addLevel(1, 1, BitmapDrawable(context.resources, it))
                    level = 1
                    // For example, a 64×64 bitmap turns the 200×200 placeholder area into 64×64.
                    setBounds(0, 0, it.width, it.height)
                    // Setting the same text again makes the TextView lay out anew, so the span is
                    // measured at its new size.
                    textView.text = textView.text
                }
            }
        }, null))
        // position is the image's index among the ImageSpans found, and each ClickableSpan covers
        // exactly its image's characters.
        text.getSpans(0, text.length, ImageSpan::class.java).forEachIndexed { position, span ->
            text.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // A null source is passed as an empty string; with no listener a tap does
                    // nothing.
                    listener?.onImgClickBackListener(position, span.source ?: "")
                }
            }, text.getSpanStart(span), text.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.text = text
        // Without LinkMovementMethod, taps never reach the ClickableSpans.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Fetches the image at [url] on a background thread and hands it to [onLoaded] on [view]'s
     * thread; a failed fetch is only logged.
     */
    fun loadImage(view: View, url: String, onLoaded: (Bitmap) -> Unit) {
        // Each call starts its own thread.
        thread {
            try {
                val bitmap = URL(url).openStream().use { BitmapFactory.decodeStream(it) }
                // decodeStream returns null for data it cannot decode; then onLoaded is not called
                // and nothing is logged.
                if (bitmap != null) view.post { onLoaded(bitmap) }
            } catch (e: Exception) {
                wLog("image $url not loaded: $e")
            }
        }
    }
}
