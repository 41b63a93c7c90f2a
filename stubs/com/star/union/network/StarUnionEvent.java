/*
 * Stand-in for the maker's account, store and analytics SDK: its event tracking. Events wait in
 * memory, oldest first, as they would before being sent.
 */
package com.star.union.network;

import android.content.Context;

import com.star.union.network.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class StarUnionEvent {
    private static final StarUnionEvent INSTANCE = new StarUnionEvent();
    private final String appsFlyerId = UUID.randomUUID().toString();
    public final List<String> events = new ArrayList<>();

    public static StarUnionEvent getInstance() {
        return INSTANCE;
    }

    public String getAppsFlyerId(Context context) {
        return appsFlyerId;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValue) {
        events.add(eventName + " " + eventValue);
        Logger.d("event " + eventName + " " + eventValue);
    }

    public void firebaseEvent(String eventName, String eventParams, String key) {
        events.add(eventName + " " + key + "=" + eventParams);
        Logger.d("firebase event " + eventName + " " + key + "=" + eventParams);
    }
}
