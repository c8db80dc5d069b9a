/*
 * Wraps the loaded SaveData and exposes the player's progress to game code: level, coins,
 * crystals, tokens, warehouse materials, master cards, office papers, timers, quests, config
 * values and many persisted flags. Every currency change in this class passes through one of three
 * private adders, which clamp the balance at zero, write it back, fire a change event and copy the
 * new total into the stats service. The public overloads that take an origin add income analytics
 * only for positive amounts, and the spend methods check the balance first and throw when it is
 * short. Card-pack rewards are rolled from masters the player can see and granted as master cards;
 * cards beyond a master's maximum are paid out as coins based on the level coin reward. Several
 * methods end with save() followed by forceSave() on the save manager, so their change is stored
 * at once.
 */
package com.dralevia.digdeep.data;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.data.gamedata.BgData;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.data.gamedata.OfferData;
import com.dralevia.digdeep.data.gamedata.OfficePaperData;
import com.dralevia.digdeep.data.gamedata.ShopCardPackData;
import com.dralevia.digdeep.data.rewardData.AbstractRewardData;
import com.dralevia.digdeep.data.temporary.BundleData;
import com.dralevia.digdeep.data.userdata.BunkerUserData;
import com.dralevia.digdeep.data.userdata.DailyQuestGroupUserData;
import com.dralevia.digdeep.data.userdata.DailyQuestUserData;
import com.dralevia.digdeep.data.userdata.DocksBuildingUserData;
import com.dralevia.digdeep.data.userdata.TelroNorUserData;
import com.dralevia.digdeep.data.userdata.MasterUserData;
import com.dralevia.digdeep.data.userdata.MineAreaUserData;
import com.dralevia.digdeep.data.userdata.MiningBuildingUserData;
import com.dralevia.digdeep.data.userdata.OfficeBuildingUserData;
import com.dralevia.digdeep.data.userdata.RecipeBuildingUserData;
import com.dralevia.digdeep.data.userdata.StationBuildingUserData;
import com.dralevia.digdeep.events.AddChestEvent;
import com.dralevia.digdeep.events.CoinsChangeEvent;
import com.dralevia.digdeep.events.CrystalsChangeEvent;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IdleTimeChangeEvent;
import com.dralevia.digdeep.events.MasterCardChangeEvent;
import com.dralevia.digdeep.events.MasterCardUnlockEvent;
import com.dralevia.digdeep.events.OfficePaperChangeEvent;
import com.dralevia.digdeep.events.TokensChangeEvent;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.analytics.TokenIncomeEvent;
import com.dralevia.digdeep.events.analytics.TokenSpendEvent;
import com.dralevia.digdeep.events.firebase.CoinIncomeEvent;
import com.dralevia.digdeep.events.firebase.CoinSpendEvent;
import com.dralevia.digdeep.events.firebase.CrystalIncomeEvent;
import com.dralevia.digdeep.events.firebase.CrystalSpendEvent;
import com.dralevia.digdeep.events.firebase.LevelChangeEvent;
import com.dralevia.digdeep.events.firebase.auto.VirtualCurrencyEarnEvent;
import com.dralevia.digdeep.events.firebase.auto.VirtualCurrencySpendEvent;
import com.dralevia.digdeep.ui.dialogs.custom.LevelUpDialog;
import com.dralevia.digdeep.utils.ArrayUtils;
import com.dralevia.digdeep.utils.CurrencyType;
import com.dralevia.digdeep.utils.Rarity;

import app.context.GameApp;

import com.dralevia.digdeep.lte.data.LTEUserData;

import stats.StatKey;

public class PlayerData {

    /**
     * Persisted player state. Nearly every method here reads or writes it directly rather than
     * keeping its own copy.
     */
    private SaveData saveData;
    /**
     * Built once in the constructor from the save's warehouse data. Material spends, checks and
     * bundle additions all go through this instance.
     */
    private Warehouse warehouse;

    public PlayerData(SaveData saveData) {
        this.saveData = saveData;
        warehouse = new Warehouse(saveData.getWarehouseUserData());
    }

    /**
     * Stamps wall-clock milliseconds as the base that getSecondsSinceLastDelivery measures from.
     */
    public void setDeliveryTimeNow() {
        saveData.lastDeliveryTime = System.currentTimeMillis();
    }

    public long getSecondsSinceLastDelivery() {
        // Integer division keeps whole seconds only, so 4,999 ms since the stamp gives 4.
        long delta = (System.currentTimeMillis() - saveData.lastDeliveryTime) / 1000l;
        // A negative delta, which occurs if the device clock is set back past the stamp, is
        // reported as 0 rather than a negative count.
        return (delta < 0) ? 0 : delta;
    }


    /**
     * Changes the stored idle time through SaveData, then fires IdleTimeChangeEvent so listeners
     * can react. setIdleTime below does the same with an absolute value.
     */
    public void addIdleTime(int i) {
        saveData.addIdleTime(i);
        IdleTimeChangeEvent event = EventManager.getInstance().obtainEvent(IdleTimeChangeEvent.class);
        EventManager.getInstance().fireEvent(event);
    }

    public int getIdleTime() {
        return saveData.getIdleTime();
    }

    public void setIdleTime(int i) {
        saveData.setIdleTime(i);
        IdleTimeChangeEvent event = EventManager.getInstance().obtainEvent(IdleTimeChangeEvent.class);
        EventManager.getInstance().fireEvent(event);
    }

    public int getLevel() {
        return saveData.level;
    }

    /**
     * Raises the level by exactly one, fires LevelChangeEvent with the new level and records it as
     * a string stat. No reward is granted here; addCurrentLevelReward does that separately and
     * reads whatever level is current when it is called.
     */
    public void levelUp() {
        saveData.level++;

        LevelChangeEvent event = EventManager.getInstance().obtainEvent(LevelChangeEvent.class);
        event.setLevel(saveData.level);
        EventManager.getInstance().fireEvent(event);

        GameApp.getInstance().getStats().setStat(StatKey.LEVEL, saveData.level+"");
    }

    public Warehouse getWarehouse() {
        return warehouse;
    }

    /**
     * Core coin adder shared by income and spending, where a negative amount subtracts. The total
     * is clamped at zero: adding -150 to a balance of 100 stores 0, while the event still reports
     * a change of -150 and a final amount of 0. The final total is also written to the COINS stat
     * as text.
     */
    private void addCoins(long amount) {
        long finalValue = saveData.getCoins() + amount;
        if(finalValue < 0) finalValue = 0;

        saveData.setCoins(finalValue);

        CoinsChangeEvent event = EventManager.getInstance().obtainEvent(CoinsChangeEvent.class);
        event.setChangeAmount(amount);
        event.setFinalAmount(finalValue);
        EventManager.getInstance().fireEvent(event);

        GameApp.getInstance().getStats().setStat(StatKey.COINS, finalValue+"");
    }

    /**
     * Same clamp-and-notify steps as the coin adder, on an int balance. For example 20 + (-5)
     * stores 15, and the event carries -5 and 15.
     */
    private void addCrystals(int amount) {
        int finalValue = saveData.getCrystals() + amount;
        if(finalValue < 0) finalValue = 0;
        saveData.setCrystals(finalValue);

        CrystalsChangeEvent event = EventManager.getInstance().obtainEvent(CrystalsChangeEvent.class);
        event.setChangeAmount(amount);
        event.setFinalAmount(finalValue);
        EventManager.getInstance().fireEvent(event);

        GameApp.getInstance().getStats().setStat(StatKey.CRYSTAL, finalValue+"");
    }

