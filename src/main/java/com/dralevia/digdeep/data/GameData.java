/*
 * Parses the game's JSON, XML and text data files into in-memory lists and maps, and answers
 * lookups against them by id, level, tag and product id. initData must run once before any getter
 * is used. It reads the files in a fixed order: recipes resolve their output material through the
 * map built by readMaterials, and the crystal pack, offer and weekly offer readers fill
 * purchasableProducts before registerProductIDS hands every product id to the purchase manager.
 * readLteData is a separate pass that fills the event maps read by the getLTE getters. Most JSON
 * readers parse into the shared jsonValue field, reading local storage when testing is set and
 * packaged internal files otherwise.
 */
package com.dralevia.digdeep.data;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.digdeep.data.abstraction.DataManager;
import com.dralevia.digdeep.data.gamedata.AchievementData;
import com.dralevia.digdeep.data.gamedata.BgData;
import com.dralevia.digdeep.data.gamedata.BuildingBoosterData;
import com.dralevia.digdeep.data.gamedata.BuildingsData;
import com.dralevia.digdeep.data.gamedata.ChestData;
import com.dralevia.digdeep.data.gamedata.GameConfigData;
import com.dralevia.digdeep.data.gamedata.TelroNorData;
import com.dralevia.digdeep.data.gamedata.LevelUpRewardsData;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.data.gamedata.MineConfigData;
import com.dralevia.digdeep.data.gamedata.MiningBuildingUpgradePricesData;
import com.dralevia.digdeep.data.gamedata.OfferData;
import com.dralevia.digdeep.data.gamedata.OfficePaperData;
import com.dralevia.digdeep.data.gamedata.QuestGroupData;
import com.dralevia.digdeep.data.gamedata.RadioLogData;
import com.dralevia.digdeep.data.gamedata.RecipeData;
import com.dralevia.digdeep.data.gamedata.ShopCardPackData;
import com.dralevia.digdeep.data.gamedata.ShopCoinPacksData;
import com.dralevia.digdeep.data.gamedata.ShopCrystalPacksData;
import com.dralevia.digdeep.data.gamedata.TimeBenderData;
import com.dralevia.digdeep.data.gamedata.VideoAdRewardBundleData;
import com.dralevia.digdeep.data.gamedata.WeeklyOfferData;
import com.dralevia.digdeep.masters.skills.abstracts.AbstractSkill;
import com.dralevia.digdeep.utils.ItemTags;
import com.dralevia.digdeep.utils.GameConfig;
import com.dralevia.digdeep.utils.Rarity;

import java.util.ArrayList;

import app.locale.KeyPrefix;

import app.event.data.EventOfferData;
import app.event.data.MasterListData;
import app.event.data.MaterialListData;
import app.event.data.MineAreasData;
import app.event.data.RecipeListData;
import app.event.data.QuestGroupListData;

import com.badlogic.gdx.Gdx;

import app.context.GameApp;

import com.badlogic.gdx.math.MathUtils;


/**
 * Loads the game's static data files once and serves lookups by id, level, tag and product id.
 * Most lookups return null for a miss. getTelroNorData, getVideoAdRewardBundleDataById and
 * getMaterialById throw instead.
 */
public class GameData implements DataManager {

    /**
     * Base-game materials in file order. materialsMap holds the same objects keyed by id for
     * getMaterialById, and importedMaterialsList holds the subset tagged with ItemTags.importTag.
     */
    private Array<MaterialData> materialsList;
    private Array<MaterialData> importedMaterialsList;
    /**
     * Maps product id to price. It is filled by readShopCrystalPacks, readOffers,
     * readWeeklyOffers, the fixed entries in initData and registerProduct. Its keys are what
     * registerProductIDS sends to the purchase manager, and getProductPriceById reads it with -1
     * for a miss.
     */
    private final ObjectFloatMap<String> purchasableProducts = new ObjectFloatMap<>();
    private Array<RecipeData> recipesList;
    private ObjectMap<String, MaterialData> materialsMap;
    private ObjectMap<String, RecipeData> recipesMap;
    private Array<OfficePaperData> officePapersList;
    private ObjectMap<String, OfficePaperData> officePapersMap;
    private Array<ShopCrystalPacksData> shopCrystalPacksDataList;
    private Array<ShopCoinPacksData> shopCoinPacksDataList;
    private Array<ShopCardPackData> shopCardPacksDataList;
    private Array<QuestGroupData> questsGroupDataList;
    private Array<MineConfigData> mineAreasList;
    private ObjectMap<String, MineConfigData> mineAreasMap;
    private Array<VideoAdRewardBundleData> videoAdRewardBundleDataArray;
    private Array<TimeBenderData> timeBenderDataList;

    private GameConfigData gameConfigData;
    /**
     * Keyed by each entry's getId(). getTelroNorData throws for an unknown id, while
     * getInnerBuildings exposes the whole map.
     */
    private ObjectMap<String, TelroNorData> telroNorDataMap;

    /**
     * Level-up rewards keyed by getCurrentLevel(). A later file entry with the same level replaces
     * the earlier one, and getRewardByLevel returns null for a level with no entry.
     */
    private IntMap<LevelUpRewardsData> levelUpRewardsDataMap;

    /**
     * Both background maps are created at declaration rather than in readBackgrounds, so they
     * exist, empty, before initData runs. backgroundMap is keyed by BgData.getId() and
     * backgroundMapByName by getName().
     */
    private ObjectMap<Integer, BgData> backgroundMap = new ObjectMap<>();
    public ObjectMap<String, BgData> backgroundMapByName = new ObjectMap<>();

    private ObjectMap<String, String> tokensMap;

    private ObjectMap<String, ChestData> chests;

    private ObjectMap<String, OfferData> offersMap;
    private ObjectMap<String, WeeklyOfferData> weeklyOffersMap;

    /**
     * Set by readOffers when an offer's id is starter_pack_1 or starter_pack_2. These offers are
     * also stored in offersMap like every other offer, and the fields stay null if offers.json has
     * no such ids.
     */
    private OfferData starterPackOfferData_1;
    private OfferData starterPackOfferData_2;

    private ObjectMap<Class, Array<RadioLogData>> radioLogsTriggerMap;
    private ObjectMap<Integer, RadioLogData> radioLogsIDMap;

    private ObjectMap<String, MasterData> mastersMap;
    /**
     * Each master is added under every tag it carries, so one master can appear in several arrays.
     * A tag that no master carries has no key, and getMastersByTag returns null for it rather than
     * an empty array.
     */
    private ObjectMap<MasterData.Tag, Array<MasterData>> mastersByTag;
    private Array<MasterData> mastersList;

