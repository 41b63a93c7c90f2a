/*
 * Stand-in for the maker's account, store and analytics SDK: shared preferences and the app
 * signing certificate's SHA-1, both real.
 */
package com.star.union.network.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public final class StarUnionUtil {
    private StarUnionUtil() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("star_union", Context.MODE_PRIVATE);
    }

    public static void saveDataToSharedPreferences(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static String getDataFromSharedPreferences(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    /** The SHA-1 of the first signing certificate as colon-separated hex, or "" when there is none. */
    public static String getAppSignSha1(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            StringBuilder sha1 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray())) {
                sha1.append(sha1.length() == 0 ? "" : ":").append(String.format("%02X", b));
            }
            return sha1.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
