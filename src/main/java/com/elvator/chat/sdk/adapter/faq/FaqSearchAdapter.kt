/*
 * Builds each title as a SpannableString with a colour span over each case-insensitive match of
 * the key; the key is read during bind, so it must be set before the list is bound.
 */
package com.elvator.chat.sdk.adapter.faq

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.elvator.chat.sdk.R

/**
 * FAQ search rows, with every occurrence of the search key in a title highlighted.
 */
class FaqSearchAdapter : FaqAdapter() {
    private var searchKey = ""

    fun setSearchKey(searchKey: String) {
        this.searchKey = searchKey
    }

    override fun title(title: String): CharSequence {
        val text = SpannableString(title)
        // An empty key would match at index 0 and never advance, so the loop is skipped.
        var start = if (searchKey.isEmpty()) -1 else title.indexOf(searchKey, ignoreCase = true)
        while (start >= 0) {
            text.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.star_highlight)),
                start, start + searchKey.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The search resumes after the match, so matches never overlap: key "aa" in "aaaa"
            // colours 0–2 and 2–4.
            start = title.indexOf(searchKey, start + searchKey.length, ignoreCase = true)
        }
        return text
    }
}
