/*
 * Generates, restores and resets the player's set of three daily quests and the mega reward paid
 * once all of them are claimed. makeNewQuestGroup filters the quest types and rolls three quest
 * records with random targets and rewards. It stores them, plus a random big reward, in player
 * data; initActiveQuests then turns the stored records into quest objects in activeQuests, and a
 * reset timer is started. Reaching APPEAR_LEVEL or the reset timer finishing creates a new group,
 * UI readiness restores the saved group or creates one, and completion and claim events refresh
 * the HUD icon and pay the big reward.
 */
package com.dralevia.digdeep.managers;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.controllers.MiningBuildingController;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.data.gamedata.RecipeData;
import com.dralevia.digdeep.data.gamedata.ShopCardPackData;
import com.dralevia.digdeep.data.gamedata.TimeBenderData;
import com.dralevia.digdeep.data.rewardData.AbstractRewardData;
import com.dralevia.digdeep.data.rewardData.CardPackRewardData;
import com.dralevia.digdeep.data.rewardData.CoinsRewardData;
import com.dralevia.digdeep.data.rewardData.CrystalsRewardData;
import com.dralevia.digdeep.data.rewardData.IdleTimeRewardData;
import com.dralevia.digdeep.data.rewardData.TimeBenderRewardData;
import com.dralevia.digdeep.data.userdata.DailyQuestUserData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.TimerFinishedEvent;
import com.dralevia.digdeep.events.UIReadyEvent;
import com.dralevia.digdeep.events.analytics.DailyQuestClaimedEvent;
import com.dralevia.digdeep.events.analytics.DailyQuestCompleteEvent;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.firebase.LevelChangeEvent;
import com.dralevia.digdeep.quests.dailyQuests.AbstractDailyQuest;
import com.dralevia.digdeep.quests.dailyQuests.ContractDailyQuest;
import com.dralevia.digdeep.quests.dailyQuests.GainCoinsDailyQuest;
import com.dralevia.digdeep.quests.dailyQuests.GainResourceDailyQuest;
import com.dralevia.digdeep.quests.dailyQuests.OfficePaperDailyQuest;
import com.dralevia.digdeep.quests.dailyQuests.TapInnerFloorDailyQuest;
import com.dralevia.digdeep.quests.dailyQuests.TapMiningFloorDailyQuest;
import com.dralevia.digdeep.quests.dailyQuests.TaxCollectingDailyQuest;
import com.dralevia.digdeep.quests.dailyQuests.UpgradeMiningFloorDailyQuest;
import com.dralevia.digdeep.ui.widgets.DailyQuestWidget;
import com.dralevia.digdeep.utils.ItemTags;

import java.util.Iterator;

import com.badlogic.gdx.math.MathUtils;

import app.context.GameApp;

public class DailyQuestManager implements IObserver {

	/**
	 * Player level at which daily quests begin: onLevelUP starts them on reaching exactly this
	 * level, and onUIReadyEvent starts them for any level at or above it.
	 */
	public static final int APPEAR_LEVEL = 14;
	public static final String DAILY_QUEST_RESET_TIMER_KEY = "daily_quest_reset_timer_key";
	/**
	 * Duration passed to the timer manager for the reset timer: 24*60*60 = 86400.
	 */
	public static final int DAILY_QUEST_RESET_TIMER = 24*60*60;
	/**
	 * The upgrade-mining quest is offered only while the remaining upgrades across all mining
	 * buildings exceed this value.
	 */
	public static final int MINING_BUILDING_UPGRADE_CAP = 25;

	/**
	 * Live quest objects rebuilt from player data by initActiveQuests; the completion and claim
	 * checks read only this list.
	 */
	private Array<AbstractDailyQuest> activeQuests = new Array<>();
	/**
	 * Candidate mega rewards; makeNewQuestGroup picks one at random for each new group.
	 */
	private Array<AbstractRewardData> bigRewardsList;

	/**
	 * True while initActiveQuests rebuilds activeQuests; onQuestClaimEvent ignores claims during
	 * that window, so a partly built list never triggers the mega reward check.
	 */
	private boolean initiating;

	public DailyQuestManager() {
		EventManager.getInstance().registerObserver(this);

		initBigRewardList();
	}