    /**
     * Same steps for tokens. spendBundle also calls this with a negated amount, and there the
     * clamp is what keeps the stored balance from going below zero.
     */
    private void addTokens(int amount) {
        int finalValue = saveData.getTokens() + amount;
        if(finalValue < 0) finalValue = 0;
        saveData.setTokens(finalValue);

        TokensChangeEvent event = EventManager.getInstance().obtainEvent(TokensChangeEvent.class);
        event.setChangeAmount(amount);
        event.setFinalAmount(finalValue);
        EventManager.getInstance().fireEvent(event);

        GameApp.getInstance().getStats().setStat(StatKey.TOKENS, finalValue+"");
    }

    public void addCoins(long amount, OriginType originType, Origin origin) {
        addCoins(amount, originType, origin.name());
    }

    /**
     * Changes the balance through the core adder, then fires CoinIncomeEvent and
     * VirtualCurrencyEarnEvent, but only when the amount is positive. The tracked spend methods
     * call this with a negative amount, so they change the balance without emitting income
     * analytics.
     */
    public void addCoins(long amount, OriginType originType, String source) {
        addCoins(amount);

        if (amount > 0) {
            CoinIncomeEvent event = EventManager.getInstance().obtainEvent(CoinIncomeEvent.class);
            event.setOriginType(originType);
            event.setSource(source);
            event.setAmount(amount);
            EventManager.getInstance().fireEvent(event);

            VirtualCurrencyEarnEvent vce = EventManager.getInstance().obtainEvent(VirtualCurrencyEarnEvent.class);
            vce.setCurrency(CurrencyType.COIN);
            vce.setAmount(amount);
            EventManager.getInstance().fireEvent(vce);
        }
    }

    public void addCrystals(int amount, OriginType originType, Origin origin) {
        addCrystals(amount, originType, origin.name());
    }

    /**
     * Crystal version of the tracked coin adder: the balance always changes, and income analytics
     * are sent only for a positive amount.
     */
    public void addCrystals(int amount, OriginType originType, String source) {
        addCrystals(amount);

        if (amount > 0) {
            CrystalIncomeEvent event = EventManager.getInstance().obtainEvent(CrystalIncomeEvent.class);
            event.setOriginType(originType);
            event.setSource(source);
            event.setAmount(amount);
            EventManager.getInstance().fireEvent(event);

            VirtualCurrencyEarnEvent vce = EventManager.getInstance().obtainEvent(VirtualCurrencyEarnEvent.class);
            vce.setCurrency(CurrencyType.CRYSTAL);
            vce.setAmount(amount);
            EventManager.getInstance().fireEvent(vce);
        }
    }

    public void addTokens(int amount, OriginType originType, Origin origin) {
        addTokens(amount, originType, origin.name());
    }

    public void addTokens(int amount, OriginType originType, String source) {
        // Unlike the coin and crystal versions, a zero or negative amount returns before the
        // balance is touched, so this overload can only add tokens.
        if (amount <= 0) return;

        addTokens(amount);

        TokenIncomeEvent event = EventManager.getInstance().obtainEvent(TokenIncomeEvent.class);
        // The analytics events take a long, so the int is widened once and the same value is used
        // for both events.
        long longAmount = amount;
        event.setAmount(longAmount);
        event.setOriginType(originType);
        event.setSource(source);
        EventManager.getInstance().fireEvent(event);

        VirtualCurrencyEarnEvent vce = EventManager.getInstance().obtainEvent(VirtualCurrencyEarnEvent.class);
        vce.setCurrency(CurrencyType.TOKENS);
        vce.setAmount(longAmount);
        EventManager.getInstance().fireEvent(vce);
    }

    public void spendCoins(long count) {
        // The guard throws before anything changes, so a failed spend leaves the balance as it
        // was. This overload sends no analytics.
        if(getCoins() < count) throw new RuntimeException("Trying to spend more coins then have");

        addCoins(-1 * count);
    }

    public void spendCoins(long count, OriginType originType, Origin target) {
        spendCoins(count, originType, target.name());
    }

    /**
     * Checks the balance, subtracts through the tracked adder (which sends no income events for a
     * negative amount), then fires CoinSpendEvent and VirtualCurrencySpendEvent. The
     * virtual-currency target joins the origin type name and the target with an underscore, e.g.
     * upgrade and manager give upgrade_manager.
     */
    public void spendCoins(long count, OriginType originType, String target) {
        if(getCoins() < count) throw new RuntimeException("Trying to spend more coins then have");

        addCoins(-1 * count, originType, target);

        CoinSpendEvent event = EventManager.getInstance().obtainEvent(CoinSpendEvent.class);
        event.setOriginType(originType);
        event.setTarget(target);
        event.setAmount(-count);
        EventManager.getInstance().fireEvent(event);

        VirtualCurrencySpendEvent vce = EventManager.getInstance().obtainEvent(VirtualCurrencySpendEvent.class);
        vce.setAmount(-count);
        vce.setCurrency(CurrencyType.COIN);
        vce.setTarget(originType.name() + "_" + target);
        EventManager.getInstance().fireEvent(vce);
    }

    /**
     * Balance guard followed by a plain subtraction. No analytics are sent.
     */
    public void spendCrystals(int count) {
        if(getCrystals() < count) throw new RuntimeException("Trying to spend more crystals then have");
        addCrystals(-1 * count);
    }

    public void spendCrystals(int count, OriginType originType, Origin target) {
        spendCrystals(count, originType, target.name());
    }

    /**
     * Crystal version of the tracked coin spend: guard, subtract, then both spend events with the
     * target written as originType_target.
     */
    public void spendCrystals(int count, OriginType originType, String target) {
        if(getCrystals() < count) throw new RuntimeException("Trying to spend more crystals then have");
        addCrystals(-1 * count, originType, target);

        CrystalSpendEvent event = EventManager.getInstance().obtainEvent(CrystalSpendEvent.class);
        event.setOriginType(originType);
        event.setTarget(target);
        event.setAmount(-count);

        EventManager.getInstance().fireEvent(event);

        VirtualCurrencySpendEvent vce = EventManager.getInstance().obtainEvent(VirtualCurrencySpendEvent.class);
        vce.setAmount(-count);
        vce.setCurrency(CurrencyType.CRYSTAL);
        vce.setTarget(originType.name() + "_" + target);
        EventManager.getInstance().fireEvent(vce);
    }

    /**
     * Private, so any token spend from outside this class goes through the tracked overload below.
     * Because the guard runs first, the adder's zero clamp is never reached from this path.
     */
    private void spendTokens(int count) {
        if(getTokens() < count) throw new RuntimeException("Trying to spend more tokens then have");
        addTokens(-1 * count);
    }

    public void spendTokens(int count, OriginType originType, Origin target) {
        spendTokens(count, originType, target.name());
    }

