/*
 * Runs level-based timed offers: reaching a level starts every offer defined for that level,
 * recording it in the player's active offers with a TimerManager timer keyed by "offer_time_" plus
 * the id. An offer ends when that timer finishes or when it is bought, which removes it, saves,
 * and fires OfferEndedEvent. Once the UI is ready, saved active offers are announced again through
 * OfferContinuedEvent so views can restore them.
 */
package com.dralevia.digdeep.managers;

import app.context.GameApp;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.data.gamedata.OfferData;
import com.dralevia.digdeep.data.gamedata.WeeklyOfferData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.OfferContinuedEvent;
import com.dralevia.digdeep.events.OfferEndedEvent;
import com.dralevia.digdeep.events.OfferStartedEvent;
import com.dralevia.digdeep.events.TimerFinishedEvent;
import com.dralevia.digdeep.events.UIReadyEvent;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.appsflyer.OfferPurchaseEvent;
import com.dralevia.digdeep.events.firebase.LevelChangeEvent;

import java.util.Iterator;

public class OfferManager implements IObserver {

	public OfferManager() {
		EventManager.getInstance().registerObserver(this);
	}

    /**
     * Uses the OfferData from game data by id, not the saved copy, when firing each continued
     * event.
     */
    private void checkAndContinueOffers() {
        ObjectMap<String, OfferData> activeOffers = GameApp.getInstance().getPlayerData().getActiveOffers();
        for(String offerId : activeOffers.keys()) {
            OfferData data = GameApp.getInstance().getGameData().getOffersMap().get(offerId);

            OfferContinuedEvent event = EventManager.getInstance().obtainEvent(OfferContinuedEvent.class);
            event.setOfferData(data);
            EventManager.getInstance().fireEvent(event);
        }
    }

	public void endOffer(String offerId) {
	    // The timer is present only when the offer ended before it ran out, as on purchase.
	    if(GameApp.getInstance().getTimerManager().contains(getOfferTimeKey(offerId))) {
	        GameApp.getInstance().getTimerManager().removeTimer(getOfferTimeKey(offerId));
        }
        GameApp.getInstance().getPlayerData().removeActiveOffer(offerId);
        GameApp.getInstance().getSaveManager().save();
        GameApp.getInstance().getSaveManager().forceSave();

        OfferEndedEvent offerEndedEvent = EventManager.getInstance().obtainEvent(OfferEndedEvent.class);
        offerEndedEvent.setOfferData(GameApp.getInstance().getGameData().getOfferDataByID(offerId));
        EventManager.getInstance().fireEvent(offerEndedEvent);
    }

	@EventHandler
	public void onLevelChange (LevelChangeEvent event) {
	    ObjectMap<String, OfferData> offerDataObjectMap = GameApp.getInstance().getGameData().getOffersMap();

	    Iterator<ObjectMap.Entry<String, OfferData>> it = offerDataObjectMap.iterator();

	    while(it.hasNext()) {
            ObjectMap.Entry<String, OfferData> entry = it.next();
            // Starts every offer whose level equals the new level; e.g. reaching level 5 starts
            // all level-5 offers.
            if(entry.value.getLevel() == event.getLevel()) {
                startOffer(entry.value.getId());
            }
        }
	}

	@EventHandler
	public void onTimerFinishEvent (TimerFinishedEvent event) {
	    ObjectMap<String, OfferData> offerDataObjectMap = GameApp.getInstance().getPlayerData().getActiveOffers();

	    // Stops at the first match, since distinct offer ids give distinct timer keys.
	    for(String key : offerDataObjectMap.keys()) {
	        if(event.getTimerKey().equals(getOfferTimeKey(key))) {
                endOffer(key);
                break;
            }
        }
	}



	public void purchaseOffer(OfferData offerData) {
        // Scales the bundle's coins by the player's level coin amount before granting; e.g. 5
        // coins with amount 200 grants 1000, and this changes the bundle object itself.
        offerData.getBundleData().setCoins(offerData.getBundleData().getCoins() * GameApp.getInstance().getPlayerData().getLevelCoinsAmount());

        GameApp.getInstance().getPlayerData().addBundle(offerData.getBundleData(), OriginType.shop, offerData.getId());
        endOffer(offerData.getId());

        OfferPurchaseEvent offerPurchaseEvent = EventManager.getInstance().obtainEvent(OfferPurchaseEvent.class);
        offerPurchaseEvent.setOfferParams(offerData);
        offerPurchaseEvent.setPlacement("shop");
        EventManager.getInstance().fireEvent(offerPurchaseEvent);
    }

    public void startOffer(String offerId) {
        OfferData data = GameApp.getInstance().getGameData().getOfferDataByID(offerId);
        GameApp.getInstance().getPlayerData().addActiveOffer(data);

        // The timer key ties the offer to onTimerFinishEvent, which ends it when the duration runs
        // out.
        GameApp.getInstance().getTimerManager().addTimer(getOfferTimeKey(data.getId()), data.getDuration());
        GameApp.getInstance().getSaveManager().save();
        GameApp.getInstance().getSaveManager().forceSave();

        OfferStartedEvent offerStartedEvent = EventManager.getInstance().obtainEvent(OfferStartedEvent.class);
        offerStartedEvent.setOfferData(data);
        EventManager.getInstance().fireEvent(offerStartedEvent);
    }

    public String getOfferTimeKey(String offerId) {
	    // Example: offer id "starter" gives key "offer_time_starter".
	    return "offer_time_" + offerId;
    }

    public WeeklyOfferData getWeeklyOffer() {
	    return GameApp.getInstance().getGameData().getWeeklyOfferDataByID("weekly_offer_1");
    }

    @EventHandler
    public void onUIReadyEvent(UIReadyEvent event) {
        checkAndContinueOffers();
    }

}
