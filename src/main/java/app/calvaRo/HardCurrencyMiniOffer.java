/*
 * Base for offers that report HC as their analytics method; everything else is left to subclasses.
 */
package app.calvaRo;

import com.dralevia.digdeep.events.analytics.AbstractMiniOfferEvent;

public abstract class HardCurrencyMiniOffer extends MiniOffer {
    @Override
    public AbstractMiniOfferEvent.Method getAnalyticsMethod() {
        return AbstractMiniOfferEvent.Method.HC;
    }
}
