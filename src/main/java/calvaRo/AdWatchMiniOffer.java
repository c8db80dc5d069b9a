/*
 * Base for mini-offers paid for by watching an ad, reporting the ad-watch method and analytics
 * key.
 */
package calvaRo;

import com.dralevia.digdeep.events.analytics.AbstractMiniOfferEvent;

public abstract class AdWatchMiniOffer extends MiniOfferBase {


    @Override
    public AbstractMiniOfferEvent.Method getMethod() {
        return AbstractMiniOfferEvent.Method.AD_WATCH;
    }

    public String getAnalyticsKey() {
        return "ad_watch";
    }
}