	/**
	 * Each constant's key is the string stored as a DailyQuestUserData type, and initActiveQuests
	 * matches it again to choose the quest class.
	 */
	public enum DailyQuestType {
		GAIN_COINS("gain_coins"),
		GAIN_RESOURCES("gain_resources"),
		OFFICE_PAPER("office_paper"),
		CONTRACT("contract"),
		TAP_MINING_BUILDING("tap_mining_building"),
		TAP_INNER_BUILDING("tap_inner_building"),
		UPGRADE_MINING("upgrade_mining"),
		TAX_COLLECTING("tax_collecting");

		private final String key;

		DailyQuestType (String key) {
			this.key = key;
		}
	}


	/**
	 * The target scales with a level tier: level / 10, clamped to 1..3, times 3..5 inclusive.
	 * Level 22 gives tier 2 and 6 to 10 contracts; level 45 gives tier 4, clamped to 3, so 9 to
	 * 15. The reward is, with even odds, 1 or 2 crystals or 1.1 to 2.5 times the level's coin
	 * amount truncated to long.
	 */
	private DailyQuestUserData generateContractQuest () {
		int level = GameApp.getInstance().getPlayerData().getLevel();
		int probId = level / 10;
		if (probId < 1) {
			probId = 1;
		} else if (probId > 3) {
			probId = 3;
		}
		int contractCount = probId * MathUtils.random(3, 5);

		AbstractRewardData rewardData;

		if (MathUtils.randomBoolean()) {
			rewardData = new CrystalsRewardData(MathUtils.random(1, 2) );
		} else {
			rewardData = new CoinsRewardData(   (long) (GameApp.getInstance().getPlayerData().getLevelCoinsAmount() * MathUtils.random(1.1f, 2.5f))   );
		}

		return new DailyQuestUserData(DailyQuestType.CONTRACT.key, "", contractCount, rewardData );
	}

	/**
	 * The target is 7 to 15 times the level's coin amount, so it grows with level; the reward is
	 * always 1 or 2 crystals.
	 */
	private DailyQuestUserData generateGainCoinsQuest () {
		int coinsLevelCount = MathUtils.random(7, 15);
		long coinsAmount = GameApp.getInstance().getPlayerData().getLevelCoinsAmount() * coinsLevelCount;

		AbstractRewardData rewardData = new CrystalsRewardData( MathUtils.random(1, 2) );

		return new DailyQuestUserData(DailyQuestType.GAIN_COINS.key, "", coinsAmount, rewardData );
	}

	/**
	 * The material excludes every id in previousIds, so two resource quests in one group ask for
	 * different materials. The base of 500..750 is divided by the material's recipe depth using
	 * integer division: a depth of 2 turns 600 into 300. Crystal rewards here go up to 3.
	 */
	private DailyQuestUserData generateGainResourceQuest (Array<String> previousIds) {
		AbstractRewardData rewardData;

		if (MathUtils.randomBoolean()) {
			rewardData = new CrystalsRewardData(MathUtils.random(1, 3) );
		} else {
			rewardData = new CoinsRewardData(   (long) (GameApp.getInstance().getPlayerData().getLevelCoinsAmount() * MathUtils.random(1.1f, 2.5f))   );
		}

		MaterialData materialData = getRandomAvailableMaterialForGainQuest(previousIds);
		int amount = MathUtils.random(500, 750);

		amount = amount/getMaterialDepth(materialData.getId());


		return new DailyQuestUserData(DailyQuestType.GAIN_RESOURCES.key, materialData.getId(), amount, rewardData );
	}

	/**
	 * Uses the same tier rule as contracts, level / 10 clamped to 1..3, but multiplied by 5..10:
	 * level 14 gives tier 1 and 5 to 10 papers.
	 */
	private DailyQuestUserData generateOfficePaperQuest () {
		int level = GameApp.getInstance().getPlayerData().getLevel();
		int probId = level / 10;
		if (probId < 1) {
			probId = 1;
		} else if (probId > 3) {
			probId = 3;
		}
		int count = probId * MathUtils.random(5, 10);

		AbstractRewardData rewardData;

		if (MathUtils.randomBoolean()) {
			rewardData = new CrystalsRewardData(MathUtils.random(1, 2) );
		} else {
			rewardData = new CoinsRewardData(   (long) (GameApp.getInstance().getPlayerData().getLevelCoinsAmount() * MathUtils.random(1.1f, 2.5f))   );
		}

		return new DailyQuestUserData(DailyQuestType.OFFICE_PAPER.key, "", count, rewardData );
	}