    private IntMap<AchievementData> achievementDataMap;
    private Array<AchievementData> achievementDataArray;

    /**
     * Filled by readMasterSkills from the XML skill list and keyed by skill id; getSkillById
     * returns null for an unknown id.
     */
    private IntMap<AbstractSkill> skillMap = new IntMap<>();

    private BuildingsData buildingsData;

    /**
     * Event data filled by readLteData, each map keyed by the entry's event id. These fields stay
     * null until that pass runs, so the getLTE getters throw a NullPointerException if they are
     * called before it.
     */
    private ObjectMap<String, QuestGroupListData> lteQuestGroupMap;
    private ObjectMap<String, MaterialListData> lteMaterialsMap;
    private ObjectMap<String, RecipeListData> lteRecipesMap;
    private ObjectMap<String, MasterListData> lteMasterDataMap;
    private ObjectMap<String, MineAreasData> lteMineAreasMap;
    private ObjectMap<String, EventOfferData> lteLevelUpRewarsMap;
    /**
     * Maps a tag to the materials carrying it, built by addMaterialToTag while materials are read.
     * getMaterialsByTag returns null for an unknown tag rather than an empty array.
     */
    private ObjectMap<String, Array<MaterialData>> materialTagMap = new ObjectMap<>();

    private Array<BuildingBoosterData> mineAreaBoosters;
    private Array<MiningBuildingUpgradePricesData> miningBuildingUpgradePricesDataArray;
    private Array<BuildingBoosterData> lteMineAreaBoosters;
    private Array<BuildingBoosterData> lteRecipeBuildingAreaBoosters;
    private Array<ShopCoinPacksData> lteShopCoinsDataArray;

    /**
     * Reads every base data file. The order matters where a reader depends on an earlier one:
     * readRecipes looks up materials in materialsMap, so readMaterials must come first.
     * registerProductIDS comes last so that the products added by the shop, offer and weekly offer
     * readers and by the fixed entries below are all registered.
     */
    public void initData(){
        readGameConfigData();
        readBuildingsData();
        readInnerBuildingsData();
        readMaterials();
        readRecipes();
        readOfficePapers();
        readMineConfigDatas();
        readMineBoostersDatas();

        readMasterSkills();
        readMasterData();
        readChestsData();
        readQuestsData();
        readLevelUpRewardsData();
        readOffers();
        readWeeklyOffers();


        readShopCoinPacks();
        readShopCrystalPacks();
        readShopCardPacks();

        readTokensData();
        readTokensData();
        readTriggers();

        readBackgrounds();
        readAchievemets();
        readTimeBendersData();
        readVideoAdBundleData();
        readMiningBuildingUpgradePricesData();

        // These two use put, so they overwrite any price an earlier reader stored for the same id.
        // The registerProduct call below instead keeps an existing price.
        purchasableProducts.put("metropolis.basic.mayor_vault", 2.99f);
        purchasableProducts.put("metropolis.basic.vipoffer", 14.99f);
        // This call goes through the application's GameData accessor rather than this.
        // registerProduct adds the price only when the id is new.
        GameApp.getInstance().getGameData().registerProduct("metropolis.kansas.offer", 2.99f);

        registerProductIDS();
    }

    /**
     * Loads the event files into the lte maps and lists. initData does not call it, so the event
     * getters have nothing to return until it runs. For each map, a later entry with the same
     * event id replaces the earlier one.
     */
    public void readLteData() {
        readLTEMineAreasDatas();

        readLTEMaterials();
        readLTERecipes();
        readLTEQuests();
        readLTELevelUpRewards();
        readLTEMasterDatas();

        readLTEMineBoostersDatas();
        readLTERecipeBoostersDatas();

        readLTEShopCoinsPackData();
    }


    /**
     * Selects Gdx.files.local instead of Gdx.files.internal for most JSON reads, and is also
     * passed on to BuildingsData. It is package-private and defaults to false.
     */
    boolean testing;
    /**
     * Shared parse result, overwritten by each JSON reader. After initData it holds whichever file
     * was parsed last, so it is not a stable view of any one file.
     */
    public JsonValue jsonValue;

    /**
     * Returned by getClientVersion until setClientVersion replaces it.
     */
    private String clientVersion = "1.0.0";

    /**
     * Creates the tag's array on first use and then appends to it. A material that lists the same
     * tag twice is appended twice.
     */
    private void addMaterialToTag (String tag, MaterialData materialData) {
        if (!materialTagMap.containsKey(tag)) {
            Array<MaterialData> materialDataArray = new Array<>();
            materialTagMap.put(tag, materialDataArray);
        }
        materialTagMap.get(tag).add(materialData);
    }

    /**
     * Each entry needs id, title, cost and tags. The material goes into the list, the id map, the
     * imported list when it has ItemTags.importTag, and under each of its tags in materialTagMap.
     * With a duplicate id the list keeps both entries, but the map holds the later one.
     */
    private void readMaterials() {
        materialsList = new Array<>();
        importedMaterialsList = new Array<>();
        materialsMap = new ObjectMap<>();

        if(testing){
            jsonValue = new JsonReader().parse(Gdx.files.local("data/materials.json").readString());
        }else{
            jsonValue = new JsonReader().parse(Gdx.files.internal("data/materials.json").readString());
        }


        for(JsonValue value: jsonValue){

            String id = value.getString("id");
            String title = value.getString("title");
            int cost = value.getInt("cost");

            JsonValue tagsJson = value.get("tags");
            Array<String> tags = new Array<>();
            // A missing tags field would make this loop iterate over null and throw, so every
            // material needs a tags array, even an empty one.
            for(JsonValue t: tagsJson){
                tags.add(t.asString());
            }

            MaterialData item = new MaterialData(id, title, cost, tags);
            materialsList.add(item);
            materialsMap.put(item.getId(), item);

            // contains with identity false compares by equals, so any tag string equal to
            // importTag matches.
            if (item.getTags().contains(ItemTags.importTag, false)) {
                importedMaterialsList.add(item);
            }

            for (String tagMaterial : item.getTags()) {
                addMaterialToTag(tagMaterial, item);
            }
        }
    }

