/*
 * One eagerly created sharer. share sends a plain-text ACTION_SEND intent limited to the
 * com.facebook.katana package, so no chooser appears; if nothing in that package handles it, the
 * ActivityNotFoundException is logged and nothing else happens.
 */
package com.star.union.starunion.third;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

/**
 * Shares text to Facebook through the Facebook app.
 */
public class ThirdFB {
    private static final ThirdFB INSTANCE = new ThirdFB();

    public static ThirdFB getInstance() {
        return INSTANCE;
    }

    public void share(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text).setPackage("com.facebook.katana");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d("ThirdFB", "the Facebook app is not installed");
        }
    }
}