    /**
     * Spends through the private guard, then fires TokenSpendEvent and VirtualCurrencySpendEvent.
     * If the balance is short, the guard throws before either event is fired.
     */
    public void spendTokens(int count, OriginType originType, String target) {
        spendTokens(count);

        TokenSpendEvent event = EventManager.getInstance().obtainEvent(TokenSpendEvent.class);
        event.setAmount(count);
        event.setOriginType(originType);
        event.setTarget(target);
        EventManager.getInstance().fireEvent(event);

        VirtualCurrencySpendEvent vce = EventManager.getInstance().obtainEvent(VirtualCurrencySpendEvent.class);
        vce.setAmount(-count);
        vce.setCurrency(CurrencyType.TOKENS);
        vce.setTarget(originType.name() + "_" + target);
        EventManager.getInstance().fireEvent(vce);
    }

    /**
     * Deducts each positive part of a bundle in order: coins, crystals, tokens, then materials.
     * Coins and crystals use the throwing guards. Tokens use the private adder, which clamps at
     * zero. Each material goes through the warehouse. Parts deducted before a guard throws stay
     * deducted, so checking canAfford first avoids a partial spend.
     */
    public void spendBundle(BundleData bundleData) {
        if (bundleData.getCoins() > 0) {
            spendCoins(bundleData.getCoins());
        }
        if (bundleData.getCrystals() > 0) {
            spendCrystals(bundleData.getCrystals());
        }
        if (bundleData.getTokens() > 0) {
            addTokens(-bundleData.getTokens());
        }
        if (bundleData.getMaterials().size > 0) {
            for(ObjectMap.Entry<String, Integer> entry : bundleData.getMaterials()) {
                spendMaterial(entry.key, entry.value);
            }
        }
    }

    /**
     * Walks the map by index and rebuilds the key array on each pass. Each amount is read with a
     * default of 0 and spent through the warehouse.
     */
    public void spendMaterials(ObjectIntMap<String> materials) {
        for(int i = 0; i < materials.size; i++) {
            String key = materials.keys().toArray().get(i);
            spendMaterial(key, materials.get(key, 0));
        }
    }

    public void spendMaterial(String materialID, Integer amount) {
        getWarehouse().spend(materialID, amount);
    }

    /**
     * These checks use the exact opposite of the spend guards' condition, so a true result means
     * the matching spend method will not throw for that count.
     */
    public boolean canAffordCoins(long count) {
        return getCoins() >= count;
    }

    public boolean canAffordCrystals(int count) {
        return getCrystals() >= count;
    }

    public boolean canAffordTokens(int count) {
        return getTokens() >= count;
    }

    /**
     * Applies a signed delta and clamps at zero; for example 1 + (-3) is stored as 0.
     */
    public void changeAssignedMastersNumber(int amount) {
        saveData.setAssignedMastersNumber(saveData.getAssignedMastersNumber() + amount);
        if (saveData.getAssignedMastersNumber() < 0 ) {
            saveData.setAssignedMastersNumber(0);
        }
    }

    /**
     * Returns a new array holding only the masters of the given rarity, in their original order.
     * The input array is left as it was.
     */
    private Array<MasterData> filterByRarity(Array<MasterData> array, Rarity rarity) {
        Array<MasterData> filtered = new Array<>();
        for(MasterData m: array) {
            if(m.getRarity() == rarity) filtered.add(m);
        }
        return filtered;
    }

    /**
     * Draws countOfType masters of one rarity uniformly, with replacement, and increments each
     * drawn id's count in rewards, so one master can receive several cards. If the pool has no
     * master of that rarity, those cards are dropped, and the map ends up with fewer cards than
     * the pack lists.
     */
    private void generateManyOfType(ObjectIntMap<String> rewards, int countOfType, Array<MasterData> list, Rarity rarity) {
        if(countOfType <= 0) return;
        Array<MasterData> data = filterByRarity(list, rarity);
        if (data.isEmpty()) {
            return;
        }
        for(int i = 0; i < countOfType; i++) {
            MasterData master = ArrayUtils.randomElement(data);
            rewards.put(master.getId(), rewards.get(master.getId(), 0) + 1);
        }
    }

    /**
     * Rolls a card pack into a map from master id to card count, plus an optional coins entry. The
     * drop pool is built first, then cards are drawn per rarity.
     */
    private ObjectIntMap<String> generateRewards(ShopCardPackData cardPackData) {
        //collect masters that can drop from the pack
        Array<MasterData> mastersDataList = GameApp.getInstance().getGameData().getMastersList();

        Array<MasterData> availableMastersList = new Array<>();

        for(MasterData masterData: mastersDataList) {
            // A master joins the pool when it is not tagged SECRET and its unlock level is at or
            // below the player's current level.
            if (!masterData.getTags().contains(MasterData.Tag.SECRET) && masterData.getUnlockLevel() <= getLevel()) {
                availableMastersList.add(masterData);
            }
        }

        // Owned masters are added to the pool even when their unlock level is above the player's
        // level, unless they are secret. The linear search keeps a master that is already in the
        // pool from being added twice.
        for(ObjectMap.Entry<String, MasterUserData> entry: getMasters()) {
            if(GameApp.getInstance().getGameData().getMasterByID(entry.key).getTags().contains(MasterData.Tag.SECRET)) continue;

            boolean isIn = false;
            for(MasterData masterData: availableMastersList) {
                if(masterData.getId().equals(entry.value.getId())) {
                    isIn = true;
                    break;
                }
            }

            if(isIn) continue;
            availableMastersList.add(GameApp.getInstance().getGameData().getMasterByID(entry.value.getId()));
        }

        ObjectIntMap<String> rewardsMap = new ObjectIntMap<>();

        //generate cards into map
        generateManyOfType(rewardsMap, cardPackData.getCommonCardsCount(), availableMastersList, Rarity.COMMON);
        // Rare and epic counts are drawn the same way as common ones. Each call filters the shared
        // pool again.
        generateManyOfType(rewardsMap, cardPackData.getRareCardsCount(), availableMastersList, Rarity.RARE);
        generateManyOfType(rewardsMap, cardPackData.getEpicCardsCount(), availableMastersList, Rarity.EPIC);

        // Cards not covered by the fixed rarity counts are drawn one at a time, each with a rarity
        // from Rarity.RARE.roll(). For example, a pack of 5 with 2 common, 1 rare and 0 epic
        // leaves delta 2, so two single draws follow.
        int delta = cardPackData.getAllCardsCount() - cardPackData.getCommonCardsCount() - cardPackData.getRareCardsCount() - cardPackData.getEpicCardsCount();

        if (delta > 0) {
            for (int i = 0; i < delta; i++) {
                generateManyOfType(rewardsMap, 1, availableMastersList, Rarity.RARE.roll());
            }
        }

        if (cardPackData.getCoins() > 0) {
            // Coins go into the same map under the key coins. giveAndSaveRewards relies on that
            // key to credit the coin balance instead of treating it as a master id.
            rewardsMap.put("coins", cardPackData.getCoins());
        }

        return rewardsMap;
    }

    /**
     * Coin reward configured for a given level. It is the unit value for card compensation and
     * paper prices. When that level has no reward entry, level 2's reward is used instead.
     */
    private long getLevelCoinsAmount(int level) {
        if(GameApp.getInstance().getGameData().getRewardByLevel(level) == null) {
            level = 2;
        }
        return GameApp.getInstance().getGameData().getRewardByLevel(level).getCoins();
    }