    /**
     * Each recipe's id is also the id of the material it produces, looked up in materialsMap. This
     * is why readMaterials must run first, and a recipe whose id has no material gets null.
     */
    private void readRecipes() {
        recipesList = new Array<>();
        recipesMap = new ObjectMap<>();
        if(testing){
            jsonValue = new JsonReader().parse(Gdx.files.local("data/recipes.json").readString());
        }else{
            jsonValue = new JsonReader().parse(Gdx.files.internal("data/recipes.json").readString());
        }


        for(JsonValue value: jsonValue){

            String id = value.getString("id");

            MaterialData materialData = materialsMap.get(id);

            int unlockPrice = value.getInt("unlockPrice");
            int unlockLevel = value.getInt("unlockLevel");
            // produceTime is read as an int and widened to long, so the file value must fit in an
            // int.
            long timeToProduce = value.getInt("produceTime");

            ObjectIntMap<String> ingredients = new ObjectIntMap<>();

            Array<String> ids = new Array<>();
            // ingredients is an object whose field names are material ids and whose values are
            // amounts. For example, {"ore":3,"coal":1} gives ids [ore, coal] and ingredients
            // mapping ore to 3 and coal to 1.
            for(JsonValue ingredient: value.get("ingredients")){
                ids.add(ingredient.name());
                ingredients.put(ingredient.name(), ingredient.asInt());
            }

            // registerUnlockable is passed in as a callback. Any IUnlockable handed to it becomes
            // visible to getUnlockablesByLevel.
            RecipeData item = new RecipeData(materialData, id, unlockPrice, unlockLevel, timeToProduce, ids, ingredients, GameApp.getInstance().getGameData()::registerUnlockable);
            recipesList.add(item);
            recipesMap.put(id, item);
        }
    }

    /**
     * Each entry is parsed by the TelroNorData constructor and keyed by its id, and a repeated id
     * replaces the earlier entry.
     */
    private void readInnerBuildingsData() {
        if(testing){
            jsonValue = new JsonReader().parse(Gdx.files.local("data/innerBuildingsData.json").readString());
        }else{
            jsonValue = new JsonReader().parse(Gdx.files.internal("data/innerBuildingsData.json").readString());
        }

        telroNorDataMap = new ObjectMap<>();

        for(JsonValue value: jsonValue){
            TelroNorData telroNorData = new TelroNorData(value);
            telroNorDataMap.put(telroNorData.getId(), telroNorData);
        }
    }

    /**
     * Mine areas are kept in file order, which getMineAreaDataByLevel scans, and by id, which
     * getMineConfigData and getSlotCountForISlottableBuilding use.
     */
    private void readMineConfigDatas(){
        mineAreasMap = new ObjectMap<>();
        mineAreasList = new Array<>();

        if (testing) {
            jsonValue = new JsonReader().parse(Gdx.files.local("data/mineAreasData.json").readString());
        } else {
            jsonValue = new JsonReader().parse(Gdx.files.internal("data/mineAreasData.json").readString());
        }

        for (JsonValue value : jsonValue) {
            MineConfigData mineData = new MineConfigData(value);
            mineAreasMap.put(mineData.getId(), mineData);
            mineAreasList.add(mineData);
        }

    }

    /**
     * Mine boosters are kept in file order only; getMineAreaBoosterById finds one by a linear
     * scan.
     */
    private void readMineBoostersDatas() {
        if (testing) {
            jsonValue = new JsonReader().parse(Gdx.files.local("data/mineAreaBoosters.json").readString());
        } else {
            jsonValue = new JsonReader().parse(Gdx.files.internal("data/mineAreaBoosters.json").readString());
        }
        mineAreaBoosters = new Array<>();

        for (JsonValue value : jsonValue) {
            BuildingBoosterData data = new BuildingBoosterData(value, KeyPrefix.MINE);
            mineAreaBoosters.add(data);

        }

    }

    /**
     * One MineAreasData per event, keyed by getEventId(), served by getLTEMineAreasData.
     */
    private void readLTEMineAreasDatas() {
        lteMineAreasMap = new ObjectMap<>();

        if (testing) {
            jsonValue = new JsonReader().parse(Gdx.files.local("data/lte/lteConfigDatas.json").readString());
        } else {
            jsonValue = new JsonReader().parse(Gdx.files.internal("data/lte/lteConfigDatas.json").readString());
        }

        for (JsonValue value : jsonValue) {
            MineAreasData data = new MineAreasData(value);
            lteMineAreasMap.put(data.getEventId(), data);
        }
    }


    /**
     * Event mine boosters in file order, scanned by getLTEMineAreaBoosterById.
     */
    private void readLTEMineBoostersDatas() {
        if (testing) {
            jsonValue = new JsonReader().parse(Gdx.files.local("data/lte/lteMineAreaBoosters.json").readString());
        } else {
            jsonValue = new JsonReader().parse(Gdx.files.internal("data/lte/lteMineAreaBoosters.json").readString());
        }

        lteMineAreaBoosters = new Array<>();

        for (JsonValue value: jsonValue) {
            BuildingBoosterData data = new BuildingBoosterData(value, KeyPrefix.MINE);
            lteMineAreaBoosters.add(data);

        }
    }

    /**
     * Event recipe building boosters in file order, scanned by getLTERecipeBuildingBoosterById.
     */
    private void readLTERecipeBoostersDatas() {
        if (testing) {
            jsonValue = new JsonReader().parse(Gdx.files.local("data/lte/lteRecipeBuildingBoosters.json").readString());
        } else {
            jsonValue = new JsonReader().parse(Gdx.files.internal("data/lte/lteRecipeBuildingBoosters.json").readString());
        }

        lteRecipeBuildingAreaBoosters = new Array<>();

        for (JsonValue value: jsonValue) {
            BuildingBoosterData data = new BuildingBoosterData(value, KeyPrefix.MINE);
            lteRecipeBuildingAreaBoosters.add(data);
        }
    }

    /**
     * Event coin packs, exposed only as a whole through getLteShopCoinsDataArray. Unlike crystal
     * packs, they are not added to purchasableProducts.
     */
    private void readLTEShopCoinsPackData() {
        if (testing) {
            jsonValue = new JsonReader().parse(Gdx.files.local("data/lte/lteShopCoinPacks.json").readString());
        } else {
            jsonValue = new JsonReader().parse(Gdx.files.internal("data/lte/lteShopCoinPacks.json").readString());
        }

        lteShopCoinsDataArray = new Array<>();

        for (JsonValue value : jsonValue) {
            ShopCoinPacksData data = new ShopCoinPacksData(value);
            lteShopCoinsDataArray.add(data);
        }
    }

