package com.elvator.chat.sdk.common.tools

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

object WViewUtils {
    /**
     * Pads [view] clear of the system bars: type 0 by the status bar's inset at the top, type 1
     * by the navigation bar's at the bottom.
     */
    fun setOnApplyWindowInsetsListener(view: View, type: Int) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            if (type == 0) {
                v.setPadding(v.paddingLeft, insets.getInsets(WindowInsetsCompat.Type.statusBars()).top, v.paddingRight, v.paddingBottom)
            } else {
                v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom)
            }
            insets
        }
    }
}
