package com.elvator.chat.sdk.common.base

import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.elvator.chat.sdk.ChatApplication
import com.star.union.starunion.account.LoadingDialog
import java.lang.reflect.ParameterizedType

/**
 * Base of the chat SDK's pages: inflates the binding and gets the view model named by the type
 * arguments, then runs initView and initData. It is where ChatApplication.curActivity is set.
 */
abstract class WBaseActivity<VB : ViewBinding, VM : ViewModel> : AppCompatActivity() {
    lateinit var binding: VB
    lateinit var viewModel: VM
    val loadingDialog: LoadingDialog by lazy { LoadingDialog(this) }

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ChatApplication.curActivity = this
        val types = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments
        binding = (types[0] as Class<VB>).getMethod("inflate", LayoutInflater::class.java).invoke(null, layoutInflater) as VB
        setContentView(binding.root)
        viewModel = ViewModelProvider(this)[types[1] as Class<VM>]
        initView()
        initData()
    }

    abstract fun initView()

    abstract fun initData()

    fun loadingShow() {
        if (!isFinishing && !loadingDialog.isShowing) loadingDialog.show()
    }

    fun loadingDismiss() {
        loadingDialog.dismiss()
    }
}