    /**
     * Upgrade price entries in file order. getMiningBuildingUpgradePriceDataByMineId scans them by
     * mine id.
     */
    private void readMiningBuildingUpgradePricesData () {
        if (testing) {
            jsonValue = new JsonReader().parse(Gdx.files.local("data/miningBuildingUpgradePrices.json").readString());
        } else {
            jsonValue = new JsonReader().parse(Gdx.files.internal("data/miningBuildingUpgradePrices.json").readString());
        }
        miningBuildingUpgradePricesDataArray = new Array<>();

        for (JsonValue value : jsonValue) {
            MiningBuildingUpgradePricesData data = new MiningBuildingUpgradePricesData(value);
            miningBuildingUpgradePricesDataArray.add(data);
        }
    }

    /**
     * Office papers are kept both in file order and keyed by id; a repeated id leaves two list
     * entries but only the later one in the map.
     */
    private void readOfficePapers(){
        officePapersMap = new ObjectMap<>();
        officePapersList = new Array<>();

        if(testing){
            jsonValue = new JsonReader().parse(Gdx.files.local("data/officePapers.json").readString());
        }else{
            jsonValue = new JsonReader().parse(Gdx.files.internal("data/officePapers.json").readString());
        }

        for(JsonValue value: jsonValue) {

            OfficePaperData dataClass = new OfficePaperData(value);
            officePapersMap.put(dataClass.getId(), dataClass);
            officePapersList.add(dataClass);
        }
    }

    /**
     * Each top-level entry wraps its group under a questGroup field. The number of groups read
     * here is what getMaxLevel reports.
     */
    private void readQuestsData () {
        if(testing){
            jsonValue = new JsonReader().parse(Gdx.files.local("data/quests.json").readString());
        }else{
            jsonValue = new JsonReader().parse(Gdx.files.internal("data/quests.json").readString());
        }

        questsGroupDataList = new Array<>();

        for (JsonValue value : jsonValue) {
            JsonValue groupJson = value.get("questGroup");
            QuestGroupData questGroupData = new QuestGroupData(groupJson);
            questsGroupDataList.add(questGroupData);
        }
    }

    /**
     * Card packs in file order; getShopCardPackDataById scans them by pack id.
     */
    private void readShopCardPacks () {
        if(testing){
            jsonValue = new JsonReader().parse(Gdx.files.local("data/cardPacks.json").readString());
        }else{
            jsonValue = new JsonReader().parse(Gdx.files.internal("data/cardPacks.json").readString());
        }

        shopCardPacksDataList = new Array<>();

        for (JsonValue value : jsonValue) {

            ShopCardPackData shopCardPackData = new ShopCardPackData(value);
            shopCardPacksDataList.add(shopCardPackData);
        }
    }

    /**
     * Besides listing the packs, this registers each pack's product id and price in
     * purchasableProducts with put. An offer or weekly offer read later with the same product id
     * overwrites that price.
     */
    private void readShopCrystalPacks() {
        if(testing){
            jsonValue = new JsonReader().parse(Gdx.files.local("data/shopCrystalPacks.json").readString());
        }else{
            jsonValue = new JsonReader().parse(Gdx.files.internal("data/shopCrystalPacks.json").readString());
        }

        shopCrystalPacksDataList = new Array<>();

        for (JsonValue value : jsonValue) {

            ShopCrystalPacksData shopCrystalPacksData = new ShopCrystalPacksData(value);
            shopCrystalPacksDataList.add(shopCrystalPacksData);

            purchasableProducts.put(shopCrystalPacksData.getProductID(), shopCrystalPacksData.getPrice());
        }
    }

    /**
     * Coin packs are only listed; they add nothing to purchasableProducts.
     */
    private void readShopCoinPacks() {
        if(testing){
            jsonValue = new JsonReader().parse(Gdx.files.local("data/shopCoinPacks.json").readString());
        }else{
            jsonValue = new JsonReader().parse(Gdx.files.internal("data/shopCoinPacks.json").readString());
        }

        shopCoinPacksDataList = new Array<>();

        for (JsonValue value : jsonValue) {

            ShopCoinPacksData shopCoinPacksData = new ShopCoinPacksData(value);
            shopCoinPacksDataList.add(shopCoinPacksData);
        }
    }

    /**
     * The whole file is handed to GameConfigData as one value rather than iterated.
     */
    private void readGameConfigData() {
        if(testing){
            jsonValue = new JsonReader().parse(Gdx.files.local("data/gameConfig.json").readString());
        }else{
            jsonValue = new JsonReader().parse(Gdx.files.internal("data/gameConfig.json").readString());
        }
        gameConfigData = new GameConfigData(jsonValue);
    }

    /**
     * BuildingsData receives the testing flag too, and its own initData runs at once.
     * getSlotCountForISlottableBuilding falls back to it for ids that are not mine areas.
     */
    private void readBuildingsData() {
        if(testing){
            jsonValue = new JsonReader().parse(Gdx.files.local("data/buildings.json").readString());
        }else{
            jsonValue = new JsonReader().parse(Gdx.files.internal("data/buildings.json").readString());
        }
        buildingsData = new BuildingsData(jsonValue, testing);
        buildingsData.initData();

    }

    /**
     * Time bender entries in file order, exposed only as the whole list.
     */
    private void readTimeBendersData() {
        if(testing){
            jsonValue = new JsonReader().parse(Gdx.files.local("data/timeBender.json").readString());
        }else{
            jsonValue = new JsonReader().parse(Gdx.files.internal("data/timeBender.json").readString());
        }

        timeBenderDataList = new Array<>();

        for (JsonValue value : jsonValue) {
            TimeBenderData timeBenderData = new TimeBenderData(value);
            timeBenderDataList.add(timeBenderData);
        }
    }

    /**
     * Bundles in file order. They back both the random pick and the lookup by id below.
     */
    private void readVideoAdBundleData() {
        if(testing){
            jsonValue = new JsonReader().parse(Gdx.files.local("data/videoAdRewardBundles.json").readString());
        }else{
            jsonValue = new JsonReader().parse(Gdx.files.internal("data/videoAdRewardBundles.json").readString());
        }

        videoAdRewardBundleDataArray = new Array<>();

        for (JsonValue value : jsonValue) {
            VideoAdRewardBundleData videoAdRewardBundleData = new VideoAdRewardBundleData(value);
            videoAdRewardBundleDataArray.add(videoAdRewardBundleData);
        }
    }

