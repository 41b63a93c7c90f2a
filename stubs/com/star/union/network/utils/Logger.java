/* Stand-in for the maker's account, store and analytics SDK: its log. */
package com.star.union.network.utils;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void d(String msg) {
        Log.d("StarUnionSDK", msg);
    }
}
