package com.elvator.chat.sdk.common.tools.crash

import android.app.Application
import android.os.Looper
import android.util.Log
import com.elvator.chat.sdk.common.tools.WCommonUtil

/**
 * Keeps an uncaught exception on a background thread from ending the host's process: it is
 * logged instead. The main thread's crashes go on to the handler that was there before.
 */
class CrashProtect {
    fun doProtect(application: Application) {
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            WCommonUtil.wLog("${application.packageName} crash on ${thread.name}: ${Log.getStackTraceString(e)}")
            if (thread == Looper.getMainLooper().thread) previous?.uncaughtException(thread, e)
        }
    }
}
