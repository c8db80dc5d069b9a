// Stand-in for the AppsFlyer SDK (not served as a plain jar): accepts the calls, sends nothing, and
// never delivers conversion data.
package com.appsflyer;

import android.content.Context;

import java.util.Map;

public final class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        return this;
    }

    public void start(Context context) {
    }

    public void setHost(String hostPrefix, String hostName) {
    }

    public void setLogLevel(AFLogger.LogLevel logLevel) {
    }

    public void setCustomerUserId(String id) {
        AppsFlyerProperties.getInstance().set("AppUserId", id);
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
    }
}
