/*
 * Holds the shop's offer cards, with a weekly offer widget placed first once the player reaches
 * level 10. Each offer gets two card widgets: one added to this table and tracked in activeOffers,
 * and one kept only in shownOffers for getOfferWidgets callers. Both read their remaining time
 * live from the offer's timer. Removing an offer drops it from both maps and rebuilds the table
 * from the remaining active cards.
 */
package com.dralevia.digdeep.ui.menu.shop;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.data.gamedata.OfferData;
import com.dralevia.digdeep.events.TimerFinishedEvent;
import com.dralevia.digdeep.utils.SizedTable;

import app.context.GameApp;
import app.reward.NumericConfig;
import app.reward.WidgetFactory;

import app.widgets.OfferCardWidget;
import app.widgets.WeeklyOfferWidget;

public class ShopOffersTab extends SizedTable<ShopOffersTab> {

    private ObjectMap<String, OfferCardWidget> activeOffers = new ObjectMap<>();
    private ObjectMap<String, OfferCardWidget> shownOffers = new ObjectMap<>();
    private WeeklyOfferWidget levelWidget = new WeeklyOfferWidget();

    public ShopOffersTab() {
        addUnlockWidget();
    }

    public void addOffer(final OfferData offer) {
        //add only if it was not added before
        if(activeOffers.containsKey(offer.getId())) {
            return;
        }

        OfferCardWidget widget = WidgetFactory.createOfferWidget(offer);

        // Time left comes from the timer manager under the offer manager's key for this offer and
        // is read on each call. The long value is the offer's total duration.
        widget.setRemainingTime(new NumericConfig() {
            @Override
            public long getLongValue() {
                return offer.getDuration();
            }

            @Override
            public float getFloatValue() {
                return GameApp.getInstance().getTimerManager().getTimeLeft(GameApp.getInstance().getOfferManager().getOfferTimeKey(offer.getId()));
            }
        });
        // This widget is not added to any table here.
        shownOffers.put(offer.getId(), widget);
        OfferCardWidget widget2 = WidgetFactory.createOfferWidget(offer);
        widget2.setRemainingTime(new NumericConfig() {
            @Override
            public long getLongValue() {
                return offer.getDuration();
            }

            @Override
            public float getFloatValue() {
                return GameApp.getInstance().getTimerManager().getTimeLeft(GameApp.getInstance().getOfferManager().getOfferTimeKey(offer.getId()));
            }
        });
        activeOffers.put(offer.getId(), widget2);
        add(widget2).pad(0, 21f, 0, 21f);

    }

    public void addUnlockWidget() {
        // At level 10 or higher the weekly widget is placed. removeOffer calls this after
        // clearChildren so the widget stays first.
        if (GameApp.getInstance().getPlayerData().getLevel() >= 10) {
            add(levelWidget).padTop(20f).padBottom(20f).growY();
        }
    }

    public void updateOffers() {
        for (OfferCardWidget valuess : activeOffers.values()) {
            valuess.refreshCoinLabel();
        }
        for (OfferCardWidget valuess : shownOffers.values()) {
            valuess.refreshCoinLabel();
        }
    }


    public void removeOffer(OfferData offer) {
        if(shownOffers.containsKey(offer.getId())) {
            shownOffers.remove(offer.getId());
        }
        if(activeOffers.containsKey(offer.getId())) {
            activeOffers.remove(offer.getId());
            // clearChildren drops every cell, so the weekly widget and the remaining cards are
            // re-added in the map's iteration order.
            clearChildren();
            addUnlockWidget();

            for (OfferCardWidget widget : activeOffers.values()) {
                add(widget).pad(0, 21f, 0, 21f);
            }
            //redraw everything

        }
    }

    public void onTimerFinishEvent(TimerFinishedEvent event) {
        // Only the weekly timer is handled here; it brings back the buy button.
        if (event.getTimerKey().equals("weekly_offer_timer")) {
            levelWidget.showBuyButton();
        }
    }

    public ObjectMap<String, OfferCardWidget> getOfferWidgets() {
        return shownOffers;
    }

    /**
     * Counts only the cards in the table, not those in shownOffers.
     */
    public int getOfferCount() {
        return activeOffers.size;
    }

    public WeeklyOfferWidget getLevelWidget() {
        return levelWidget;
    }
}
