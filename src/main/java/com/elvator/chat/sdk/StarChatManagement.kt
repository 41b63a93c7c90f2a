/*
 * Keeps one manager per process, created on first request under the companion's lock; its
 * CustomerViewModel is built directly and shared, so every caller starts the same login and
 * observes the same status.
 */
package com.elvator.chat.sdk

import android.content.Context
import com.elvator.chat.sdk.vm.CustomerViewModel

/**
 * Entry to the customer-service chat; there is none until ChatApplication.init has run.
 */
class StarChatManagement private constructor() {
    val viewModel = CustomerViewModel()

    fun startCustomerService() {
        viewModel.customerLogin()
    }

    companion object {
        private var instance: StarChatManagement? = null

        @Synchronized
        fun getInstance(context: Context): StarChatManagement? {
            if (!ChatApplication.applicationIsInitialized()) return null
            return instance ?: StarChatManagement().also { instance = it }
        }
    }
}
