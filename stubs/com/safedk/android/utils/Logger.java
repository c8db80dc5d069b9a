// Stand-in for SafeDK's logger (its calls were injected at build time; not served): accepts the
// calls, logs nothing.
package com.safedk.android.utils;

public final class Logger {

    private Logger() {
    }

    public static void d(String message) {
    }
}
