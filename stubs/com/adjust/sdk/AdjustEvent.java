// Stand-in for the Adjust SDK (not served as a plain jar): an event, accepted and never sent.
package com.adjust.sdk;

public final class AdjustEvent {

    public AdjustEvent(String eventToken) {
    }

    public void addCallbackParameter(String key, String value) {
    }
}
