/*
 * Callback with a ready signal and an error signal carrying a message.
 */
package com.dralevia.digdeep.utils;

public interface StatusCallback {
    void onReady ();
    void onError (String errorMessage);
}
