// Stand-in for the AppsFlyer SDK (not served as a plain jar): log levels.
package com.appsflyer;

public final class AFLogger {

    private AFLogger() {
    }

    public enum LogLevel {
        VERBOSE
    }
}