    private void readLevelUpRewardsData() {
        if(testing){
            jsonValue = new JsonReader().parse(Gdx.files.local("data/levelUpRewards.json").readString());
        }else{
            jsonValue = new JsonReader().parse(Gdx.files.internal("data/levelUpRewards.json").readString());
        }

        levelUpRewardsDataMap = new IntMap<>();

        for (JsonValue value : jsonValue) {
            LevelUpRewardsData levelUpRewardsData = new LevelUpRewardsData(value);
            levelUpRewardsDataMap.put(levelUpRewardsData.getCurrentLevel(), levelUpRewardsData);
        }
    }

    /**
     * Always reads the packaged tokens file, whatever testing is. Each line is name,token: the
     * text before the first comma is the key and the text up to the second comma is the value, so
     * "level_up,abc" maps level_up to abc. A blank line between entries has no comma and makes [1]
     * throw, while trailing empty lines are dropped by split.
     */
    private void readTokensData() {
        com.badlogic.gdx.files.FileHandle internal = Gdx.files.internal("tokens");
        tokensMap = new ObjectMap<>();

        String lines = internal.readString();
        // The pattern accepts both \n and \r\n line endings.
        for (String line : lines.split("\\r?\\n")) {
            tokensMap.put(line.split(",")[0], line.split(",")[1]);
        }
    }

    /**
     * Chests keyed by id; getChestById returns null for an unknown id.
     */
    private void readChestsData () {
        if(testing){
            jsonValue = new JsonReader().parse(Gdx.files.local("data/chests.json").readString());
        }else{
            jsonValue = new JsonReader().parse(Gdx.files.internal("data/chests.json").readString());
        }

        chests = new ObjectMap<>();

        for (JsonValue value : jsonValue) {
            ChestData chestData = new ChestData(value);
            chests.put(chestData.getId(), chestData);
        }
    }

    /**
     * Starter packs are recognized by their ids here. Each price string loses its first character
     * before parsing, so it must be a single symbol followed by a number: "$4.99" registers 4.99
     * under the offer's product id, and a non-numeric rest throws NumberFormatException.
     */
    private void readOffers() {
        offersMap = new ObjectMap<>();

        if(testing){
            jsonValue = new JsonReader().parse(Gdx.files.local("data/offers.json").readString());
        }else{
            jsonValue = new JsonReader().parse(Gdx.files.internal("data/offers.json").readString());
        }

        for( JsonValue value: jsonValue ) {
            OfferData offerData = new OfferData(value);
            if (offerData.getId().equals("starter_pack_1")) {
                starterPackOfferData_1 = offerData;
            } else if (offerData.getId().equals("starter_pack_2")) {
                starterPackOfferData_2 = offerData;
            }
            offersMap.put(offerData.getId(), offerData);
            purchasableProducts.put(offerData.getProductID(), Float.parseFloat(offerData.getPrice().substring(1)));
        }
    }

    /**
     * Weekly offer prices use the same one-symbol-then-number format as offers, and are stored
     * with put under the weekly offer's product id.
     */
    private void readWeeklyOffers() {
        weeklyOffersMap = new ObjectMap<>();

        if(testing){
            jsonValue = new JsonReader().parse(Gdx.files.local("data/weeklyOffers.json").readString());
        }else{
            jsonValue = new JsonReader().parse(Gdx.files.internal("data/weeklyOffers.json").readString());
        }

        for( JsonValue value: jsonValue ) {
            WeeklyOfferData weeklyOfferData = new WeeklyOfferData(value);
            weeklyOffersMap.put(weeklyOfferData.getId(), weeklyOfferData);
            purchasableProducts.put(weeklyOfferData.getProductID(), Float.parseFloat(weeklyOfferData.getPrice().substring(1)));
        }
    }

    /**
     * Achievements are kept by int id for lookups and in file order for getAchievementDataArray.
     */
    private void readAchievemets() {
        if(testing){
            jsonValue = new JsonReader().parse(Gdx.files.local("data/achievements.json").readString());
        }else{
            jsonValue = new JsonReader().parse(Gdx.files.internal("data/achievements.json").readString());
        }

        achievementDataMap = new IntMap<>();
        achievementDataArray = new Array<>();

        for( JsonValue value: jsonValue ) {
            AchievementData data = new AchievementData(value);
            achievementDataMap.put(data.getId(), data);
            achievementDataArray.add(data);
        }


    }

    /**
     * Loading is delegated to the trigger system, always from the internal file; nothing is stored
     * in this class.
     */
    private void readTriggers() {
        GameApp.getInstance().getTriggerSystem().loadData(Gdx.files.internal("data/triggers.json"));
    }

    /**
     * Always reads the internal file, regardless of testing. It adds to the maps created at
     * declaration, so a repeated id or name replaces the earlier entry.
     */
    private void readBackgrounds() {
        jsonValue = new JsonReader().parse(Gdx.files.internal("data/backgrounds.json").readString());
        for( JsonValue value: jsonValue ) {
            BgData data = new BgData(value);
            backgroundMap.put(data.getId(), data);
            backgroundMapByName.put(data.getName(), data);
        }
    }

    public GameConfigData getGameConfigData() {
        return gameConfigData;
    }

    public ObjectMap<String, TelroNorData> getInnerBuildings() {
        return telroNorDataMap;
    }

    /**
     * The exception message includes the requested id.
     */
    public TelroNorData getTelroNorData(String id) {
        if (!telroNorDataMap.containsKey(id)) {
            throw new RuntimeException("Trying to get inner building data with id not exists: ID = " + id);
        }
        return telroNorDataMap.get(id);
    }

    public Array<OfficePaperData> getOfficePapersList() {
        return officePapersList;
    }

    public Array<QuestGroupData> getQuestsGroupDataList() {
        return questsGroupDataList;
    }

    @Override
    public BuildingsData getBuildingsData() {
        return buildingsData;
    }

    public OfficePaperData getOfficePaperByID(String id) {
        return officePapersMap.get(id);
    }

    public Array<MaterialData> getMaterialsByTag (String tag) {
        return materialTagMap.get(tag);
    }

    public Array<RecipeData> getRecipesList() {
        return recipesList;
    }

    public ObjectMap<String, OfficePaperData> getOfficePapersMap() {
        return officePapersMap;
    }

    /**
     * Equals the number of quest groups read, so 30 groups in quests.json gives a max level of 30.
     */
    public int getMaxLevel() {
        return questsGroupDataList.size;
    }

