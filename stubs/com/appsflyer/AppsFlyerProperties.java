// Stand-in for the AppsFlyer SDK (not served as a plain jar): no property is set.
package com.appsflyer;

public final class AppsFlyerProperties {

    private static final AppsFlyerProperties INSTANCE = new AppsFlyerProperties();

    private AppsFlyerProperties() {
    }

    public static AppsFlyerProperties getInstance() {
        return INSTANCE;
    }

    /** Always null. */
    public String getString(String key) {
        return null;
    }
}
