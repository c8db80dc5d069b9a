/*
 * Parses a weekly shop offer from a libGDX JsonValue. The JSON constructor reads the offer's id,
 * product id, price string and value. It also builds a BundleData from the nested "rewardBundle"
 * object. The getters only return what the constructor stored. The id also forms the offer's title
 * and secondary-text localization keys.
 */
package com.dralevia.digdeep.data.gamedata;

import com.badlogic.gdx.utils.JsonValue;
import com.dralevia.digdeep.data.temporary.BundleData;

import app.locale.KeyPrefix;
import app.locale.LocalizationKey;
import app.locale.TextVariant;

public class WeeklyOfferData {


    private String id;
    private String productID;
    private String price;
    private int valueSize;
    private BundleData bundleData;

    public WeeklyOfferData() {
    }

    /**
     * The four top-level fields are read without defaults, so a missing one makes libGDX throw. A
     * missing "rewardBundle" fails at its first has() call.
     */
    public WeeklyOfferData(JsonValue from) {

        id = from.getString("id");
        productID = from.getString("productID");
        price = from.getString("price");
        valueSize = from.getInt("value");

        JsonValue rewardBundle = from.get("rewardBundle");

        // The bundle is always created, so getBundleData is non-null after this constructor even
        // when "rewardBundle" has no known children.
        bundleData = new BundleData();

        // The bundle carries the same number as valueSize.
        if(from.has("value")) {
            bundleData.setValue(from.getInt("value"));
        }

        if(rewardBundle.has("tokens")) {
            bundleData.setTokens(rewardBundle.getInt("tokens"));
        }

        if(rewardBundle.has("crystals")) {
            bundleData.setCrystals(rewardBundle.getInt("crystals"));
        }

        // Each child of "masters" is taken as a name and a count; for example {"masters":{"m":2}}
        // adds master "m" with 2.
        if(rewardBundle.hasChild("masters")) {
            JsonValue masters = rewardBundle.get("masters");
            for(JsonValue master: masters) {
                bundleData.addMaster(master.name(), master.asInt());
            }
        }

        if(rewardBundle.has("cardPack")) {
            // The card pack is parsed by ShopCardPackData's own JSON constructor from the nested
            // object.
            ShopCardPackData cardPack = new ShopCardPackData(rewardBundle.get("cardPack"));
            bundleData.setCardPackData(cardPack);
        }

    }

    public BundleData getBundleData() {
        return bundleData;
    }

    public String getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public String getProductID() {
        return productID;
    }

    /**
     * Secondary text combines the OFFER prefix, this offer's id and the EXTRA and TEXT variants.
     * The title key uses TITLE alone.
     */
    public LocalizationKey getSecondaryTextKey() {
        return LocalizationKey.lookup(KeyPrefix.OFFER, id, TextVariant.EXTRA, TextVariant.TEXT);
    }

    public LocalizationKey getTitleKey() {
        return LocalizationKey.lookup(KeyPrefix.OFFER, id, TextVariant.TITLE);
    }

    public int getValueSize() {
        return valueSize;
    }
}