    @Override
    public RecipeData getRecipeById(String recipeId) {
        return recipesMap.get(recipeId);
    }

    /**
     * Base-game materials are checked first. Only on a miss does this ask the LTE manager's
     * current event materials, and it throws if neither source has the id. On that path the event
     * lookup runs twice, once to test and once to return.
     */
    public MaterialData getMaterialById(String id) {
        if (materialsMap.containsKey(id)) {
            return materialsMap.get(id);
        } else {
            if (GameApp.getInstance().getLteManager().getLteMaterialsData().getMaterial(id) == null) {
                throw new GdxRuntimeException("Trying to get non existing material data ");
            } else {
                return GameApp.getInstance().getLteManager().getLteMaterialsData().getMaterial(id);
            }
        }
    }

    public Array<MaterialData> getMaterialsList() {
        return materialsList;
    }

    public Array<MaterialData> getImportedMaterialsList() {
        return importedMaterialsList;
    }

    public Array<ShopCrystalPacksData> getShopCrystalPacksDataList() {
        return shopCrystalPacksDataList;
    }

    public Array<ShopCoinPacksData> getShopCoinPacksDataList() {
        return shopCoinPacksDataList;
    }

    public Array<MineConfigData> getMineAreasList() {
        return mineAreasList;
    }

    /**
     * Requires an exact match on required level, and the first match in file order wins. A level
     * that falls between two areas' required levels returns null rather than the lower area.
     */
    public MineConfigData getMineAreaDataByLevel(int level) {
        for (MineConfigData mineConfigData : mineAreasList) {
            if (mineConfigData.getRequiredLevel() == level) {
                return mineConfigData;
            }
        }
        return null;
    }

    public Array<VideoAdRewardBundleData> getVideoAdRewardBundleDataArray() {
        return videoAdRewardBundleDataArray;
    }

    /**
     * Works on a copy, so the filtering never shrinks the stored array. When the
     * cascade_reward_iap_enabled flag is off, the bundle with id ad_bundle_with_iap is dropped
     * before a uniform random pick. libGDX Array.random() returns null on an empty array.
     */
    public VideoAdRewardBundleData getRandomVideoAdRewardBundleData() {
        Array<VideoAdRewardBundleData> videoAdRewardBundleDataArray = new Array<>(this.videoAdRewardBundleDataArray);
        for (VideoAdRewardBundleData videoAdRewardBundleData : videoAdRewardBundleDataArray) {
            if (!GameConfig.getBoolean("cascade_reward_iap_enabled") && videoAdRewardBundleData.getId().equals("ad_bundle_with_iap")) {
                videoAdRewardBundleDataArray.removeValue(videoAdRewardBundleData, false);
            }
        }
        return videoAdRewardBundleDataArray.random();
    }

    /**
     * A linear scan by bundle id. Unlike most lookups here, a miss throws IllegalArgumentException
     * instead of returning null.
     */
    public VideoAdRewardBundleData getVideoAdRewardBundleDataById(String id) {
        for (VideoAdRewardBundleData videoAdRewardBundleData : videoAdRewardBundleDataArray) {
            if (videoAdRewardBundleData.getId().equals(id)) {
                return videoAdRewardBundleData;
            }
        }
        throw new IllegalArgumentException("no such bundle with id: " + id);
    }

    public Array<ShopCardPackData> getShopCardPacksDataList() {
        return shopCardPacksDataList;
    }

    /**
     * Matches on product id, not on the pack's own id, and returns null when nothing matches.
     */
    public ShopCrystalPacksData getCrystalPackDataByID(String productID) {
        for ( ShopCrystalPacksData shopCrystalPacksData : shopCrystalPacksDataList) {
            if (shopCrystalPacksData.getProductID().equals(productID)) {
                return shopCrystalPacksData;
            }
        }
        return null;
    }

    /**
     * The id arrives as a string and is parsed to int, so a non-numeric value throws
     * NumberFormatException. An unknown numeric id returns null.
     */
    public AchievementData getAchievementDataById(String achievementIdLiteral) {
        int id = Integer.parseInt(achievementIdLiteral);

        return achievementDataMap.get(id);
    }

    /**
     * Returns the string "none" rather than null for an unknown name.
     */
    public String getAdjustEventTokenByName(String name) {
        return tokensMap.get(name, "none");
    }

    /**
     * Looks up by BgData id; the String overload further down looks up by name in
     * backgroundMapByName.
     */
    public BgData getBgData(int uniqueColor) {
        return backgroundMap.get(uniqueColor);
    }

    public ObjectMap<Integer, BgData> getBgMap() {
        return backgroundMap;
    }

    public Array<TimeBenderData> getTimeBenderDataList() {
        return timeBenderDataList;
    }

    /**
     * Reads the file again on every call; the content is not cached.
     */
    public String getTempDataJsonString() {
       return Gdx.files.internal("tempUserData.json").readString();
    }

    public String getEndDataJsonString() {
        return Gdx.files.internal("endGameUserData.json").readString();
    }

    /**
     * A linear scan by pack id, returning null when nothing matches.
     */
    public ShopCardPackData getShopCardPackDataById(String id) {
        for (ShopCardPackData shopCardPackData : shopCardPacksDataList) {
            if (shopCardPackData.getId().equals(id)) {
                return shopCardPackData;
            }
        }
        return null;
    }

    public ChestData getChestById(String id) {
        return chests.get(id);
    }

    @Override
    public MasterData getMasterByID(String id) {
        return mastersMap.get(id);
    }

    /**
     * mastersList keeps file order, which getRandomMaster(int) relies on when it falls back to
     * index 0.
     */
    private void readMasterData() {
        if(testing){
            jsonValue = new JsonReader().parse(Gdx.files.local("data/masters.json").readString());
        }else{
            jsonValue = new JsonReader().parse(Gdx.files.internal("data/masters.json").readString());
        }

        mastersMap = new ObjectMap<>();
        mastersByTag = new ObjectMap<>();
        mastersList = new Array<>();

        for( JsonValue value: jsonValue ) {
            MasterData data = new MasterData(value);
            mastersMap.put(data.getId(), data);
            mastersList.add(data);

            for (MasterData.Tag enumTag : data.getTags()) {
                if (!mastersByTag.containsKey(enumTag)) {
                    mastersByTag.put(enumTag, new Array<>());
                }
                mastersByTag.get(enumTag).add(data);
            }
        }
    }

    public Array<MasterData> getMastersList () {
        return mastersList;
    }

