/*
 * Event payload holding a reference to one OfferData object, which the setter stores and the
 * getter returns as is.
 */
package com.dralevia.digdeep.events;

import com.dralevia.digdeep.data.gamedata.OfferData;

public class OfferContinuedEvent extends Event {
    private OfferData offerData;

    public OfferData getOfferData() {
        return offerData;
    }

    public void setOfferData(OfferData offerData) {
        this.offerData = offerData;
    }
}