    /**
     * Grants a rolled map: the coins entry becomes coins, and every other key is treated as a
     * master id whose surplus cards may be paid as coins. It ends with save() then forceSave(), so
     * the grant is stored immediately.
     */
    private void giveAndSaveRewards(ObjectIntMap<String> rewards, OriginType originType, String source) {
        for(ObjectIntMap.Entry<String> entry: rewards) {
            if (entry.key.equals("coins")) {
                addCoins(entry.value, originType, source);
                continue;
            }

            addMasterCardOrCompensateWithCoins(entry.key, entry.value, originType, source);
        }

        GameApp.getInstance().getSaveManager().save();
        GameApp.getInstance().getSaveManager().forceSave();
    }

    private void giveAndSaveRewards(ObjectIntMap<String> rewards, OriginType originType, Origin origin) {
        giveAndSaveRewards(rewards, originType, origin.name());
    }

    /**
     * Grants the reward for the level returned by getLevel(). The bundle is added first. If the
     * level also has a card pack, the pack is rolled and granted, and the dialog of the given
     * class receives both the pack and the rolled map; otherwise the dialog is given nulls for
     * both.
     */
    public <T extends LevelUpDialog> void addCurrentLevelReward(Class<T> dialogClass) {
        BundleData rewardBundle = GameApp.getInstance().getGameData().getRewardByLevel(getLevel()).getBundleData();
        addBundle(rewardBundle, OriginType.level_up, Origin.standard);

        ShopCardPackData cardPackData = GameApp.getInstance().getGameData().getRewardByLevel(getLevel()).getCardPackData();
        if (cardPackData != null) {
            final ObjectIntMap<String> rewards = givePlayerCardPackRewards(cardPackData, OriginType.level_up, cardPackData.getId());
            GameApp.getInstance().getDialogManager().getCustomDialog(dialogClass).setCardPackData(cardPackData, rewards);
        } else {
            GameApp.getInstance().getDialogManager().getCustomDialog(dialogClass).setCardPackData(null, null);
        }
    }

    public void addBundle(BundleData bundleData, OriginType originType, Origin origin) {
        addBundle(bundleData, originType, origin.name());
    }

    /**
     * Adds every part of a bundle. Zero parts change nothing: the coin and crystal adders add 0
     * and send no income events, and the token adder returns early. Master cards are added in
     * full, with no cap and no coin compensation, unlike card-pack grants.
     */
    public void addBundle(BundleData bundleData, OriginType originType, String origin) {
        addCoins(bundleData.getCoins(), originType, origin);
        addCrystals(bundleData.getCrystals(), originType, origin);
        addTokens(bundleData.getTokens(), originType, origin);

        for(ObjectMap.Entry<String, Integer> mat : bundleData.getMaterials()) {
            warehouse.addMaterial(mat.key, mat.value);
        }

        for(ObjectMap.Entry<String, Integer> mstr : bundleData.getMasters()) {
            addMasterCard(mstr.key, mstr.value, originType, origin);
        }
    }

    /**
     * Appends the chest id and fires AddChestEvent. Chests form a queue, and removeChest takes
     * from its front.
     */
    public void addChest(String key) {
        saveData.getChests().add(key);

        AddChestEvent event = EventManager.getInstance().obtainEvent(AddChestEvent.class);
        event.setChestID(key);
        EventManager.getInstance().fireEvent(event);
    }

    public Array<String> getChests() {
        return saveData.getChests();
    }

    public void removeChest() {
        // Removes index 0, which is the earliest chest still stored. The list must hold at least
        // one chest.
        saveData.getChests().removeIndex(0);
    }

    public long getCoins() {
        return saveData.getCoins();
    }

    public int getCrystals() {
        return saveData.getCrystals();
    }

    public int getTokens() {
        return saveData.getTokens();
    }

    /**
     * Stores skillID in the given slot of a master the player owns. An unowned master raises a
     * RuntimeException rather than being created.
     */
    public void addMasterSkill(String masterId, int residentAssignedID, int skillID) {
        MasterUserData masterUserData = saveData.getMasters().get(masterId);
        if (masterUserData == null) {
            throw new RuntimeException("Trying to add skill to a master that is not owned yet");
        }
        masterUserData.addSkill(residentAssignedID, skillID);
    }

    public void addMasterSkill(String residentId, int skillID) {
        MasterUserData master = saveData.getMasters().get(residentId);
        // Uses the current skill count as the slot, so the new skill goes at the next index; a
        // master with 2 skills gets slot 2.
        addMasterSkill(residentId, master.getSkills().size, skillID);
    }

    public ObjectMap<String, MasterUserData> getMasters() {
        return saveData.getMasters();
    }

    /**
     * Returns null for a master the player does not own yet.
     */
    public MasterUserData getMaster(String masterID) {
        return saveData.getMasters().get(masterID, null);
    }

    public void removeMasterSkill(String masterId, int masterSkillId) {
        MasterUserData masterUserData = saveData.getMasters().get(masterId);
        if (masterUserData == null) {
            throw new RuntimeException("Trying to add skill to a master that is not owned yet");
        }
        masterUserData.removeSkill(masterSkillId);
    }

    /**
     * Compares the owned cards with the card price of the next level, which is the current level +
     * 1. An unowned master throws instead of returning false.
     */
    public boolean canUpgradeMaster(String masterId) {
        if (!saveData.getMasters().containsKey(masterId)) {
            throw new RuntimeException("Trying to upgrade a master player did not unlocked yet");
        }
        MasterUserData masterUserData = saveData.getMasters().get(masterId);
        MasterData masterData = GameApp.getInstance().getGameData().getMasterByID(masterId);
        MasterData.MasterLevelData nextLevel = masterData.getLevels().get(masterUserData.getLevel()+1);
        return masterUserData.getCards() >= nextLevel.getCardPrice();
    }

    public void upgradeMasterLevel(String masterId) {
        if (!saveData.getMasters().containsKey(masterId)) {
            throw new RuntimeException("Trying to upgrade a master player did not unlocked yet");
        }

        MasterUserData masterUserData = saveData.getMasters().get(masterId);
        MasterData masterData = GameApp.getInstance().getGameData().getMasterByID(masterId);

        // The last index of the level list is the maximum level: with 5 levels (0 to 4), an
        // upgrade from level 4 throws.
        if (masterUserData.getLevel() == masterData.getLevels().size-1){
            throw new RuntimeException("Trying to upgrade a master on max level");
        }

        // Subtracts the next level's card price from the master's cards. The level is raised only
        // at the end, so every lookup in this method still sees the level from before the upgrade.
        masterUserData.addCard(masterData.getLevels().get(masterUserData.getLevel()+1).getCardPrice() * (-1));

        MasterCardChangeEvent cardChangeEvent = EventManager.getInstance().obtainEvent(MasterCardChangeEvent.class);
        cardChangeEvent.setMasterId(masterId);
        cardChangeEvent.setChangedAmount(masterData.getLevels().get(masterUserData.getLevel()+1).getCardPrice() * (-1));
        cardChangeEvent.setFinalAmount(getMaster(masterId).getCards());
        EventManager.getInstance().fireEvent(cardChangeEvent);

        // Coins are spent through the untracked spend. The CoinSpendEvent and
        // VirtualCurrencySpendEvent below are filled in by hand, with upgrade and manager as
        // origin type and target.
        GameApp.getInstance().getPlayerData().spendCoins(masterData.getLevels().get(masterUserData.getLevel()).getCoinPrice());

        CoinSpendEvent event = EventManager.getInstance().obtainEvent(CoinSpendEvent.class);
        event.setTarget(Origin.manager);
        event.setOriginType(OriginType.upgrade);
        event.setAmount(masterData.getLevels().get(masterUserData.getLevel()).getCoinPrice());
        EventManager.getInstance().fireEvent(event);

        VirtualCurrencySpendEvent vce = EventManager.getInstance().obtainEvent(VirtualCurrencySpendEvent.class);
        vce.setAmount(masterData.getLevels().get(masterUserData.getLevel()).getCoinPrice());
        vce.setCurrency(CurrencyType.COIN);
        vce.setTarget("master_upgrade");
        EventManager.getInstance().fireEvent(vce);

        // Raising the level as the last step keeps the lookups above consistent; doing it earlier
        // would shift each of their indexes by one.
        saveData.getMasters().get(masterId).addLevel();
    }