    /**
     * Returns null, not an empty array, for a tag that no master carries.
     */
    public Array<MasterData> getMastersByTag(MasterData.Tag tag) {
        return mastersByTag.get(tag);
    }

    public ObjectMap<String, MasterData> getMastersMap() {
        return mastersMap;
    }

    public ObjectMap<String, MineConfigData> getMineAreasMap() {
        return mineAreasMap;
    }


    /**
     * Returns null for a level that has no entry in levelUpRewards.json.
     */
    public LevelUpRewardsData getRewardByLevel (int level) {
        return levelUpRewardsDataMap.get(level);
    }

    public ObjectMap<String, OfferData> getOffersMap() {
        return offersMap;
    }

    public OfferData getOfferDataByID(String offerID) {
        return offersMap.get(offerID);
    }

    /**
     * Scans offersMap linearly. ObjectMap iteration does not follow file order, so if two offers
     * share a product id, either one may be returned.
     */
    public OfferData getOfferDataDataByProductID(String productID) {
        for (ObjectMap.Entry<String, OfferData> entry : offersMap) {
            if (entry.value.getProductID().equals(productID)) {
                return entry.value;
            }
        }
        if (productID.equals(starterPackOfferData_1.getProductID())) {
            return starterPackOfferData_1;
        }
        if (productID.equals(starterPackOfferData_2.getProductID())) {
            return starterPackOfferData_2;
        }
        return null;
    }

    public OfferData getStarterPackOfferData_1() {
        return starterPackOfferData_1;
    }

    public OfferData getStarterPackOfferData_2() {
        return starterPackOfferData_2;
    }

    public WeeklyOfferData getWeeklyOfferDataByID(String offerID) {
        return weeklyOffersMap.get(offerID);
    }

    /**
     * A linear scan over weekly offers by product id, with the same unordered iteration as the
     * offer lookup above; it returns null on a miss.
     */
    public WeeklyOfferData getWeeklyOfferDataDataByProductID(String productID) {
        for (ObjectMap.Entry<String, WeeklyOfferData> entry : weeklyOffersMap) {
            if (entry.value.getProductID().equals(productID)) {
                return entry.value;
            }
        }
        return null;
    }

    /**
     * Copies the keys into a java.util.ArrayList, the type registerProductIds takes. Only ids are
     * sent; prices stay in purchasableProducts for getProductPriceById.
     */
    private void registerProductIDS() {
        ArrayList<String> products = new ArrayList<>();
        for (String key: purchasableProducts.keys()) {
            products.add(key);
        }
        GameApp.getInstance().getPurchaseManager().registerProductIds(products);
    }

    /**
     * Parses the XML root and takes its skill children. AbstractSkill.generateFor builds each
     * skill, its index is set to 0, and it is keyed by its id, so a repeated id replaces the
     * earlier skill. Like readTokensData, this ignores testing.
     */
    private void readMasterSkills() {
        XmlReader reader = new XmlReader();
        XmlReader.Element root = reader.parse(Gdx.files.internal("data/masterSkills.xml"));
        Array<XmlReader.Element> skillArray = root.getChildrenByName("skill");


        for (XmlReader.Element skillElement : skillArray) {

            AbstractSkill skill = AbstractSkill.generateFor(skillElement);
            skill.setIndex(0);
            skillMap.put(skill.getId(), skill);
        }

    }


    public AbstractSkill getSkillById(int skillId) {
        return skillMap.get(skillId);
    }

    public IntMap<AbstractSkill> getSkillMap() {
        return skillMap;
    }

    public IntMap<AchievementData> getAchievementDataMap() {
        return achievementDataMap;
    }

    public Array<AchievementData> getAchievementDataArray() {
        return achievementDataArray;
    }

    public Array<ShopCoinPacksData> getLteShopCoinsDataArray() {
        return lteShopCoinsDataArray;
    }

    public EventOfferData getLTELevelUpRewardData(String offerID) {
        return lteLevelUpRewarsMap.get(offerID);
    }

    public MasterListData getLTEMastersData(String offerID) {
        return lteMasterDataMap.get(offerID);
    }

    public MaterialListData getLTEMaterialsData(String eventID) {
        return lteMaterialsMap.get(eventID);
    }

    public RecipeListData getLTERecipesData(String eventID) {
        return lteRecipesMap.get(eventID);
    }

    public QuestGroupListData getLTEQuestsData(String eventID) {
        return lteQuestGroupMap.get(eventID);
    }

    public Array<BuildingBoosterData> getLteMineAreaBoosters() {
        return lteMineAreaBoosters;
    }

    public Array<BuildingBoosterData> getLteRecipeBuildingAreaBoosters() {
        return lteRecipeBuildingAreaBoosters;
    }

    private void readLTEQuests() {
        lteQuestGroupMap = new ObjectMap<>();

        if (testing) {
            jsonValue = new JsonReader().parse(Gdx.files.local("data/lte/lteQuests.json").readString());
        } else {
            jsonValue = new JsonReader().parse(Gdx.files.internal("data/lte/lteQuests.json").readString());
        }

        for (JsonValue value : jsonValue) {
            QuestGroupListData data = new QuestGroupListData(value);
            lteQuestGroupMap.put(data.getEventId(), data);
        }

    }

    private void readLTERecipes() {
        lteRecipesMap = new ObjectMap<>();

        if (testing) {
            jsonValue = new JsonReader().parse(Gdx.files.local("data/lte/lteRecipes.json").readString());
        } else {
            jsonValue = new JsonReader().parse(Gdx.files.internal("data/lte/lteRecipes.json").readString());
        }

        for (JsonValue value : jsonValue) {
            RecipeListData data = new RecipeListData(value);
            lteRecipesMap.put(data.getEventId(), data);
        }
    }

    private void readLTEMaterials() {
        lteMaterialsMap = new ObjectMap<>();

        if (testing) {
            jsonValue = new JsonReader().parse(Gdx.files.local("data/lte/lteMaterials.json").readString());
        } else {
            jsonValue = new JsonReader().parse(Gdx.files.internal("data/lte/lteMaterials.json").readString());
        }

        for (JsonValue value : jsonValue) {
            MaterialListData data = new MaterialListData(value);
            lteMaterialsMap.put(data.getEventId(), data);
        }
    }

