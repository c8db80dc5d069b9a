// Stand-in for the AppsFlyer ad revenue SDK (not served as a plain jar): accepts the calls, sends
// nothing.
package com.appsflyer.adrevenue;

import android.app.Application;

public final class AppsFlyerAdRevenue {

    private AppsFlyerAdRevenue() {
    }

    public static void initialize(AppsFlyerAdRevenue adRevenue) {
    }

    public static final class Builder {

        public Builder(Application application) {
        }

        public AppsFlyerAdRevenue build() {
            return new AppsFlyerAdRevenue();
        }
    }
}
