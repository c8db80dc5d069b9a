/*
 * Builds an event offer from a JSON object: the event id, the id of its main reward master, a
 * table of level-up rewards keyed by level, and the purchasable offer with its product id, price
 * and reward bundle. Everything is parsed once in the constructor, and the getters only read the
 * resulting fields.
 */
package app.event.data;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.IntMap;
import com.dralevia.digdeep.data.gamedata.LevelUpRewardsData;
import com.dralevia.digdeep.data.temporary.BundleData;

public class EventOfferData {

    private final String eventId;
    private final String mainRewardMasterId;
    private IntMap<LevelUpRewardsData> rewardsByLevel;

    private String productId;

    private float price;

    private BundleData bundleData;

    public EventOfferData(JsonValue data) {
        this.eventId = data.getString("event_id");
        this.mainRewardMasterId = data.getString("mainRewardMasterID");

        rewardsByLevel = new IntMap<>();

        // Each reward is keyed by its own current level, so two entries with the same level leave
        // only the later one.
        for (JsonValue rewardData : data.get("rewards")) {
            LevelUpRewardsData levelUpRewardsData = new LevelUpRewardsData(rewardData);
            rewardsByLevel.put(levelUpRewardsData.getCurrentLevel(), levelUpRewardsData);
        }


        JsonValue offerData = data.get("offerData");
        JsonValue rewardBundle = offerData.get("rewardBundle");



        this.productId = offerData.getString("productID");
        this.price = offerData.getFloat("price");

        bundleData = new BundleData();

        // Crystals and masters are both optional in the bundle; when either is absent the
        // BundleData keeps whatever value it starts with.
        if (rewardBundle.has("crystals")) {
            bundleData.setCrystals(rewardBundle.getInt("crystals"));
        }

        if (rewardBundle.hasChild("masters")) {
            // Each child of "masters" is a name-to-count pair, e.g. {"m1": 2} adds master m1 with
            // count 2.
            for (JsonValue masterTuple : rewardBundle.get("masters")) {
                bundleData.addMaster(masterTuple.name(), masterTuple.asInt());
            }
        }

    }

    public String getEventId() {
        return eventId;
    }

    public String getMainRewardMasterId() {
        return mainRewardMasterId;
    }

    public BundleData getBundleData() {
        return bundleData;
    }

    public Float getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    /**
     * Returns null when no reward is stored for that level.
     */
    public LevelUpRewardsData getLevelUpReward(int currentLevel) {
        return rewardsByLevel.get(currentLevel);
    }

    /**
     * Builds a new Array on every call, in IntMap iteration order, which is not sorted by level.
     */
    public Array<LevelUpRewardsData> getRewards() {
        return rewardsByLevel.values().toArray();
    }
}