    /**
     * Returns how many of the offered cards a master can still use. The maximum is the sum of
     * every level's card price, and the cards the master already has count as its held cards plus
     * the card prices of levels 0 through its current level. Example with prices 2, 4 and 8 (max
     * 14), level 1 and 3 held cards: current is 3 + 6 = 9. Offering 3 leaves 14 - 12 = 2 > 0, so
     * all 3 are returned. Offering 10 gives max(14 - 9, 0) = 5.
     */
    public int cardAmountToBeAdded(String masterId, int amount) {
        MasterData master = GameApp.getInstance().getGameData().getMasterByID(masterId);

        Array<MasterData.MasterLevelData> levels = master.getLevels();
        int maxCards = 0;
        for(MasterData.MasterLevelData levelData: levels) {
            maxCards += levelData.getCardPrice();
        }

        // A master the player does not own yet can take at most the full sum of all level prices.
        if (!saveData.getMasters().containsKey(masterId)) {
            return Math.min(amount, maxCards);
        }

        int currentCards = getMaster(masterId).getCards();

        int toUpgrade = saveData.getMasters().get(masterId).getLevel();
        int allLevelCards = 0;
        // The loop runs from level 0 through the current level inclusive, so a master at level 0
        // already counts level 0's card price.
        for(int i = 0; i <toUpgrade+1; i++) {
            allLevelCards += levels.get(i).getCardPrice();
        }

        currentCards += allLevelCards;

        // A strictly positive remainder returns the whole amount. An exact fill falls through to
        // the line below, which then gives the same number.
        if (maxCards - (currentCards + amount) > 0) {
            return amount;
        }

        return Math.max(maxCards - currentCards, 0);
    }

    public void addMasterCard(String masterId, int amount, OriginType originType, Origin origin) {
        addMasterCard(masterId, amount, originType, origin.name());
    }

    /**
     * On the first card the master is created at level 0, the skill manager is notified and
     * MasterCardUnlockEvent is fired. The cards are then added, and MasterCardChangeEvent is fired
     * with the origin and the master's rarity.
     */
    public void addMasterCard(String masterId, int amount, OriginType originType, String origin) {
        if (!saveData.getMasters().containsKey(masterId)) {
            MasterUserData user = new MasterUserData();
            user.setId(masterId);
            user.setLevel(0);
            saveData.getMasters().put(masterId, user);

            GameApp.getInstance().getSkillManager().onManagerSituationChange();

            MasterCardUnlockEvent event = EventManager.getInstance().obtainEvent(MasterCardUnlockEvent.class);
            event.setMasterId(masterId);
            EventManager.getInstance().fireEvent(event);
        }
        MasterUserData master = saveData.getMasters().get(masterId);
        master.addCard(amount);

        MasterCardChangeEvent cardChangeEvent = EventManager.getInstance().obtainEvent(MasterCardChangeEvent.class);
        cardChangeEvent.setMasterId(masterId);
        cardChangeEvent.setChangedAmount(amount);
        cardChangeEvent.setFinalAmount(getMaster(masterId).getCards());
        cardChangeEvent.setOriginType(originType);
        cardChangeEvent.setOrigin(origin);
        cardChangeEvent.setRarity(GameApp.getInstance().getGameData().getMasterByID(masterId).getRarity());
        EventManager.getInstance().fireEvent(cardChangeEvent);
    }

    /**
     * Same create-then-add steps, but it does not notify the skill manager and does not set origin
     * or rarity on the change event.
     */
    public void addMasterCard(String masterId, int amount) {
        if (!saveData.getMasters().containsKey(masterId)) {
            MasterUserData user = new MasterUserData();
            user.setId(masterId);
            user.setLevel(0);
            saveData.getMasters().put(masterId, user);

            MasterCardUnlockEvent event = EventManager.getInstance().obtainEvent(MasterCardUnlockEvent.class);
            event.setMasterId(masterId);
            EventManager.getInstance().fireEvent(event);
        }
        MasterUserData master = saveData.getMasters().get(masterId);
        master.addCard(amount);

        MasterCardChangeEvent cardChangeEvent = EventManager.getInstance().obtainEvent(MasterCardChangeEvent.class);
        cardChangeEvent.setMasterId(masterId);
        cardChangeEvent.setChangedAmount(amount);
        cardChangeEvent.setFinalAmount(getMaster(masterId).getCards());
        EventManager.getInstance().fireEvent(cardChangeEvent);
    }

    public void addMasterCardOrCompensateWithCoins(String masterId, int amount, OriginType originType, Origin origin) {
        addMasterCardOrCompensateWithCoins(masterId, amount, originType, origin.name());
    }

    /**
     * Splits a grant into the cards the master can still use and a surplus paid as coins, at the
     * level coin reward per card. Example: 10 cards with room for 5 and a reward of 100 gives 5
     * cards and 500 coins. Either part is skipped when it is zero.
     */
    public void addMasterCardOrCompensateWithCoins(String masterId, int amount, OriginType originType, String origin) {
        int toAdd = cardAmountToBeAdded(masterId, amount);
        int toCompensate = amount - toAdd;

        if (toAdd > 0){
            addMasterCard(masterId, toAdd, originType, origin);
        }
        if (toCompensate > 0) {
            addCoins(toCompensate * getLevelCoinsAmount(), originType, origin);
        }
    }

    public boolean isMasterUnlocked(String masterID) {
        return saveData.getMasters().containsKey(masterID);
    }

    public void buyNoAdsOffer() {
        saveData.buyNoAdsOffer();
    }

    public boolean hasNoAdsOffer() {
        return saveData.hasNoAdsOffer();
    }

    public void changeLastShopCardGiftClaimedMillis(long value) {
        saveData.changeLastShopCardGiftClaimedMillis(value);
    }

    public void changeLastShopDailyGiftClaimedMillis(long value) {
        saveData.changeLastShopDailyGiftClaimedMillis(value);
    }

    public long getLastShopCardGiftClaimedMillis() {
        return saveData.getLastShopCardGiftClaimedMillis();
    }

    public long getLastShopDailyGiftClaimedMillis() {
        return saveData.getLastShopDailyGiftClaimedMillis();
    }

    /**
     * Reads the reward of the previous level; at level 7 it uses level 6's coin reward, falling
     * back to level 2 when that entry is missing.
     */
    public long getLevelCoinsAmount() {
        return getLevelCoinsAmount(getLevel() - 1);
    }

