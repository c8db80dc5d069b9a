// Stand-in for the entry class of the Brivino support-chat SDK (its name is known only in this
// obfuscated form, and no copy is in the tree): no support service is reachable from here.
package com.brivino;

import android.app.Activity;

import support.RequestCallback;
import support.RequestException;
import support.UserRequest;

public final class q_2 {

    private static final q_2 INSTANCE = new q_2();

    private q_2() {
    }

    /** The SDK's single instance. */
    public static q_2 f() {
        return INSTANCE;
    }

    /** Asks for the user's new support messages; the request always fails, then finishes. */
    public void i(String appKey, UserRequest request, RequestCallback callback) {
        callback.onFailure(new RequestException("The support service is not available"));
        callback.onFinish();
    }

    /** Would open the support screens; there are none here. */
    public void t(Activity activity) {
    }
}
