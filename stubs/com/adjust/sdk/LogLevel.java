// Stand-in for the Adjust SDK (not served as a plain jar): log levels.
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE
}