	/**
	 * Tap target of 250 to 300, independent of level.
	 */
	private DailyQuestUserData generateTapOnInnerQuest () {
		int count = MathUtils.random(250, 300);

		AbstractRewardData rewardData;

		if (MathUtils.randomBoolean()) {
			rewardData = new CrystalsRewardData(MathUtils.random(1, 2) );
		} else {
			rewardData = new CoinsRewardData(   (long) (GameApp.getInstance().getPlayerData().getLevelCoinsAmount() * MathUtils.random(1.1f, 2.5f))   );
		}

		return new DailyQuestUserData(DailyQuestType.TAP_INNER_BUILDING.key, "", count, rewardData );
	}

	/**
	 * Tap target of 200 to 330, independent of level.
	 */
	private DailyQuestUserData generateTapOnMiningQuest () {
		int count = MathUtils.random(200, 330);

		AbstractRewardData rewardData;

		if (MathUtils.randomBoolean()) {
			rewardData = new CrystalsRewardData(MathUtils.random(1, 2) );
		} else {
			rewardData = new CoinsRewardData(   (long) (GameApp.getInstance().getPlayerData().getLevelCoinsAmount() * MathUtils.random(1.1f, 2.5f))   );
		}

		return new DailyQuestUserData(DailyQuestType.TAP_MINING_BUILDING.key, "", count, rewardData );
	}

	/**
	 * The target is level times 7..10; at level 20 that is 140 to 200.
	 */
	private DailyQuestUserData generateTaxQuest () {
		int level = GameApp.getInstance().getPlayerData().getLevel();
		int probId = MathUtils.random(7, 10);
		int amount = level * probId;

		AbstractRewardData rewardData;

		if (MathUtils.randomBoolean()) {
			rewardData = new CrystalsRewardData(MathUtils.random(1, 2) );
		} else {
			rewardData = new CoinsRewardData(   (long) (GameApp.getInstance().getPlayerData().getLevelCoinsAmount() * MathUtils.random(1.1f, 2.5f))   );
		}

		return new DailyQuestUserData(DailyQuestType.TAX_COLLECTING.key, "", amount, rewardData );
	}

	/**
	 * Target of 20 to 25 upgrades; makeNewQuestGroup offers this type only when more than
	 * MINING_BUILDING_UPGRADE_CAP upgrades remain.
	 */
	private DailyQuestUserData generateUpdateMiningQuest () {
		int amount = MathUtils.random(20, 25);

		AbstractRewardData rewardData;

		if (MathUtils.randomBoolean()) {
			rewardData = new CrystalsRewardData(MathUtils.random(1, 2) );
		} else {
			rewardData = new CoinsRewardData(   (long) (GameApp.getInstance().getPlayerData().getLevelCoinsAmount() * MathUtils.random(1.1f, 2.5f))   );
		}

		return new DailyQuestUserData(DailyQuestType.UPGRADE_MINING.key, "", amount, rewardData );
	}

	/**
	 * Measures recipe nesting recursively. A material with no recipe scores 0, and a recipe scores
	 * 1 plus the scores of its ingredients, ignoring ingredient amounts. A recipe with two raw
	 * ingredients gives 1; if one of those ingredients has such a recipe of its own, the result is
	 * 1 + 1 = 2.
	 */
	private int getMaterialDepth (String materialId) {
		RecipeData recipeData = GameApp.getInstance().getGameData().getRecipeById(materialId);

		if (recipeData == null) {
			return 0;
		}

		int depth = 1;
		Iterator<com.badlogic.gdx.utils.ObjectIntMap.Entry<String>> iterator = recipeData.getIngredientsMap().iterator();
		while (iterator.hasNext()) {
			com.badlogic.gdx.utils.ObjectIntMap.Entry<String> entry = iterator.next();
			depth += getMaterialDepth(entry.key);
		}

		return depth;
	}

