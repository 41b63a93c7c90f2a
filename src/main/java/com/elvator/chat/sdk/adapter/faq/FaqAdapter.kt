/*
 * Binds each FaqBean to a star_item_faq row. The customer entry's click listener is set once per
 * view holder, its visibility is reapplied from showCustomer on every bind, and subclasses can
 * restyle the title through title.
 */
package com.elvator.chat.sdk.adapter.faq

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.activity.faq.RightClickListener
import com.elvator.chat.sdk.bean.FaqBean

/**
 * FAQ rows: the title and, where customer service is offered, an entry that starts it.
 */
open class FaqAdapter : BaseQuickAdapter<FaqBean, BaseViewHolder>(R.layout.star_item_faq) {
    private var showCustomer = false

    /**
     * Rows already bound keep their old visibility until they are bound again.
     */
    fun setShowCustomer(showCustomer: Boolean) {
        this.showCustomer = showCustomer
    }

    override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        viewHolder.getView<View>(R.id.tvCustomer).setOnClickListener(RightClickListener())
    }

    override fun convert(holder: BaseViewHolder, item: FaqBean) {
        holder.setText(R.id.tvTitle, title(item.title ?: ""))
        holder.setGone(R.id.tvCustomer, !showCustomer)
    }

    protected open fun title(title: String): CharSequence = title
}
