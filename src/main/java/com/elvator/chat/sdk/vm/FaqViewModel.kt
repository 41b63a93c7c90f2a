/*
 * Fetches FAQ-page data from the chat server into LiveData fields that the pages observe. Each
 * public method hands a path to request, which starts one thread per call. It then posts either
 * the parsed body or a fallback: an empty list for the FAQ lists, null for the navigation texts
 * and the AI result. Search keys are URL-encoded as UTF-8 before being added to the query.
 */
package com.elvator.chat.sdk.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elvator.chat.sdk.bean.AiSearchBean
import com.elvator.chat.sdk.bean.FaqBean
import com.elvator.chat.sdk.bean.NavMsgBean
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.utils.ClientConfigUtils
import java.net.URL
import java.net.URLEncoder
import kotlin.concurrent.thread

class FaqViewModel : ViewModel() {
    val liveDataFaqList = MutableLiveData<MutableList<FaqBean>>()
    val liveDataNavMsg = MutableLiveData<List<NavMsgBean>?>()
    val liveDataFaqSearchList = MutableLiveData<MutableList<FaqBean>>()
    val liveDataAiSearchResult = MutableLiveData<AiSearchBean?>()

    fun getFaqListData() {
        request("faq/list", liveDataFaqList, arrayListOf())
        request("nav/msg", liveDataNavMsg, null)
    }

    fun faqSearch(key: String) {
        request("faq/search?key=" + URLEncoder.encode(key, "UTF-8"), liveDataFaqSearchList, arrayListOf())
    }

    fun aiSearch(key: String) {
        request("ai/search?key=" + URLEncoder.encode(key, "UTF-8"), liveDataAiSearchResult, null)
    }
}

/**
 * Asks the configured chat server for [path] on a background thread and posts the parsed answer
 * to [liveData], or [empty] when the request fails.
 */
internal inline fun <reified T> request(path: String, liveData: MutableLiveData<T>, empty: T) {
    // reified T lets TypeToken capture the full generic type, such as MutableList<FaqBean>, so
    // Gson builds FaqBean elements rather than maps.
    val type = object : TypeToken<T>() {}.type
    thread {
        val result: T = try {
            // A JSON null body parses to null and is replaced by empty as well.
            Gson().fromJson<T>(URL("${ClientConfigUtils.chatServer}/$path").readText(), type) ?: empty
        } catch (e: Exception) {
            WCommonUtil.wLog("chat server $path failed: $e")
            empty
        }
        liveData.postValue(result)
    }
}