	private void initActiveQuests () {
		initiating = true;
		activeQuests.clear();

		// Each saved record becomes the quest class that matches its type key; a record with an
		// unknown key is skipped.
		Array<DailyQuestUserData> userDataList = GameApp.getInstance().getPlayerData().getDailyQuestGroup().getQuestsList();
		for (DailyQuestUserData userData: userDataList) {

			if (userData.getType().equals(DailyQuestType.GAIN_RESOURCES.key)) {
				// The resource quest receives the material looked up from the id stored as the
				// record's extra data.
				MaterialData mat = GameApp.getInstance().getGameData().getMaterialById(userData.getExtraData());
				activeQuests.add(new GainResourceDailyQuest(userData, mat));
			} else if (userData.getType().equals(DailyQuestType.GAIN_COINS.key)) {
				activeQuests.add(new GainCoinsDailyQuest(userData));
			} else if (userData.getType().equals(DailyQuestType.TAP_MINING_BUILDING.key)) {
				activeQuests.add(new TapMiningFloorDailyQuest(userData));
			} else if (userData.getType().equals(DailyQuestType.TAP_INNER_BUILDING.key)) {
				activeQuests.add(new TapInnerFloorDailyQuest(userData));
			} else if (userData.getType().equals(DailyQuestType.CONTRACT.key)) {
				activeQuests.add(new ContractDailyQuest(userData));
			} else if (userData.getType().equals(DailyQuestType.OFFICE_PAPER.key)) {
				activeQuests.add(new OfficePaperDailyQuest(userData));
			} else if (userData.getType().equals(DailyQuestType.UPGRADE_MINING.key)) {
				activeQuests.add(new UpgradeMiningFloorDailyQuest(userData));
			} else if (userData.getType().equals(DailyQuestType.TAX_COLLECTING.key)) {
				activeQuests.add(new TaxCollectingDailyQuest(userData));
			}

		}
		initiating = false;

		// The HUD icon is refreshed after each rebuild, so its count matches the new list.
		updateDailyQuestIconWidget();
	}

	/**
	 * Builds the four candidate mega rewards: 10 crystals, a 4-card pack set to wildcard, an
	 * idle-time reward of amount 60*60, and a time bender built with 20*60 and 0.
	 */
	private void initBigRewardList () {
		bigRewardsList = new Array<>();

		CrystalsRewardData bronze = new CrystalsRewardData(10);
		bigRewardsList.add(bronze);

		ShopCardPackData shopCardPackData = new ShopCardPackData();
		shopCardPackData.setAllCardsCount(4);
		shopCardPackData.setToWildcard();

		CardPackRewardData cardPackRewardData = new CardPackRewardData(shopCardPackData);
		bigRewardsList.add(cardPackRewardData);

		IdleTimeRewardData idleTimeRewardData = new IdleTimeRewardData();
		idleTimeRewardData.setAmount(60*60);
		bigRewardsList.add(idleTimeRewardData);

		TimeBenderData timeBenderData = new TimeBenderData("daily_quest_reward_bender", "ui-time-warp-bronze", 20*60, 0);

		TimeBenderRewardData timeBenderRewardData = new TimeBenderRewardData(timeBenderData);
		bigRewardsList.add(timeBenderRewardData);
	}

	/**
	 * Sums maxLevel - (level + 1) over all mining buildings. Two buildings with max 30 at levels
	 * 10 and 15 give 19 + 14 = 33, which exceeds 25, so the quest may be offered.
	 */
	private boolean isUpgradeMiningAvailable () {
		Array<MiningBuildingController> miningBuildingControllers = GameApp.getInstance().getMiningBuildingsManager().getMiningBuildings();
		int upgradeLeft = 0;
		for (MiningBuildingController controller: miningBuildingControllers) {
			int left = controller.getMaxLevel() - (controller.getLevel() + 1);
			upgradeLeft += left;
		}
		return upgradeLeft > MINING_BUILDING_UPGRADE_CAP;
	}

