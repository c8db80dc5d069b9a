// Billing stand-in: the store's billing service is an outside service, so this purchase client
// answers every purchase as unpaid. No purchase ever succeeds, nothing is granted, and no revenue
// reaches Adjust or AppsFlyer.
package production;

import android.app.Activity;
import android.util.Log;

import com.dralevia.digdeep.events.analytics.OriginType;

import java.util.ArrayList;
import java.util.List;

import analytics.appsflyer.AppsFlyerTracker;
import app.adjust.AdjustAnalytics;
import stats.BillingManager;

/**
 * The game's purchase client: it knows the product ids the game sells and takes purchase requests
 * from the shop, offers and dialogs. A paid purchase would reach the game as a PurchaseReceivedEvent
 * and its revenue would go to Adjust and AppsFlyer; here every request is answered unpaid.
 */
public class ProductionSlot implements BillingManager {

    private static final String TAG = "Billing";

    private final Activity activity;
    private final AdjustAnalytics adjustAnalytics;
    private final AppsFlyerTracker appsFlyerTracker;
    private final List<String> productIds = new ArrayList<>();

    public ProductionSlot(Activity activity, AdjustAnalytics adjustAnalytics, AppsFlyerTracker appsFlyerTracker) {
        this.activity = activity;
        this.adjustAnalytics = adjustAnalytics;
        this.appsFlyerTracker = appsFlyerTracker;
    }

    /**
     * Replaces the products the store is asked about with the given ids.
     */
    @Override
    public void registerProductIds(List<String> ids) {
        productIds.clear();
        productIds.addAll(ids);
        Log.i(TAG, productIds.size() + " products registered");
    }

    /**
     * Answers the purchase unpaid: nothing is bought, so no event is fired and nothing is granted.
     */
    @Override
    public void purchase(String productId, OriginType origin) {
        if (!productIds.contains(productId)) {
            Log.w(TAG, "purchase of unregistered product " + productId + " (" + origin + ")");
        }
        Log.i(TAG, "purchase of " + productId + " from " + origin + " of " + activity.getPackageName() + ": unpaid");
    }

    /**
     * Answered unpaid like purchase: the offer is not redeemed and nothing is granted.
     */
    @Override
    public void purchaseOffer(String productId, String offerId) {
        if (!productIds.contains(productId)) {
            Log.w(TAG, "offer purchase of unregistered product " + productId + " (offer " + offerId + ")");
        }
        Log.i(TAG, "purchase of " + productId + " for offer " + offerId + " of " + activity.getPackageName() + ": unpaid");
    }
}
