// Stand-in for the AppsFlyer SDK (not served as a plain jar): holds the properties the SDK sets, such as
// the customer user id under "AppUserId".
package com.appsflyer;

public final class AppsFlyerProperties {

    private static final AppsFlyerProperties INSTANCE = new AppsFlyerProperties();

    private final java.util.Map<String, String> values = new java.util.HashMap<>();

    private AppsFlyerProperties() {
    }

    public static AppsFlyerProperties getInstance() {
        return INSTANCE;
    }

    public String getString(String key) {
        return values.get(key);
    }

    void set(String key, String value) {
        values.put(key, value);
    }
}