    private void readLTELevelUpRewards() {
        lteLevelUpRewarsMap = new ObjectMap<>();
        if (testing) {
            jsonValue = new JsonReader().parse(Gdx.files.local("data/lte/lteLevelUpRewards.json").readString());
        } else {
            jsonValue = new JsonReader().parse(Gdx.files.internal("data/lte/lteLevelUpRewards.json").readString());
        }

        for (JsonValue value : jsonValue) {
            EventOfferData data = new EventOfferData(value);
            lteLevelUpRewarsMap.put(data.getEventId(), data);
        }
    }

    private void readLTEMasterDatas() {
        if (testing) {
            jsonValue = new JsonReader().parse(Gdx.files.local("data/lte/lteMasters.json").readString());
        } else {
            jsonValue = new JsonReader().parse(Gdx.files.internal("data/lte/lteMasters.json").readString());
        }

        lteMasterDataMap = new ObjectMap<>();

        for (JsonValue value : jsonValue) {
            MasterListData data = new MasterListData(value);
            lteMasterDataMap.put(data.getEventId(), data);
        }

    }

    public MineAreasData getLTEMineAreasData (String eventId) {
        return lteMineAreasMap.get(eventId);
    }

    public MineConfigData getMineConfigData(String mineId) {
        return mineAreasMap.get(mineId);
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public Array<BuildingBoosterData> getMineAreaBoosters() {
        return mineAreaBoosters;
    }

    /**
     * Scans the list returned by getMineAreaBoosters and returns the first booster with an equal
     * id, or null.
     */
    public BuildingBoosterData getMineAreaBoosterById(String id) {
        for (BuildingBoosterData data : getMineAreaBoosters()) {
            if (data.getId().equals(id)) {
                return data;
            }
        }
        return null;
    }

    /**
     * Reads lteMineAreaBoosters through its getter, so readLteData must have run before this is
     * called.
     */
    public BuildingBoosterData getLTEMineAreaBoosterById(String id) {
        for (BuildingBoosterData data : getLteMineAreaBoosters()) {
            if (data.getId().equals(id)) {
                return data;
            }
        }
        return null;
    }

    public BuildingBoosterData getLTERecipeBuildingBoosterById(String id) {
        for (BuildingBoosterData data : getLteRecipeBuildingAreaBoosters()) {
            if (data.getId().equals(id)) {
                return data;
            }
        }
        return null;
    }

    /**
     * Epic masters are never picked, and neither are masters whose unlock level is above
     * playerLevel. If nothing qualifies, the first master in file order is returned, so
     * masters.json must not be empty.
     */
    public String getRandomMaster(int playerLevel) {
        Array<String> temp = new Array<>();
        for (MasterData masterData : mastersList) {
            if (masterData.getRarity() != Rarity.EPIC) {
                if (masterData.getUnlockLevel() <= playerLevel) {
                    temp.add(masterData.getId());
                }
            }
        }
        // For example, with masters A (common, unlock 1), B (rare, unlock 5) and C (epic, unlock
        // 1) and playerLevel 3, only A qualifies and is always returned.
        int i = temp.size;
        if (i == 0) {
            return mastersList.get(0).getId();
        } else {
            // MathUtils.random(int) includes both ends, so random(i - 1) picks an index from 0 to
            // i-1 with equal chance.
            return temp.get(MathUtils.random(i - 1));
        }
    }

    /**
     * Picks uniformly among all masters, epic ones included, with no level check. Five masters
     * give random(4) and an index from 0 to 4.
     */
    public String getRandomMaster() {
        Array<String> temp = new Array<>();
        for (MasterData masterData : mastersList) {
            temp.add(masterData.getId());
        }
        int i = temp.size;
        return temp.get(MathUtils.random(i - 1));
    }

    /**
     * Only COMMON masters are candidates, so masters.json needs at least one of them for the pick
     * to have a choice.
     */
    public String getRandomCommonMaster() {
        Array<String> temp = new Array<>();
        for (MasterData masterData : mastersList) {
            if (masterData.getRarity() == Rarity.COMMON) {
                temp.add(masterData.getId());
            }
        }
        int i = temp.size;
        return temp.get(MathUtils.random(i - 1));
    }

    public BgData getBgData(String bgIndex) {
        return backgroundMapByName.get(bgIndex);
    }

    // Stores the price only if the product is not registered yet
    public void registerProduct(String productId, float price) {
        // For example, registering "x" at 2.99 and later at 4.99 leaves 2.99. getAndIncrement adds
        // the increment 0 to an existing value, and it stores the given price only for a new key.
        purchasableProducts.getAndIncrement(productId, price, 0);
    }

    // Get price by id
    public float getProductPriceById(String id) {
        // -1 is returned for an id that was never registered, so callers can tell a miss from a
        // registered price.
        return purchasableProducts.get(id, -1);
    }

    /**
     * Filled only through registerUnlockable, in call order. Array keeps duplicates, so an object
     * registered twice is returned twice by getUnlockablesByLevel.
     */
    private Array<IUnlockable> unlockables = new Array<>();
    public void registerUnlockable(IUnlockable unlockable) {
        unlockables.add(unlockable);
    }

    public MiningBuildingUpgradePricesData getMiningBuildingUpgradePriceDataByMineId(String mineId) {
        // When this flag is off, the method returns null even if prices exist for the mine. When
        // it is on, the first entry whose mine id matches wins.
        if (GameConfig.getBoolean("mining_building_material_upgrade_enabled")) {
            for(MiningBuildingUpgradePricesData miningBuildingUpgradePricesData : miningBuildingUpgradePricesDataArray) {
                if (miningBuildingUpgradePricesData.getMineId().equals(mineId)) {
                    return miningBuildingUpgradePricesData;
                }
            }
        }
        return null;
    }

    /**
     * Builds a new array on each call, holding every unlockable whose unlockLevel equals level
     * exactly, in registration order. The result is empty, not null, when nothing matches.
     */
    public Array<IUnlockable> getUnlockablesByLevel(int level) {
        Array<IUnlockable> temp = new Array<>();
        for (IUnlockable unlockable : unlockables) {
            if (unlockable.unlockLevel() == level) {
                temp.add(unlockable);
            }
        }

        return temp;
    }

    /**
     * Mine area ids take precedence. An id known as a mine returns its segment count, so a mine
     * with 4 segments gives 4, and any other id is passed on to BuildingsData.
     */
    public int getSlotCountForISlottableBuilding(String buildingId) {
        if (mineAreasMap.containsKey(buildingId)) {
            return mineAreasMap.get(buildingId).getSegmentsCount();
        }

        return buildingsData.getSlotCountForISlottableBuilding(buildingId);
    }
}
