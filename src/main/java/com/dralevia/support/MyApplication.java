/*
 * Stores the running Application in a static field during onCreate so code without a Context can
 * reach the application context; getInstance returns null before then.
 */
package com.dralevia.support;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {
    private static Application instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Application getInstance() {
        return instance;
    }

    public static Context getContext() {
        return getInstance().getApplicationContext();
    }
}