	private void makeNewQuestGroup () {
		// The mega reward is chosen and stored first, before any quest is rolled.
		AbstractRewardData megaRewardData = bigRewardsList.random();
		GameApp.getInstance().getPlayerData().setDailyQuestReward(megaRewardData);

		Array<String> previousIds = new Array<>();

		// Candidate types in enum order, dropping upgrade-mining when too few upgrades remain and
		// contracts below level 22.
		Array<DailyQuestType> types = new Array<>();
		for (DailyQuestType type: DailyQuestType.values()) {

			if (type == DailyQuestType.UPGRADE_MINING) {
				if (!isUpgradeMiningAvailable()) {
					continue;
				}
			}

			if (type == DailyQuestType.CONTRACT) {
				if (GameApp.getInstance().getPlayerData().getLevel() < 22) {
					continue;
				}
			}

			types.add(type);
		}

		// GAIN_RESOURCES stays selectable, other types are picked at most once
		DailyQuestType questType1 = types.random();


		// Each branch generates the record for the drawn type. GAIN_RESOURCES records its material
		// in previousIds instead; every other type is removed from types so later draws cannot
		// repeat it.
		DailyQuestUserData quest1 = null;
		if (questType1 == DailyQuestType.GAIN_RESOURCES) {
			quest1 = generateGainResourceQuest(previousIds);
			previousIds.add(quest1.getExtraData());
		} else if (questType1 == DailyQuestType.GAIN_COINS) {
			quest1 = generateGainCoinsQuest();
			types.removeValue(DailyQuestType.GAIN_COINS, false);
		} else if (questType1 == DailyQuestType.OFFICE_PAPER) {
			quest1 = generateOfficePaperQuest();
			types.removeValue(DailyQuestType.OFFICE_PAPER, false);
		} else if (questType1 == DailyQuestType.TAP_MINING_BUILDING) {
			quest1 = generateTapOnMiningQuest();
			types.removeValue(DailyQuestType.TAP_MINING_BUILDING, false);
		} else if (questType1 == DailyQuestType.TAP_INNER_BUILDING) {
			quest1 = generateTapOnInnerQuest();
			types.removeValue(DailyQuestType.TAP_INNER_BUILDING, false);
		} else if (questType1 == DailyQuestType.UPGRADE_MINING) {
			quest1 = generateUpdateMiningQuest();
			types.removeValue(DailyQuestType.UPGRADE_MINING, false);
		} else if (questType1 == DailyQuestType.CONTRACT) {
			quest1 = generateContractQuest();
			types.removeValue(DailyQuestType.CONTRACT, false);
		} else if (questType1 == DailyQuestType.TAX_COLLECTING) {
			quest1 = generateTaxQuest();
			types.removeValue(DailyQuestType.TAX_COLLECTING, false);
		}

		// The second and third draws repeat the same dispatch over the reduced list.
		DailyQuestType questType2 = types.random();
		DailyQuestUserData quest2 = null;
		if (questType2 == DailyQuestType.GAIN_RESOURCES) {
			quest2 = generateGainResourceQuest(previousIds);
			previousIds.add(quest2.getExtraData());
		} else if (questType2 == DailyQuestType.GAIN_COINS) {
			quest2 = generateGainCoinsQuest();
			types.removeValue(DailyQuestType.GAIN_COINS, false);
		} else if (questType2 == DailyQuestType.OFFICE_PAPER) {
			quest2 = generateOfficePaperQuest();
			types.removeValue(DailyQuestType.OFFICE_PAPER, false);
		} else if (questType2 == DailyQuestType.TAP_MINING_BUILDING) {
			quest2 = generateTapOnMiningQuest();
			types.removeValue(DailyQuestType.TAP_MINING_BUILDING, false);
		} else if (questType2 == DailyQuestType.TAP_INNER_BUILDING) {
			quest2 = generateTapOnInnerQuest();
			types.removeValue(DailyQuestType.TAP_INNER_BUILDING, false);
		} else if (questType2 == DailyQuestType.UPGRADE_MINING) {
			quest2 = generateUpdateMiningQuest();
			types.removeValue(DailyQuestType.UPGRADE_MINING, false);
		} else if (questType2 == DailyQuestType.CONTRACT) {
			quest2 = generateContractQuest();
			types.removeValue(DailyQuestType.CONTRACT, false);
		} else if (questType2 == DailyQuestType.TAX_COLLECTING) {
			quest2 = generateTaxQuest();
			types.removeValue(DailyQuestType.TAX_COLLECTING, false);
		}


		DailyQuestType questType3 = types.random();
		DailyQuestUserData quest3 = null;
		if (questType3 == DailyQuestType.GAIN_RESOURCES) {
			quest3 = generateGainResourceQuest(previousIds);
			previousIds.add(quest3.getExtraData());
		} else if (questType3 == DailyQuestType.GAIN_COINS) {
			quest3 = generateGainCoinsQuest();
			types.removeValue(DailyQuestType.GAIN_COINS, false);
		} else if (questType3 == DailyQuestType.OFFICE_PAPER) {
			quest3 = generateOfficePaperQuest();
			types.removeValue(DailyQuestType.OFFICE_PAPER, false);
		} else if (questType3 == DailyQuestType.TAP_MINING_BUILDING) {
			quest3 = generateTapOnMiningQuest();
			types.removeValue(DailyQuestType.TAP_MINING_BUILDING, false);
		} else if (questType3 == DailyQuestType.TAP_INNER_BUILDING) {
			quest3 = generateTapOnInnerQuest();
			types.removeValue(DailyQuestType.TAP_INNER_BUILDING, false);
		} else if (questType3 == DailyQuestType.UPGRADE_MINING) {
			quest3 = generateUpdateMiningQuest();
			types.removeValue(DailyQuestType.UPGRADE_MINING, false);
		} else if (questType3 == DailyQuestType.CONTRACT) {
			quest3 = generateContractQuest();
			types.removeValue(DailyQuestType.CONTRACT, false);
		} else if (questType3 == DailyQuestType.TAX_COLLECTING) {
			quest3 = generateTaxQuest();
			types.removeValue(DailyQuestType.TAX_COLLECTING, false);
		}


		// All three records are appended to the player's group before initActiveQuests reads the
		// group back.
		GameApp.getInstance().getPlayerData().addQuestToDailyQuestGroup(quest1);
		GameApp.getInstance().getPlayerData().addQuestToDailyQuestGroup(quest2);
		GameApp.getInstance().getPlayerData().addQuestToDailyQuestGroup(quest3);

		initActiveQuests();

		// The reset timer is started last; when it runs out, onTimerFinishEvent builds the next
		// group, and onUIReadyEvent treats a running timer as a saved group to restore.
		GameApp.getInstance().getTimerManager().addTimer(DAILY_QUEST_RESET_TIMER_KEY, DAILY_QUEST_RESET_TIMER);
	}

