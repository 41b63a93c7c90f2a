/*
 * Stand-in for the maker's network library (com.star.sdk.network): only the members this
 * project calls. It keeps the SDK version and the host Application for network requests.
 */
package com.star.sdk.network.tools;

import android.app.Application;

public final class NConstant {
    private static String sdkVersion;
    private static Application application;

    private NConstant() {
    }

    public static void setSdkVersion(String version) {
        sdkVersion = version;
    }

    public static void setApplication(Application app) {
        application = app;
    }
}
