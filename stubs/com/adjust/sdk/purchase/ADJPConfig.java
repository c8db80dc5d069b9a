// Stand-in for the Adjust purchase SDK (not served as a plain jar): the configuration, accepted and
// unused.
package com.adjust.sdk.purchase;

public final class ADJPConfig {

    public ADJPConfig(String appToken, String environment) {
    }

    public void setLogLevel(ADJPLogLevel logLevel) {
    }
}
