package com.elvator.chat.sdk.activity.faq

import android.view.View
import com.elvator.chat.sdk.StarChatManagement

/**
 * Starts the customer-service login; used by the top bar's right image and the FAQ rows.
 */
class RightClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        StarChatManagement.getInstance(v.context)?.startCustomerService()
    }
}
