package com.elvator.chat.sdk.bean

/**
 * The AI search result: the HTML answer and the FAQs it refers to.
 */
data class AiSearchBean(val answer: String? = null, val reference: ArrayList<FaqBean>? = null)
