/*
 * Base for mini-offers paid with hard currency, reporting the HC method in their analytics events.
 */
package calvaRo;

import com.dralevia.digdeep.events.analytics.AbstractMiniOfferEvent;

public abstract class HardCurrencyMiniOffer extends MiniOfferBase {

    @Override
    public AbstractMiniOfferEvent.Method getMethod() {
        return AbstractMiniOfferEvent.Method.HC;
    }
}