	/**
	 * Shows the count of completed but unclaimed quests, or the reset countdown when there are
	 * none.
	 */
	private void updateDailyQuestIconWidget () {
		Array<AbstractDailyQuest> completedQuests = getToBeClaimedQuests();
		int completedCount = completedQuests.size;
		DailyQuestWidget dailyQuestWidget = GameApp.getInstance().getHud().getDailyQuestIconWidget();

		if (completedCount == 0) {
			dailyQuestWidget.showResetTimer();
		} else {
			dailyQuestWidget.showCompleted(completedCount);
		}

	}

	/**
	 * Keeps recipes unlocked at least 3 levels below the player's level that are not tagged makery
	 * and not in previousIds, then returns the material for one of them at random. At level 20, a
	 * recipe unlocking at 17 is allowed and one unlocking at 18 is not.
	 */
	public MaterialData getRandomAvailableMaterialForGainQuest (Array<String> previousIds) {
		Array<String> availableIds = new Array<>();

		Iterator<RecipeData> iterator = GameApp.getInstance().getGameData().getRecipesList().iterator();
		while (iterator.hasNext()) {
			RecipeData recipeData = iterator.next();
			if (recipeData.getUnlockLevel() > GameApp.getInstance().getPlayerData().getLevel() - 3 || recipeData.getMaterialData().getTags().contains(ItemTags.makeryTag, false) || previousIds.contains(recipeData.getId(), false)) {
				continue;
			}

			availableIds.add(recipeData.getId());
		}

		String id = availableIds.random();

		return GameApp.getInstance().getGameData().getMaterialById(id);
	}

