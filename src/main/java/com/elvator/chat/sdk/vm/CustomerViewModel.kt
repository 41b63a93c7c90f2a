package com.elvator.chat.sdk.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The customer-service login: the status is 0 while the chat server is asked, then the server's
 * answer, or -1 when it gives none.
 */
class CustomerViewModel : ViewModel() {
    val liveDataCustomerLoinStatus = MutableLiveData<Int>()

    fun customerLogin() {
        liveDataCustomerLoinStatus.value = 0
        request("customer/login", liveDataCustomerLoinStatus, -1)
    }
}
