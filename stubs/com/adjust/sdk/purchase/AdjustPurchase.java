// Stand-in for the Adjust purchase SDK (not served as a plain jar): accepts the calls, verifies nothing.
package com.adjust.sdk.purchase;

public final class AdjustPurchase {

    private AdjustPurchase() {
    }

    public static void init(ADJPConfig config) {
    }
}