    /**
     * Records which animation a background shows, keyed by the background's id. Turning the
     * animation off removes the entry, and turning it on stores the index of the named animation.
     * The state is then saved at once.
     */
    public void setAnimStateAndSave(boolean anim, String bg, String animName) {
        final IntMap<Integer> bgState = getBgState();
        final BgData bgData = GameApp.getInstance().getGameData().getBgData(bg);

        int animIndex = bgData.getAnimIndex(animName);

        if (!anim) {
            bgState.remove(bgData.getId());
        } else {
            bgState.put(bgData.getId(), animIndex);
        }

        GameApp.getInstance().getSaveManager().save();
        GameApp.getInstance().getSaveManager().forceSave();
    }

    /**
     * Stores the value under the key, then reads it back. If the read gives null, a custom
     * exception is logged to the crash reporter twice, once with the key and once with the value.
     */
    public void addTimer(String timerKey, long timerValue){
        saveData.getTimersMap().put(timerKey, timerValue);

        if(saveData.getTimersMap().get(timerKey) == null){
            Exception exception = new Exception("TimerAddNullException");
            GameApp.getInstance().getCrashReporter().logCustomException(exception, "timerKey", timerKey);
            GameApp.getInstance().getCrashReporter().logCustomException(exception, "timerValue", String.valueOf(timerValue));
        }

    }

    public void removeTimer(String timerKey){
        saveData.getTimersMap().remove(timerKey);
    }

    /**
     * The key must be present: the stored Long is unboxed, so a missing timer raises a
     * NullPointerException.
     */
    public long getTimerLeftTime(String timerKey){
        return saveData.getTimersMap().get(timerKey);
    }

    public Array<ObjectMap<String, Long>> getClaims() {
        return saveData.getClaims();
    }

    /**
     * After storing the claim, the settings dialog's notification count is updated so it includes
     * the new entry.
     */
    public void addToClaims(ObjectMap<String, Long> rewards) {
        saveData.addToClaims(rewards);
        GameApp.getInstance().getDialogManager().getCustomSettingsDialog().updateNotificationCount();
    }

    public void removeFromClaims(ObjectMap<String, Long> rewards) {
        saveData.removeFromClaims(rewards);
    }

    public ObjectMap<String, Long> getTimers() {
        return saveData.getTimersMap();
    }

