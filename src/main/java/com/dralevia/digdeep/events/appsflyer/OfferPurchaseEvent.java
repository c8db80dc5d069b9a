/*
 * Offer purchase event: setters fill the product, group, offer and placement keys, then
 * eventParams adds the environment values, status purch and the current game mode.
 */
package com.dralevia.digdeep.events.appsflyer;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.data.gamedata.OfferData;
import com.dralevia.digdeep.managers.PurchaseReceiveHandler;

import app.context.GameApp;

public class OfferPurchaseEvent extends AbstractAQEvent {

    @Override
    public ObjectMap<String, Object> eventParams() {

        appsflyerParams.putAll(getEnvironmentParams());

        appsflyerParams.put("status", "purch");
        // Put last, so it replaces any setPlacementType value with the game mode current at send
        // time.
        appsflyerParams.put("placement_type", GameApp.getInstance().getNavigationManager().getGameMode());

        return appsflyerParams;
    }

    /**
     * The offer id is used both as offer_id and to look up the sku_group value.
     */
    public void setOfferParams(OfferData offerData){
        appsflyerParams.put("sku", offerData.getProductID());
        appsflyerParams.put("sku_group", PurchaseReceiveHandler.getSkuGroupParamValue(offerData.getId()));
        appsflyerParams.put("offer_id", offerData.getId());
    }


    @Override
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.OFFER;
    }

    public void setPlacement(String placement){
        appsflyerParams.put("placement", placement);
    }
}
