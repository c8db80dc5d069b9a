/*
 * Builds a video-ad reward bundle from JSON, turning each entry of "rewards" into a typed reward
 * object. Each entry is placed at the array slot named by its "order" field. Gem rewards that
 * carry a USD price also register a purchasable product with the game data. An unknown type aborts
 * construction.
 */
package com.dralevia.digdeep.data.gamedata;

import com.badlogic.gdx.utils.JsonValue;
import com.dralevia.digdeep.data.rewardData.AbstractRewardData;
import com.dralevia.digdeep.data.rewardData.CardPackRewardData;
import com.dralevia.digdeep.data.rewardData.CoinsRewardData;
import com.dralevia.digdeep.data.rewardData.CrystalsRewardData;
import com.dralevia.digdeep.data.rewardData.IdleTimeRewardData;
import com.dralevia.digdeep.data.rewardData.TimeBenderRewardData;

import app.context.GameApp;

public class VideoAdRewardBundleData {
    private final String id;
    private final AbstractRewardData[] rewardDataArray;

    public VideoAdRewardBundleData(JsonValue jsonData) {
        this.id = jsonData.getString("id");
        JsonValue rewards = jsonData.get("rewards");

        // Fixed at five slots. An order outside 0–4 throws ArrayIndexOutOfBoundsException, unused
        // slots stay null, and a repeated order overwrites the earlier reward.
        rewardDataArray = new AbstractRewardData[5];
        for(JsonValue rewardObject : rewards) {

            String type = rewardObject.getString("type");

            int order = rewardObject.getInt("order");
            AbstractRewardData rewardData;

            switch (type) {
                case "gem":
                    rewardData = new CrystalsRewardData(rewardObject.getInt("value"));
                    // With "usd_price" present, "sku" is also required; the sku and price are
                    // stored on the reward and registered as a product.
                    if(rewardObject.has("usd_price")) {
                        float usdPrice = rewardObject.getFloat("usd_price");
                        ((CrystalsRewardData)rewardData).setUsdPrice(usdPrice);
                        String sku = rewardObject.getString("sku");
                        ((CrystalsRewardData)rewardData).setSku(sku);
                        GameApp.getInstance().getGameData().registerProduct(sku, usdPrice);
                    }
                    break;
                case "idle_time":
                    rewardData = new IdleTimeRewardData();
                    ((IdleTimeRewardData)rewardData).setAmount(rewardObject.getInt("value"));
                    break;
                case "coin":
                    long value = rewardObject.getLong("value");

                    // The JSON value goes in as the second argument; the first is fixed at 0.
                    rewardData = new CoinsRewardData(0L, value);
                    break;
                case "time_warp":
                    // The nested value uses "region", not "clock_region", and an int duration
                    // widened to long. The time bender's price is 0.
                    JsonValue timeBender = rewardObject.get("value");

                    String id = timeBender.getString("id");
                    String clockRegion = timeBender.getString("region");
                    int duration = timeBender.getInt("duration");

                    TimeBenderData timeBenderData = new TimeBenderData(id, clockRegion, duration, 0);
                    rewardData = new TimeBenderRewardData(timeBenderData);

                    break;
                case "card_pack":
                    JsonValue cardPackJson = rewardObject.get("value");

                    // The nested value must satisfy ShopCardPackData's JSON constructor, so it
                    // needs id, skin, price and reward keys.
                    ShopCardPackData shopCardPackData = new ShopCardPackData(cardPackJson);
                    rewardData = new CardPackRewardData(shopCardPackData);


                    break;
                default:
                    throw new IllegalStateException("Unexpected value: " + type);
            }


            rewardDataArray[order] = rewardData;
        }
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the internal array itself; slots without a reward are null.
     */
    public AbstractRewardData[] getRewardDataArray() {
        return rewardDataArray;
    }

}
