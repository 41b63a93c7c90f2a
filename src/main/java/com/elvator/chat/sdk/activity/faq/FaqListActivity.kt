/*
 * Shows the FAQ list page and can open the FAQ search page. start() packs the page options into an
 * Intent. initView() wires the top bar, the list and the search box. The search box opens
 * FaqSearchActivity with the hint currently shown. initData() shows the loading dialog, registers
 * observers for the FAQ list and the navigation texts, then asks the view model for data. It also
 * follows the customer-service connection status to show or hide the loading dialog.
 */
package com.elvator.chat.sdk.activity.faq

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.StarChatManagement
import com.elvator.chat.sdk.adapter.faq.FaqAdapter
import com.elvator.chat.sdk.common.base.WBaseActivity
import com.elvator.chat.sdk.common.tools.WViewUtils
import com.elvator.chat.sdk.databinding.StarActFaqListBinding
import com.elvator.chat.sdk.vm.FaqViewModel

class FaqListActivity : WBaseActivity<StarActFaqListBinding, FaqViewModel>() {
    private val adapter: FaqAdapter by lazy { FaqAdapter() }
    /**
     * Read once from the launch Intent. It controls the top-bar right image and is passed to the
     * adapter and the search page.
     */
    private val isShowCustomer: Boolean by lazy {
        intent.getBooleanExtra("isShowCustomer", false)
    }
    private val onRightImgClick = RightClickListener()

    companion object {
        fun start(
            context: Context = ChatApplication.INSTANT,
            title: String? = null,
            inputHit: String? = null,
            searchKey: String? = null,
            isShowCustomer: Boolean = false,
        ) {
            val intent = Intent(context, FaqListActivity::class.java).apply {
                putExtra("title", title)
                putExtra("inputHit", inputHit)
                putExtra("isShowCustomer", isShowCustomer)
                // A null or empty key is left out, so a reader of "searchKey" gets null in both
                // cases.
                if (!TextUtils.isEmpty(searchKey))
                    putExtra("searchKey", searchKey)
                // The default context is the application context, and Android requires
                // FLAG_ACTIVITY_NEW_TASK to start an activity from outside an activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun initView() {
        binding.topBar.apply {
            setActivity(this@FaqListActivity)
            rightImg.visibility = if (isShowCustomer) View.VISIBLE else View.GONE
            setOnRightClickListener(onRightImgClick)
        }
        WViewUtils.setOnApplyWindowInsetsListener(
            binding.recyclerView,
            1
        )
        binding.recyclerView.adapter = adapter
        adapter.setShowCustomer(isShowCustomer)
        val inputHit = intent.getStringExtra("inputHit")
        if (!TextUtils.isEmpty(inputHit)) binding.inSearch.edtSearch.hint = inputHit
        binding.viewSearch.setOnClickListener {
            // The caller's inputHit may already have been replaced by the type-8 navigation
            // message in initData, so the search page opens with the same placeholder.
            val hit: String = binding.inSearch.edtSearch.hint.toString()
            FaqSearchActivity.start(this, hit, isShowCustomer)
        }
    }

    override fun initData() {
        loadingShow()
        viewModel.liveDataFaqList.observe(this) {
            binding.recyclerView.adapter = adapter
            // Each emission replaces the whole list. The empty layout is set afterwards, so it
            // appears only when the delivered list is empty.
            adapter.setNewInstance(it)
            adapter.setEmptyView(R.layout.star_faq_empty)
            loadingDismiss()
        }

        viewModel.liveDataNavMsg.observe(this) {
            if (it != null) {
                // Only the first entry with msg_type 7 sets the title, and the first with msg_type
                // 8 sets the search hint. A missing or empty msg keeps the current text.
                var title = it.firstOrNull { dto -> dto.msg_type == 7 }?.msg
                if (!TextUtils.isEmpty(title)) binding.topBar.setTitle(title)
                var hit = it.firstOrNull { dto -> dto.msg_type == 8 }?.msg
                if (!TextUtils.isEmpty(hit)) binding.inSearch.edtSearch.hint = hit
            }
        }

        // Requested after both observers are registered, so the results reach them.
        viewModel.getFaqListData()

        //客服连接状态，控制加载框显示
        StarChatManagement.getInstance(this)?.viewModel?.liveDataCustomerLoinStatus?.observe(
            this
        ) {
            // The 500 ms delay runs before each status change is applied. Status 0 shows the
            // loading dialog and any other value hides it, so a status of 1 hides the dialog half
            // a second later.
            binding.root.postDelayed({
                when (it) {
                    0 -> loadingShow()
                    else -> loadingDismiss()
                }
            }, 500)
        }
    }
}
