/*
 * Runs a FAQ search screen with two modes, keyword FAQ search and AI search, and both start
 * through startSearch(). FAQ results fill FaqSearchAdapter with the search key highlighted through
 * setSearchKey. An AI result fills a separately inflated StarInAiResultBinding view. That view is
 * placed as the main adapter's empty view, with the rendered answer on top and the reference FAQs
 * in its own list. The searchKey field is written by startSearch() and read by the FAQ-result
 * observer, so results only show while a key is set.
 */
package com.elvator.chat.sdk.activity.faq

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.activity.NPreViewActivity
import com.elvator.chat.sdk.adapter.faq.AiFaqAdapter
import com.elvator.chat.sdk.adapter.faq.FaqSearchAdapter
import com.elvator.chat.sdk.bean.AiSearchBean
import com.elvator.chat.sdk.bean.ImgListBean
import com.elvator.chat.sdk.common.base.WBaseActivity
import com.elvator.chat.sdk.common.listener.ImgClickBackListener
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.common.tools.WViewUtils
import com.elvator.chat.sdk.databinding.StarActFaqSearchBinding
import com.elvator.chat.sdk.databinding.StarInAiResultBinding
import com.elvator.chat.sdk.vm.FaqViewModel

/**
 * desc:Faq搜索页面
 */
class FaqSearchActivity : WBaseActivity<StarActFaqSearchBinding, FaqViewModel>() {
    private val adapter: FaqSearchAdapter by lazy { FaqSearchAdapter() }
    /**
     * Set only in startSearch(). If it is empty, incoming FAQ results are not shown.
     */
    private var searchKey: String = ""
    private val isShowCustomer: Boolean by lazy {
        intent.getBooleanExtra("isShowCustomer", false)
    }

    private val recyclerView: RecyclerView by lazy { binding.recyclerView }

    /**
     * Inflated once and reused for every AI answer. It is never added to the layout directly; it
     * is shown by making its root the main adapter's empty view.
     */
    private val aiResultView: StarInAiResultBinding by lazy { StarInAiResultBinding.inflate(layoutInflater) }
    private val rvFaq: RecyclerView by lazy { aiResultView.recyclerView }
    private val faqAdapter: AiFaqAdapter by lazy { AiFaqAdapter() }

    companion object {
        fun start(
            context: Context = ChatApplication.INSTANT,
            inputHit: String?,
            isShowCustomer: Boolean,
        ) {
            val intent = Intent(context, FaqSearchActivity::class.java)
                .putExtra("inputHit", inputHit)
                .putExtra("isShowCustomer", isShowCustomer)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        WViewUtils.setOnApplyWindowInsetsListener(
            binding.inSearch.layoutRoot,
            0
        )
        WViewUtils.setOnApplyWindowInsetsListener(
            recyclerView, 1
        )
        recyclerView.adapter = adapter
        rvFaq.adapter = faqAdapter

        binding.inSearch.apply {
            // The hint comes from the list page's current search hint.
            edtSearch.hint = intent.getStringExtra("inputHit")
            imgBack.visibility = View.VISIBLE
            imgBack.setOnClickListener { finish() }
            // Neither button passes a key, so startSearch() reads the edit text. The buttons
            // differ only in which view-model search they call.
            rbFaqSearch.setOnClickListener { startSearch() }
            rbAiSearch.setOnClickListener { startSearch(isFaqSearch = false) }
        }
        adapter.setShowCustomer(isShowCustomer)
        faqAdapter.setShowCustomer(isShowCustomer)
        initEditChat()
    }

    override fun initData() {
        viewModel.liveDataFaqSearchList.observe(this) {
            // Removing the empty view first detaches any AI result view left from a previous AI
            // search.
            adapter.removeEmptyView()
            if (!TextUtils.isEmpty(searchKey)) {
                // The key is set before the new rows, so the rows bind with the current highlight.
                adapter.setSearchKey(searchKey)
                adapter.setEmptyView(R.layout.star_faq_empty)
                adapter.setNewInstance(it)
            }
            loadingDismiss()
        }

        viewModel.liveDataAiSearchResult.observe(this) { dataBean ->
            loadingDismiss()
            bindAiResultUi(dataBean)
        }
    }

    /**
     * Created on first use. It serialises the image list passed to the preview page.
     */
    private val gson by lazy { Gson() }
    private fun bindAiResultUi(dataBean: AiSearchBean?) {
        // Clears rows from an earlier FAQ search so the AI result stands alone.
        adapter.setNewInstance(arrayListOf())
        adapter.removeEmptyView()
        // A null result or a blank answer shows the generic empty layout instead of the AI view.
        if (TextUtils.isEmpty(dataBean?.answer)) {
            adapter.setEmptyView(R.layout.star_faq_empty)
            return
        }
        aiResultView.apply {
            adapter.setEmptyView(root)
            model = dataBean
            WCommonUtil.htmlToImgStr(this@FaqSearchActivity,
            tvAnswer,
            dataBean?.answer?.replace("<img", "<br/><img"),
            listener = object : ImgClickBackListener {
                override fun onImgClickBackListener(position: Int, url: String) {
                    try {
                        // Only the clicked URL is sent, wrapped in a one-element list serialised
                        // to JSON, together with the click position.
                        val imgListBean = ImgListBean(url)
                        NPreViewActivity.start(this@FaqSearchActivity,
                        position,
                        gson.toJson(arrayListOf(imgListBean)))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        }
        // The reference FAQs of the answer go into the list inside the AI result view.
        faqAdapter.setNewInstance(dataBean?.reference)
    }

    private fun initEditChat() {
        binding.inSearch.apply {
            // 软键盘搜索键触发FAQ搜索
            edtSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // Only the keyboard's search action is handled and consumed. Other actions
                    // return false and keep their default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        startSearch(edtSearch.text.toString())
                        return true
                    }
                    return false
                }
            })
        }
    }

    /**
     * 发送网络请求，获取搜索结果
     */
    fun startSearch(searchKey: String? = null, isFaqSearch: Boolean = true) {
        // An explicit key wins; null falls back to the edit text. A key from the keyboard is the
        // same edit text.
        this.searchKey = searchKey ?: binding.inSearch.edtSearch.text.toString()
        // An empty key sends no request and shows no loading dialog.
        if (!TextUtils.isEmpty(this.searchKey)) {
            loadingShow()
            if (isFaqSearch) viewModel.faqSearch(this.searchKey)
            else viewModel.aiSearch(this.searchKey)
        }
    }
}
