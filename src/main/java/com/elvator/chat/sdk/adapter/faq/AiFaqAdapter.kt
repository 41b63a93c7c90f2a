package com.elvator.chat.sdk.adapter.faq

/**
 * The FAQs an AI answer refers to.
 */
class AiFaqAdapter : FaqAdapter()
