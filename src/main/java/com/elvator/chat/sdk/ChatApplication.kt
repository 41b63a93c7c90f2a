/*
 * Keeps process-wide SDK state: init stores the host Application once, then hands it to the
 * network constants, crash protection and client config loading.
 */
package com.elvator.chat.sdk

import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.star.sdk.network.tools.NConstant
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.common.tools.crash.CrashProtect
import com.elvator.chat.sdk.utils.ClientConfigUtils

class ChatApplication : Application() {

    override fun onCreate() {
        super.onCreate()
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
    }

    companion object {

        lateinit var INSTANT: Application
        /**
         * Not assigned here; reading it before some other code sets it throws
         * UninitializedPropertyAccessException.
         */
        lateinit var curActivity: AppCompatActivity

        /**
         * Synchronized so concurrent callers run setup once; INSTANT is assigned first because the
         * later steps read it.
         */
        @Synchronized
        fun init(application: Application, configFileName: String? = null) {
            if (!applicationIsInitialized()) {
                WCommonUtil.wLog("初始化-Application>>>ChatApplication")
                INSTANT = application
                NConstant.setSdkVersion("4.16.0")
                NConstant.setApplication(INSTANT)
                // 防止闪退
                CrashProtect().doProtect(INSTANT)
                // 初始化 sdk config
                ClientConfigUtils.initConfig(INSTANT, configFileName)
            }
        }

        fun applicationIsInitialized(): Boolean {
            // True once INSTANT has been assigned by init.
            return this::INSTANT.isInitialized
        }
    }

}
