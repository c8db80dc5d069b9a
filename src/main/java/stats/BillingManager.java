package stats;

import com.dralevia.digdeep.events.analytics.OriginType;

import java.util.List;

/**
 * The purchase client the shop buys through: product ids are registered once, then each purchase
 * names its product and where in the game it was started.
 */
public interface BillingManager {
    void purchase(String productId, OriginType origin);

    /** Buys a product as part of a server offer, named by the offer's id. */
    void purchaseOffer(String productId, String offerId);

    void registerProductIds(List<String> productIds);
}
