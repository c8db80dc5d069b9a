/*
 * Base for offers whose analytics method is AD_WATCH; getAnalyticsKey supplies the "ad_watch" key
 * that reward grants pass along.
 */
package app.calvaRo;

import com.dralevia.digdeep.events.analytics.AbstractMiniOfferEvent;

public abstract class AdWatchMiniOffer extends MiniOffer {
    @Override
    public AbstractMiniOfferEvent.Method getAnalyticsMethod() {
        return AbstractMiniOfferEvent.Method.AD_WATCH;
    }

    public String getAnalyticsKey() {
        return "ad_watch";
    }
}
