// Stand-in for the Adjust purchase SDK (not served as a plain jar): log levels.
package com.adjust.sdk.purchase;

public enum ADJPLogLevel {
    VERBOSE
}