    /**
     * Checks each positive part of a bundle against the balances and the warehouse; zero or
     * negative parts never block. It covers the same parts that spendBundle deducts.
     */
    public boolean canAfford(BundleData bundleData) {
        if (bundleData.getCoins() > 0 && getCoins() < bundleData.getCoins()) {
            return false;
        }
        if (bundleData.getCrystals() > 0 && getCrystals() < bundleData.getCrystals()) {
            return false;
        }
        if (bundleData.getTokens() > 0 && getTokens() < bundleData.getTokens()) {
            return false;
        }
        if (bundleData.getMaterials().size > 0) {
            for(ObjectMap.Entry<String, Integer> entry : bundleData.getMaterials()) {
                if (getWarehouse().getMaterialAmount(entry.key) < entry.value){
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Returns true for an empty map. Otherwise each material's warehouse amount must be at least
     * the required value.
     */
    public boolean canAffordMaterials(ObjectIntMap<String> matsData) {
        if (matsData.size > 0) {
            for(ObjectIntMap.Entry<String> entry : matsData) {
                if (getWarehouse().getMaterialAmount(entry.key) < entry.value){
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Saves with save() and forceSave() straight away, so tutorial progress is kept even if the
     * game stops right after.
     */
    public void setTutorialStep(int tutorialStep) {
        saveData.setTutorialStep(tutorialStep);
        GameApp.getInstance().getSaveManager().save();
        GameApp.getInstance().getSaveManager().forceSave();
    }

    public int getTutorialStep() {
        return saveData.getTutorialStep();
    }

    public int getEventIteration() {
        return saveData.eventIteration;
    }

    public void addEventIteration() {
        // Increments in place and does not save; the new value is persisted only when the save
        // data is next written.
        saveData.eventIteration++;
    }

    public String getNextOfferID() {
        return saveData.getNextOfferID();
    }

    public void setNextOfferID(String offer) {
        saveData.setNextOfferID(offer);
    }

    /**
     * Keyed by offer id, so adding an offer with an id already present replaces the stored one.
     */
    public void addActiveOffer(OfferData offerData) {
        saveData.getActiveOffers().put(offerData.getId(), offerData);
    }

    public void removeActiveOffer(String id){
        if(saveData.getActiveOffers().containsKey(id)){
            saveData.getActiveOffers().remove(id);
        }
    }

    /**
     * Marks a free video button as used, after which isVideoButtonFree returns false for that id.
     */
    public void lockFreeVideoButton(int id) {
        saveData.freeVideoButtonsMap.put(id, true);
    }

    public String getCascadeRewardBundleId() {
        return saveData.getCascadeRewardBundleId();
    }

    public void setCascadeRewardBundleId(String rewardBundleId) {
        saveData.setCascadeRewardBundleId(rewardBundleId);
    }

    public int getCascadeAdRewardClaimIndex() {
        return saveData.getCascadeAdRewardClaimIndex();
    }

    public void increaseCascadeAdRewardClaimIndex() {
        saveData.increaseCascadeAdRewardClaimIndex();
    }

    public void resetCascadeAdRewardClaimIndex() {
        saveData.resetCascadeAdRewardClaimIndex();
    }

    public int getVideoAdWatchAmount() {
        return saveData.videoRewardWatchedAmount;
    }

    public void increaseVideoAdWatchAmount() {
        saveData.videoRewardWatchedAmount++;
    }

    public void increaseSkillOpenedAmount() {
        saveData.skillOpenAmount++;
    }

    public int getSkillOpenedAmount() {
        return saveData.skillOpenAmount;
    }

    /**
     * A button counts as free only if no rewarded video has ever been watched and its id has not
     * been marked used. After the first watch, no button is free.
     */
    public boolean isVideoButtonFree(int id) {
        if(saveData.videoRewardWatchedAmount > 0){
            return false;
        }

        if(saveData.freeVideoButtonsMap.containsKey(id)){
            return false;
        }

        return true;
    }

    private boolean isRadioLogUnlocked(int id){
        return saveData.isRadioLogUnlocked(id);
    }

    private boolean isRadioLogRead(int id){
        return saveData.isRadioLogRead(id);
    }

    public void unlockLog(int id) {
        saveData.unlockLog(id);
    }

    public void markRadioLogRead(int id) {
        saveData.markLogRead(id);
    }

    public int getMenuButtonNotifications() {
        return saveData.getMenuButtonsNotifications();
    }

    public void setMenuButtonNotifications(int amount) {
        saveData.setMenuButtonsNotifications(amount);
    }

    public boolean isRated() {
        return saveData.isRated();
    }

    public void setRated(boolean value) {
        saveData.setRated(value);
    }

    public IntMap<Integer> getBgState() {
        return saveData.getBgState();
    }

    public Array<Integer> getLogsAppearingOrder() {
        return saveData.getLogsAppearingOrder();
    }

    public int getCurrentQuestGroup() {
        return saveData.getCurrentQuestGroupId();
    }

    /**
     * A quest with no stored progress reports 0 instead of null.
     */
    public long getQuestProgress(int questID){
        if(saveData.getQuestProgressMap().containsKey(questID)){
            return saveData.getQuestProgressMap().get(questID);
        }

        return 0;
    }

    public void clearQuestsProgressMap(){
        saveData.getQuestProgressMap().clear();
    }

    /**
     * Overwrites rather than adds: the stored progress becomes the given value.
     */
    public void addQuestProgress(int questID, long progress){
        saveData.getQuestProgressMap().put(questID, progress);
    }

    public void setTriggerUsed(int triggerID){
        saveData.setTriggerUsed(triggerID);
    }

    public boolean isTriggerUsed(int triggerID){
        return saveData.isTriggerUsed(triggerID);
    }

    /**
     * An achievement with no stored progress reports 0.
     */
    public long getAchievementProgress(int achievementID){
        if(saveData.getAchievementProgress().containsKey(achievementID)){
            return saveData.getAchievementProgress().get(achievementID);
        }
        return 0;
    }

    public void addAchievementProgress(int achievementID, long progress) {
        saveData.getAchievementProgress().put(achievementID, progress);
    }

    public Array<Integer> getUnreadRadioLogs() {
        return saveData.getUnreadLogList();
    }

    public Array<Integer> getReadRadioLogs() {
        return saveData.getReadLogList();
    }

    public Array<Integer> getUnlockedRadioLogs() {
        return saveData.getUnlockedLogsList();
    }

    public void resetReadLogs() {
        saveData.resetReadLogs();
    }

    public int getCurrentVaultIndex() {
        return saveData.currentVaultIndex;
    }

    /**
     * Moving to the next vault also resets the collected vault amount to 0.
     */
    public void addCurrentVaultIndex() {
        saveData.currentVaultIndex++;
        saveData.currentVaultAmount = 0;
    }

    public Array<String> getBaseBuildings() {
        return saveData.getBaseBuildings();
    }

    public void addBaseBuilding(String baseBuilding) {
        saveData.getBaseBuildings().add(baseBuilding);
    }

    /**
     * The false argument makes the lookup compare with equals instead of identity.
     */
    public boolean hasBaseBuilding(String id) {
        return saveData.getBaseBuildings().contains(id, false);
    }

    public void setCurrentMineID(String mineID){
        saveData.setCurrentMineID(mineID);
    }

    public String getCurrentMineID(){
        return saveData.getCurrentMineID();
    }

    public boolean isMineUnlocked(String mineID) {
        return saveData.isMineUnlocked(mineID);
    }

    public MiningBuildingUserData addMiningBuilding(String buildingID, int index) {
        return saveData.addMiningBuilding(buildingID, index);
    }

    public Array<MiningBuildingUserData> getAllMiningBuildings() {
        return saveData.getMiningBuildings();
    }

    public BunkerUserData getBunkerUserData() {
        return saveData.getBunkerUserData();
    }

    public void setBunkerUserData(BunkerUserData bunkerUserData) {
        saveData.setBunkerUserData(bunkerUserData);
    }

    public StationBuildingUserData getStationBuildingData() {
        return saveData.getStationBuildingUserData();
    }

    public RecipeBuildingUserData getRecipeBuildingData(String buildingName) {
        return saveData.getRecipeBuildingsMap().get(buildingName);
    }

    public void addRecipeBuilding(RecipeBuildingUserData recipeBuildingUserData) {
        saveData.getRecipeBuildingsMap().put(recipeBuildingUserData.getBuildingId(), recipeBuildingUserData);
    }

    public ObjectIntMap<String> getOwnedOfficePapers() {
        return saveData.getOfficePapers();
    }

    public int getOwnedOfficePaper(String id) {
        return saveData.getOfficePapers().get(id, 0);
    }

    public void addOfficePaper(String id, int amount) {
        // Adds to the stored count, starting from 0 for an id not yet owned.
        saveData.getOfficePapers().getAndIncrement(id, 0, amount);
    }

    /**
     * Throws before any change when more is requested than owned. Otherwise it decrements by
     * adding the negated amount.
     */
    public void spendOfficePaper(String id, int amount) {
        if (amount > getOwnedOfficePaper(id)) {
            throw new RuntimeException("Trying to spend more office paper items then owned");
        }

        saveData.getOfficePapers().getAndIncrement(id, 0, -1 * amount);
    }

    /**
     * Removes the papers, fires an OfficePaperChangeEvent with the loss, then pays the unit sell
     * price times the count as tracked coins and returns that total. Example: unit price 150 and
     * count 3 give 450 coins. A shortage throws inside spendOfficePaper before the event is fired
     * or any coins are paid.
     */
    public long sellOfficePaper(OfficePaperData office, int count, OriginType originType, Origin target ) {
        String id = office.getId();
        Rarity rarity = office.getRarity();
        spendOfficePaper(id, count);

        OfficePaperChangeEvent event = EventManager.getInstance().obtainEvent(OfficePaperChangeEvent.class);
        event.setItemId(id);
        event.setChangeAmount(-count);
        event.setFinalAmount(getOwnedOfficePaper(id));
        event.setRarity(rarity.getName());
        event.setOriginType(originType);
        event.setOrigin(target);
        EventManager.getInstance().fireEvent(event);

        long price = getOfficePaperSellPrice(office) * count;
        addCoins(price, originType, target);
        return price;
    }

    /**
     * Sums the counts of every paper id into one total.
     */
    public int getOwnedOfficePapersAmount() {
        int amount = 0;
        for (ObjectIntMap.Entry<String> entry: saveData.getOfficePapers()) {
            amount += entry.value;
        }
        return amount;
    }

    //sell price scaled by the paper's rarity and the level coin reward
    public long getOfficePaperSellPrice(OfficePaperData office) {
        // The float product is cast to long, which drops the fraction; a multiplier of 1.5 with a
        // level reward of 101 gives 151.
        float modifier = office.getRarity().getMultiplier();
        return (long) (modifier * (getLevelCoinsAmount()));
    }

    /**
     * Trades five papers of one rarity for one paper of the next rarity; count is the number
     * received, so count 2 spends 10. Returns false without changing anything when too few are
     * owned or the paper is EPIC. Otherwise it fires one event for the loss and one for the gain,
     * then returns true.
     */
    public boolean exchangeOfficePapers(String currentID, int count, OriginType originType, Origin target) {
        int amount = count * 5;

        if (getOwnedOfficePaper(currentID) < amount) {
            return false;
        }

        if (!isOfficePaperUpgradable(currentID)) {
            return false;
        }

        spendOfficePaper(currentID, amount);

        Rarity rarity = GameApp.getInstance().getGameData().getOfficePaperByID(currentID).getRarity();

        OfficePaperChangeEvent event = EventManager.getInstance().obtainEvent(OfficePaperChangeEvent.class);
        event.setItemId(currentID);
        event.setChangeAmount(-amount);
        event.setFinalAmount(getOwnedOfficePaper(currentID));
        event.setRarity(rarity.getName());
        event.setOriginType(originType);
        event.setOrigin(target);
        EventManager.getInstance().fireEvent(event);

        String nextID = getNextOfficePaperByRarity(currentID);
        addOfficePaper(nextID, count);

        Rarity nextRarity = GameApp.getInstance().getGameData().getOfficePaperByID(nextID).getRarity();

        OfficePaperChangeEvent gainEvent = EventManager.getInstance().obtainEvent(OfficePaperChangeEvent.class);
        gainEvent.setItemId(nextID);
        gainEvent.setChangeAmount(count);
        gainEvent.setFinalAmount(getOwnedOfficePaper(nextID));
        gainEvent.setRarity(nextRarity.getName());
        gainEvent.setOriginType(originType);
        gainEvent.setOrigin(target);
        EventManager.getInstance().fireEvent(gainEvent);

        return true;
    }

    public boolean isOfficePaperUpgradable(String currentID) {
        // Only EPIC papers are treated as not upgradable; every other rarity can be exchanged
        // upward.
        return GameApp.getInstance().getGameData().getOfficePaperByID(currentID).getRarity() != Rarity.EPIC;
    }

    public String getNextOfficePaperByRarity(String currentID) {
        // An EPIC id is returned unchanged.
        if (!isOfficePaperUpgradable(currentID)) {
            return currentID;
        }

        //ids end with a rarity digit; the next rarity uses the next digit
        int rarityNumber = Integer.parseInt(currentID.substring(currentID.length() - 1)) + 1;
        // Only the final character is parsed and replaced, so an id ending in 3 becomes the same
        // prefix ending in 4. A non-digit final character makes Integer.parseInt throw
        // NumberFormatException.
        String name = currentID.substring(0, currentID.length()-1) + rarityNumber;

        return name;
    }

    public ObjectMap<String, OfferData> getActiveOffers() {
        return saveData.getActiveOffers();
    }

    public void clearDailyQuestsProgressMap() {
        saveData.getDailyQuestData().clear();
    }

    public void addQuestToDailyQuestGroup(DailyQuestUserData questUserData) {
        saveData.getDailyQuestData().addQuest(questUserData);
    }

    public void setDailyQuestReward(AbstractRewardData rewardData) {
        saveData.getDailyQuestData().setRewardData(rewardData);
    }

    public DailyQuestGroupUserData getDailyQuestGroup() {
        return saveData.getDailyQuestData();
    }

    public OfficeBuildingUserData getOfficeBuildingData() {
        return saveData.getOfficeBuildingUserData();
    }

    public MineAreaUserData getMineAreaUserData(String mineID) {
        return saveData.getMineData(mineID);
    }

    public void setTelroNorUserData(String buildingID, TelroNorUserData telroNorUserData) {
        saveData.setInnerBuildingsUserData(buildingID, telroNorUserData);
    }

    public TelroNorUserData getTelroNorUserData(String buildingID) {
        return saveData.getInnerBuildingsUserData(buildingID);
    }

    public void setEventAirshipArriveTime(){
        saveData.eventAirshipArriveTime = System.currentTimeMillis();
    }

    public long getEventAirshipArriveTime(){
        return saveData.eventAirshipArriveTime;
    }

    public long getLastInGameTime() {
        return saveData.lastIngame;
    }

    public Array<String> getUnlockedResearches() {
        return saveData.getUnlockedResearches();
    }

    public void unlockResearch(String id) {
        saveData.getUnlockedResearches().add(id);
    }

    public boolean isResearchUnlocked(String id) {
        return saveData.getUnlockedResearches().contains(id, false);
    }

    public String getUserId() {
        return GameApp.getInstance().getSaveManager().getUserId();
    }

    /**
     * Returns null for a key that was never set.
     */
    public String getBulkConfigStringValue(String key) {
        return saveData.getBulkConfig().get(key);
    }

    /**
     * A missing key gives false. Stored text other than true, in any case, also gives false.
     */
    public boolean getBulkConfigBooleanValue(String key) {
        if (saveData.getBulkConfig().containsKey(key)) {
            return Boolean.parseBoolean(saveData.getBulkConfig().get(key));
        }
        return false;
    }

    /**
     * A missing key gives the default. Stored text that is not a number makes Float.parseFloat
     * throw NumberFormatException.
     */
    public Float getBulkConfigFloatValue(String key, float defaultValue) {
        if (saveData.getBulkConfig().containsKey(key)) {
            return Float.parseFloat(saveData.getBulkConfig().get(key));
        }
        return defaultValue;
    }

    /**
     * A missing key gives the default, and unparsable text throws NumberFormatException.
     */
    public int getBulkConfigIntValue(String key, int defaultValue) {
        if (saveData.getBulkConfig().containsKey(key)) {
            return Integer.parseInt(saveData.getBulkConfig().get(key));
        }
        return defaultValue;
    }

    /**
     * A missing key gives the default, and unparsable text throws NumberFormatException.
     */
    public long getBulkConfigLongValue(String key, long defaultValue) {
        if (saveData.getBulkConfig().containsKey(key)) {
            return Long.parseLong(saveData.getBulkConfig().get(key));
        }
        return defaultValue;
    }

    public void setBulkConfig(String key, String bulkConfig) {
        saveData.getBulkConfig().put(key, bulkConfig);
    }

    public LTEUserData getLTEData(){
        return saveData.lteData;
    }

    /**
     * After this, getLTEData returns null until reInitLteData stores a fresh LTEUserData.
     */
    public void disposeLteData(){
        saveData.lteData = null;
    }

    public void reInitLteData(){
        saveData.lteData = new LTEUserData();
    }

    public void setVaultAmount(int amount) {
        saveData.currentVaultAmount = amount;
    }

    public int getVaultAmount() {
        return saveData.currentVaultAmount;
    }

    /**
     * Adds to the current vault amount without any bound; addCurrentVaultIndex resets it to 0.
     */
    public void addVaultAmount(int amount) {
        saveData.currentVaultAmount += amount;
    }

    public void setLastShopCardGiftClaimedMillis(long currentTimeMillis) {
        saveData.setLastShopCardGiftClaimedMillis(currentTimeMillis);
    }

    public void setLastShopDailyGiftClaimedMillis(long currentTimeMillis) {
        saveData.setLastShopDailyGiftClaimedMillis(currentTimeMillis);
    }

    public DocksBuildingUserData getDocksBuildingUserData() {
        return saveData.getDocksBuildingUserData();
    }

    public void setDocksBuildingUserData(DocksBuildingUserData docksBuildingUserData) {
        saveData.setDocksBuildingUserData(docksBuildingUserData);
    }


    /**
     * Adds the whole seconds since the last check to the stored gameplay time and returns the new
     * total. On the first call the check time is stamped now, so nothing is added. Because the
     * check time is reset to now, leftover milliseconds are lost: 2.7 s adds 2 and 0.7 s is
     * dropped. The result is saved with save() followed by forceSave(false).
     */
    public int getGameplayTime() {
        if (GameApp.getInstance().getSaveManager().getLastCheck() == 0) {
            GameApp.getInstance().getSaveManager().setLastCheck(System.currentTimeMillis());
        }
        long diff = System.currentTimeMillis() - GameApp.getInstance().getSaveManager().getLastCheck();
        int addTime = (int) (diff / 1000);

        GameApp.getInstance().getSaveManager().addGameplayTime(addTime);
        GameApp.getInstance().getSaveManager().setLastCheck(System.currentTimeMillis());
        GameApp.getInstance().getSaveManager().save();
        GameApp.getInstance().getSaveManager().forceSave(false);

        return GameApp.getInstance().getSaveManager().getGameplayTime();
    }


    public ObjectIntMap<String> givePlayerCardPackRewards(ShopCardPackData data, OriginType originType, Origin target) {
        return givePlayerCardPackRewards(data, originType, target.name());
    }

    /**
     * Rolls the pack, grants and saves the result, and returns the rolled map so callers can show
     * what was drawn. Coins paid as compensation do not appear in the map.
     */
    public ObjectIntMap<String> givePlayerCardPackRewards(ShopCardPackData data, OriginType originType, String source) {
        ObjectIntMap<String> map = generateRewards(data);
        giveAndSaveRewards(map, originType, source);
        return map;
    }
}
