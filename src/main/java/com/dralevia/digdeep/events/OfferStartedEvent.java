/*
 * Event payload holding a reference to one OfferData object, stored by the setter and handed back
 * by the getter.
 */
package com.dralevia.digdeep.events;

import com.dralevia.digdeep.data.gamedata.OfferData;

public class OfferStartedEvent extends Event {
    private OfferData offerData;

    public OfferData getOfferData() {
        return offerData;
    }

    public void setOfferData(OfferData offerData) {
        this.offerData = offerData;
    }
}
