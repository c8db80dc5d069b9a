/*
 * Shop card for a special offer: a 460 by 792 pack widget with a timer header at its top, the
 * offer price, and a listener that requests a purchase of the offer's id. The countdown text is
 * refreshed on every act call from a provider that is set after construction; until it is set the
 * label stays empty.
 */
package com.dralevia.digdeep.ui.widgets.shop.offers;

import b.a.a.a0.a.f;
import b.a.a.a0.a.k.h;
import b.a.a.a0.a.k.q;
import b.a.a.a0.a.l.c_2;

import com.dralevia.digdeep.a0.b_2;
import com.dralevia.digdeep.a0.t;
import com.dralevia.digdeep.data.gamedata.OfferData;
import com.dralevia.digdeep.j;
import com.dralevia.digdeep.ui.widgets.shop.ShopPackWidget;
import com.dralevia.digdeep.z.e;
import com.dralevia.digdeep.z.k;

public class ShopOfferWidget extends ShopPackWidget {

    private final q headerTable;
    private final h timeLabel;
    /**
     * Null until setTimeRemainingProvider is called; act skips the label update while it is null.
     */
    private k remainingTimeProvider;

    public ShopOfferWidget (OfferData offer) {
        super("ui-recipe-background", "ui-shop-special-offer-price-slot", "", false);

        setPrefSize(460f, 792f);

        headerTable = new b_2();
        headerTable.setBackground(com.dralevia.digdeep.a0.h.d("ui-shop-timer-background"));
        headerTable.setSize(200f, 68f);
        // Pins the header's top edge to the preferred height: 792 - 68 = 724 for y.
        headerTable.setPosition(0, getPrefHeight() - headerTable.getHeight());

        addActor(headerTable);

        addListener(new c_2() {
            @Override
            public void l (f event, float x, float y) {
                super.l(event, x, y);
                // Uses the offer captured from the constructor, so a later setData call does not
                // change what is purchased.
                ShopOfferWidget.this.purchaseItem(offer);
            }
        });

        timeLabel = e.b("", e.a_2.SIZE_36, com.dralevia.digdeep.z.h.JASMINE);
        timeLabel.c(1);

        headerTable.add(timeLabel).k();

        set(0, offer.getPrice(), "");

        setData(offer);
    }

    private void purchaseItem (OfferData data) {
        j.e().E().purchaseOffer(data.getId());

    }

    public void setData (OfferData data) {

    }

    @Override
    public void act (float delta) {
        super.act(delta);
        if(remainingTimeProvider != null) {
            // The provider's value is cast to int before formatting, which drops any fractional
            // part, e.g. 59.9 becomes 59.
            timeLabel.i(t.e((int) remainingTimeProvider.a(), true, true));
        }
    }

    public void setTimeRemainingProvider (k remainingTimeProvider) {
        this.remainingTimeProvider = remainingTimeProvider;
    }
}
