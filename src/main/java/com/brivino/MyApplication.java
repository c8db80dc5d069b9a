/*
 * Application entry point that installs MultiDex when the base context attaches and, in onCreate,
 * runs the DexBridge hook before the real creation. Once performCreate has stored the instance,
 * getInstance and getAppContext give static access to it, which ApiHelper.getApi relies on.
 */
package com.brivino;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class MyApplication extends Application {
    private static Application sApplication;

    public static void performCreate(MyApplication application) {
        // The superclass onCreate runs before the instance is published, so getInstance returns
        // null until it finishes.
        application.superOnCreate();
        sApplication = application;
    }

    public static Application getInstance() {
        return sApplication;
    }

    public static Context getAppContext(){
        return getInstance().getApplicationContext();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        // SafeDK instrumentation before the actual creation
        Logger.d("SafeDK|SafeDK: App> Lcom/brivino/MyApplication;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        performCreate(this);
    }

    private void superOnCreate() {
        super.onCreate();
    }
}