	/**
	 * Returns true on an empty list, since no quest fails the check.
	 */
	public boolean checkIfAllQuestsAreCompleted () {
		for (AbstractDailyQuest quest: activeQuests) {
			if (!quest.isCompleted()) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Also true on an empty list; onQuestClaimEvent uses this to decide when the mega reward is
	 * due.
	 */
	public boolean checkIfAllQuestsAreClaimed () {
		for (AbstractDailyQuest quest: activeQuests) {
			if (!quest.isClaimed()) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Collects quests that are completed and not yet claimed. It loops over a copy of
	 * activeQuests, so this loop does not share the list's own iterator.
	 */
	public Array<AbstractDailyQuest> getToBeClaimedQuests () {
		Array<AbstractDailyQuest> list = new Array<>();

		for (AbstractDailyQuest quest: activeQuests.toArray(AbstractDailyQuest.class)) {
			if (quest.isCompleted() && !quest.isClaimed()) {
				list.add(quest);
			}
		}

		return list;
	}

	@EventHandler
	public void onLevelUP (LevelChangeEvent event) {
		// Fires only on reaching exactly APPEAR_LEVEL; players already past it get their quests
		// through onUIReadyEvent.
		if (event.getLevel() == APPEAR_LEVEL) {
			makeNewQuestGroup();


			// The dialog is rebuilt after the group exists, so it lists the new quests.
			GameApp.getInstance().getDialogManager().getDailyQuestsDialog().initQuests();
			GameApp.getInstance().getDialogManager().getDailyQuestsDialog().buildTaskList();

			GameApp.getInstance().getHud().addDailyQuestsIconWidget();
		}
	}

	@EventHandler
	public void onQuestCompleteEvent (DailyQuestCompleteEvent event) {
		updateDailyQuestIconWidget();
	}

	@EventHandler
	public void onQuestClaimEvent (DailyQuestClaimedEvent event) {
		if (!initiating) {
			if (checkIfAllQuestsAreClaimed()) {
				// When the last quest is claimed, the dialog animation starts at once, and a
				// libGDX Timer task pays the mega reward 1.5 seconds later.
				GameApp.getInstance().getDialogManager().getDailyQuestsDialog().bigRewardAnim();

				Timer.instance().schedule(new Timer.Task() {
					@Override
					public void run() {
						// The reward is read from player data when the task runs; crystal rewards
						// also fly their amount from the dialog's main reward position.
						GameApp.getInstance().getPlayerData().getDailyQuestGroup().getRewardData().reward(OriginType.daily_quest, Origin.mega_reward);
						if (GameApp.getInstance().getPlayerData().getDailyQuestGroup().getRewardData() instanceof CrystalsRewardData) {
							GameApp.getInstance().getEffectsManager().flyCrystals(GameApp.getInstance().getDialogManager().getDailyQuestsDialog().getMainRewardTablePos(), (int)GameApp.getInstance().getPlayerData().getDailyQuestGroup().getRewardData().getAmount());
						}
						// Saving after the payout persists the mega reward that was just granted.
						GameApp.getInstance().getSaveManager().save();
						GameApp.getInstance().getSaveManager().forceSave();
					}
				}, 1.5f);
			}
			// The icon refresh runs for every claim outside a rebuild, whether or not all quests
			// are claimed.
			updateDailyQuestIconWidget();
		}
	}

	@EventHandler
	public void onTimerFinishEvent (TimerFinishedEvent event) {
		// Only the daily reset timer matters here; other timer keys are ignored.
		if (event.getTimerKey().equals(DAILY_QUEST_RESET_TIMER_KEY)) {

			// Old quests and progress are cleared before the new group is built, and the dialog is
			// refreshed afterwards.
			activeQuests.clear();
			GameApp.getInstance().getPlayerData().clearDailyQuestsProgressMap();

			makeNewQuestGroup();

			GameApp.getInstance().getDialogManager().getDailyQuestsDialog().initQuests();
			GameApp.getInstance().getDialogManager().getDailyQuestsDialog().buildTaskList();

		}
	}

	@EventHandler
	public void onUIReadyEvent (UIReadyEvent event) {
		int level = GameApp.getInstance().getPlayerData().getLevel();
		if (level >= APPEAR_LEVEL) {
			// If no reset timer is running, there is no current group, so progress is cleared and
			// a fresh group is made. Otherwise the saved group is rebuilt into quest objects
			// without rerolling.
			if (!GameApp.getInstance().getTimerManager().contains(DAILY_QUEST_RESET_TIMER_KEY)) {
				GameApp.getInstance().getPlayerData().clearDailyQuestsProgressMap();
				makeNewQuestGroup();
			} else {
				initActiveQuests();
			}

			GameApp.getInstance().getDialogManager().getDailyQuestsDialog().initQuests();
			GameApp.getInstance().getDialogManager().getDailyQuestsDialog().buildTaskList();
		}

	}

	/**
	 * Returns the manager's own list, which initActiveQuests and onTimerFinishEvent clear and
	 * refill.
	 */
	public Array<AbstractDailyQuest> getActiveQuests() {
		return activeQuests;
	}
}
