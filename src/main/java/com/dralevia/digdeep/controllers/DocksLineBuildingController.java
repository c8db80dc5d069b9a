/*
 * Drives one numbered dock line through a repeating contract cycle: START shows a contract of
 * requested materials, setProgress spends what the warehouse holds and starts a cargo timer
 * (PROGRESS), setClaim marks the delivery finished (CLAIM), and claimReward pays out imported
 * materials and returns to START with a fresh contract. Each transition writes the new state into
 * the shared TransportLineUserData, saves, switches the panel layout and animation, and then
 * notifies the docks controller or fires an event. Whether a delivery is still running is read
 * from the timer manager under a key derived from the line index.
 */
package com.dralevia.digdeep.controllers;

import app.context.GameApp;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import app.reward.NumericConfig;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.data.userdata.TransportLineUserData;
import com.dralevia.digdeep.events.ClaimDockContractEvent;
import com.dralevia.digdeep.events.EndDockContractEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.SkillMultipliersUpdated;
import com.dralevia.digdeep.events.StartDockContractEvent;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.firebase.FinishNowEvent;
import com.dralevia.digdeep.masters.SkillKeys;
import com.dralevia.digdeep.ui.controllers.DocksLineBuildingPanel;
import com.dralevia.digdeep.utils.ItemTags;
import com.dralevia.digdeep.utils.MathHelper;
import com.dralevia.digdeep.utils.StageCoords;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.math.MathUtils;

import building.view.DocksLineView;

public class DocksLineBuildingController extends BaseController implements IObserver {

    /**
     * Persistent state for this line: its phase, unlock flag and the contract's requested
     * materials and reward. Every transition changes it before saving.
     */
    private final TransportLineUserData docksLineUserData;
    private final int index;
    /**
     * Amounts granted by the last claimReward, kept so that claimIncreasedAmountForAd can add a
     * bonus in proportion to them.
     */
    private final ObjectIntMap<String> receivedMaterials;
    /**
     * Progress source for the UI: the long value is the full cargo duration and the float value is
     * the elapsed time, both zero when no timer runs.
     */
    private NumericConfig cargoTimeProvider;
    private Vector2 uiTmpPos;

    public DocksLineBuildingController(TransportLineUserData docksLineUserData, int index) {
        EventManager.getInstance().registerObserver(this);
        this.docksLineUserData = docksLineUserData;
        this.index = index;

        receivedMaterials = new ObjectIntMap<>();

        cargoTimeProvider = new NumericConfig() {
            @Override
            public float getFloatValue() {
                if (GameApp.getInstance().getTimerManager().contains(getTimerKey())) {
                    // Elapsed time is the duration minus the time left; a duration of 600 with 150
                    // left gives 450.
                    return getLongValue() - GameApp.getInstance().getTimerManager().getTimeLeft(getTimerKey());
                }
                return 0f;
            }

            @Override
            public long getLongValue() {
                if (GameApp.getInstance().getTimerManager().contains(getTimerKey())) {
                    return getCargoDuration();
                } else {
                    return 0;
                }
            }
        };

        init();

    }

    private void makeFirstContract() {
        docksLineUserData.contractData.reward = 100;
        docksLineUserData.contractData.materials.clear();
        docksLineUserData.contractData.materials.put("iron", 1000);
        docksLineUserData.contractData.materials.put("coal", 1000);
        docksLineUserData.contractData.materials.put("copper", 1000);
    }

    /**
     * Called after every render; anchors the panel at the building's x position and half its
     * height, converted to UI coordinates.
     */
    private void updateUIPosition() {
        uiTmpPos = StageCoords.screenToUi(getRenderer().getX(), getRenderer().getY() + getRenderer().getHeight2() / 2f);
        // The width stretches from the anchor to 50 units short of the UI stage's right edge.
        ui.setWidth(GameApp.getInstance().getGameScreen().getUiStage().getWidth() - uiTmpPos.x - 50);
        float prefHeight = ui.getPrefHeight();
        ui.setHeight(prefHeight);
        // Centres the panel vertically on the anchor, then raises it by 10 units.
        ui.setPosition(uiTmpPos.x, uiTmpPos.y - ui.getPrefHeight() / 2f + 10);
    }

    /**
     * Adds (adMultiplier − 1) times each amount from the last claim, so the total becomes the
     * multiplier times the original; with multiplier 2 and 30 coal claimed, 30 more coal is added.
     * The int cast truncates fractions.
     */
    public void claimIncreasedAmountForAd() {
        for (ObjectIntMap.Entry<String> entry : receivedMaterials) {
            GameApp.getInstance().getPlayerData().getWarehouse().addMaterial(entry.key, (int)(entry.value * (getAdMultiplier() - 1)));
        }
    }

    /**
     * Splits the reward total across the imported materials, credits the warehouse, shows the
     * reward panel and restarts the line with a new contract.
     */
    public void claimReward() {
        int sumOfAll = getRewardAmount();

        int portion = sumOfAll / GameApp.getInstance().getGameData().getImportedMaterialsList().size;
        int totalDistributed = 0;

        for (MaterialData materialData : GameApp.getInstance().getGameData().getImportedMaterialsList()) {
            // Each material draws between a third of the share and the full share, so the draws
            // can never add up to more than the total.
            int rand = MathUtils.random(portion / 3, portion);

            receivedMaterials.put(materialData.getId(), rand);
            totalDistributed += rand;

        }

        // Whatever the draws left out goes to the last material in the list; a total of 100 over
        // three materials gives a share of 33, and draws of 20, 15 and 25 sum to 60, so the last
        // material rises from 25 to 65.
        int remainder = sumOfAll - totalDistributed;
        if (remainder > 0) {
            MaterialData last = GameApp.getInstance().getGameData().getImportedMaterialsList().peek();
            // The key was put in the loop above, so the default is not used and the remainder is
            // added to its drawn amount.
            receivedMaterials.getAndIncrement(last.getId(), remainder, remainder);
        }

        for (ObjectIntMap.Entry<String> entry : receivedMaterials) {
            GameApp.getInstance().getPlayerData().getWarehouse().addMaterial(entry.key, entry.value);
        }

        GameApp.getInstance().getGameScreen().getUiStage().getDocksRewardPanel().show(receivedMaterials, this);

        // Passing true selects the load animation instead of the arrival animation that the plain
        // setStart queues.
        setStart(true);


        ClaimDockContractEvent claimEvent = EventManager.getInstance().obtainEvent(ClaimDockContractEvent.class);
        claimEvent.setDocksLineID(getID());
        EventManager.getInstance().fireEvent(claimEvent);
    }

    /**
     * Fires a finish-now event with a price of zero, then removes the running cargo timer; if no
     * timer exists, the line moves to CLAIM directly.
     */
    public void finishNowForFree() {
        FinishNowEvent event = EventManager.getInstance().obtainEvent(FinishNowEvent.class);
        event.setId(getID());
        event.setPrice(0);
        EventManager.getInstance().fireEvent(event);

        if (GameApp.getInstance().getTimerManager().contains(getTimerKey())) {
            GameApp.getInstance().getTimerManager().removeTimer(getTimerKey());
        } else {
            setClaim();
        }
    }

    /**
     * The base reward from the line's game data, scaled by the docks skill multiplier for this
     * index and rounded; 200 × 1.25 gives 250.
     */
    public int getRewardAmount() {
        float rewardMultiplier = GameApp.getInstance().getSkillManager().getMulValue(SkillKeys.docksCount.of(index));

        int rewardAmount = GameApp.getInstance().getGameData().getBuildingsData().getDocksBuildingData().docksLines.get(index).rewardAmount;

        int reward = Math.round(rewardAmount * rewardMultiplier);
        return reward;
    }

    /**
     * Builds the panel and picks its layout from the player level and the saved state, correcting
     * a state that no longer matches the timers.
     */
    @Override
    protected void initUI() {
        this.ui = new DocksLineBuildingPanel(this);
        GameApp.getInstance().getBuildingsUiManager().addDocksLineBuildingUI((DocksLineBuildingPanel) ui);

        int requiredLevel = GameApp.getInstance().getGameData().getBuildingsData().getDocksBuildingData().docksLines.get(index).unlockLevel;

        if (GameApp.getInstance().getPlayerData().getLevel() < requiredLevel) {
            ((DocksLineBuildingPanel) ui).showLockedLayout(requiredLevel);
            ((DocksLineView)renderer).playIdleAnimation();
        } else {
            if (docksLineUserData.state == TransportLineUserData.State.START) {
                // Apply changes for the start state
                if (docksLineUserData.contractData.materials.size == 0) {
                    if (index == 0) { // first
                        makeFirstContract();
                    } else {
                        makeNewContract();
                    }
                }
                ((DocksLineBuildingPanel) ui).showProgressLayout();
                ((DocksLineView)renderer).queueArrivalAnimation();
            } else if (docksLineUserData.state == TransportLineUserData.State.PROGRESS) {
                // Apply changes for the progress state

                ((DocksLineBuildingPanel) ui).showDeliveredLayout();

                ((DocksLineView)renderer).stopIdleAnimation();

                // A PROGRESS line with no running timer is promoted to CLAIM and saved, so the
                // claim layout is shown instead of the delivery layout.
                if (!GameApp.getInstance().getTimerManager().contains(getTimerKey())) {
                    docksLineUserData.state = TransportLineUserData.State.CLAIM;

                    GameApp.getInstance().getSaveManager().save();
                    GameApp.getInstance().getSaveManager().forceSave();
                    ((DocksLineBuildingPanel) ui).showClaimLayout();
                    ((DocksLineView)renderer).playLoadClaimAnimation();
                }
            } else if (docksLineUserData.state == TransportLineUserData.State.CLAIM) {
                // Apply changes for the claim state
                ((DocksLineBuildingPanel) ui).showClaimLayout();
                ((DocksLineView)renderer).playLoadClaimAnimation();
            }
        }
    }

    /**
     * Replaces the contract with three distinct materials drawn from the warehouse's listed ores,
     * each amount sized from the current reward.
     */
    public void makeNewContract() {
        docksLineUserData.contractData.materials.clear();

        int reward = getRewardAmount();

        docksLineUserData.contractData.reward = reward;

        Array<String> pool = new Array<>();

        for (String materialId : GameApp.getInstance().getPlayerData().getWarehouse().getMaterials().keys()) {
            MaterialData materialData = GameApp.getInstance().getGameData().getMaterialById(materialId);
            if (!materialData.getTags().contains(ItemTags.oreTag, false)) {
                continue;
            }

            // materials of the first segment are skipped until segment 4 is reached
            boolean firstSegmentOnly = GameApp.getInstance().getCurrentMineArea().getMineConfigData().getSegment(0).materialProbabilities.containsKey(materialId) && GameApp.getInstance().getCurrentMineArea().getCurrentSegment() < 4;

            if (firstSegmentOnly) continue;

            if (materialData.getTags().contains(ItemTags.importTag, false)) {
                // never ask for import items
                continue;
            }

            pool.add(materialId);
        }

        // With fewer than three candidates the three draws below would run out, so a fixed set of
        // coal, copper and aluminum is used instead.
        if (pool.size < 3) {
            pool.clear();
            pool.add("coal");
            pool.add("copper");
            pool.add("aluminum");
        }

        // Base amount per material; a reward of 90 gives 90 × 100 / 3 = 3000.
        int comfortableSum = reward * 100 / 3;


        // Three draws without replacement, so each request names a different material.
        for (int i = 0; i < 3; i++) {
            // MathUtils.random(int) is inclusive, so the index can reach every remaining entry in
            // the pool.
            String random = pool.removeIndex(MathUtils.random(pool.size - 1));
            // Raised by a random 5–10 % and truncated; a base of 3000 yields between 3150 and
            // 3300.
            int amount = (int)(comfortableSum * MathUtils.random(1.05f, 1.10f));

            docksLineUserData.contractData.materials.put(random, amount, 0);
        }
    }

    public void onLevelChangeEvent(int level) {
        if (level == GameApp.getInstance().getGameData().getBuildingsData().getDocksBuildingData().docksLines.get(index).unlockLevel) {
            docksLineUserData.isUnlocked = true;
            if (index != 0) {
                setStart();
            }
        }
    }

    /**
     * Marks the delivery finished: saves, shows the claim layout, tells the docks controller and
     * fires an end-of-contract event.
     */
    public void setClaim() {
        docksLineUserData.state = TransportLineUserData.State.CLAIM;

        GameApp.getInstance().getSaveManager().save();
        GameApp.getInstance().getSaveManager().forceSave();
        ((DocksLineBuildingPanel) ui).showClaimLayout();
        ((DocksLineView)renderer).queueArrivalClaimAnimation();

        GameApp.getInstance().getDocksController().setClaim(getID());

        EndDockContractEvent claimDockContractEvent = EventManager.getInstance().obtainEvent(EndDockContractEvent.class);
        claimDockContractEvent.setDocksLineID(getID());
        EventManager.getInstance().fireEvent(claimDockContractEvent);
    }

    /**
     * Spends crystals to end the running delivery early. The price is MathHelper's scaling of the
     * remaining time by 0.7, and a player who can't afford it sees the not-enough-crystals dialog.
     */
    public void setFinishNowProcess() {
        long remaining = GameApp.getInstance().getTimerManager().getTimeLeft(getTimerKey());
        int price = MathHelper.scaleToIntWithFactor(remaining, 0.7f);

        if (GameApp.getInstance().getPlayerData().canAffordCrystals(price)) {
            if (GameApp.getInstance().getTimerManager().contains(getTimerKey())) {
                FinishNowEvent event = EventManager.getInstance().obtainEvent(FinishNowEvent.class);
                event.setId(getID());
                event.setPrice(price);
                EventManager.getInstance().fireEvent(event);
                GameApp.getInstance().getPlayerData().spendCrystals(price, OriginType.finish_now, Origin.docks_cargo);
                if (GameApp.getInstance().getTimerManager().contains(getTimerKey())) {
                    GameApp.getInstance().getTimerManager().removeTimer(getTimerKey());
                } else {
                    setClaim();
                }
            }
        } else {
            GameApp.getInstance().getDialogManager().showNotEnoughCrystals(price);
        }
    }

    /**
     * Ships the contract: spends each requested material up to what the warehouse holds and
     * records it in the start event, then starts the cargo timer and moves the line to PROGRESS.
     */
    public void setProgress() {
        StartDockContractEvent startDockContractEvent = EventManager.getInstance().obtainEvent(StartDockContractEvent.class);
        startDockContractEvent.setDocksLineID(getID());
        // This local counter shadows the field; event material slots are numbered from 1, in the
        // order the contract's keys are iterated.
        int index = 1;
        for (String materialId : docksLineUserData.contractData.materials.keys()) {
            int amount = docksLineUserData.contractData.materials.get(materialId, 0);
            // A shortfall does not block shipping: a request of 3000 with 1200 in stock spends and
            // reports 1200.
            if (amount > GameApp.getInstance().getPlayerData().getWarehouse().getMaterialAmount(materialId)) {
                amount = GameApp.getInstance().getPlayerData().getWarehouse().getMaterialAmount(materialId);
            }

            GameApp.getInstance().getPlayerData().getWarehouse().spend(materialId, amount);
            startDockContractEvent.setMaterials(index, materialId, amount);

            index++;
        }

        startDockContractEvent.setRevenue(getDocksLineUserData().contractData.reward);

        EventManager.getInstance().fireEvent(startDockContractEvent);


        // initUI, both finish-now paths and skipTime check this timer to tell whether the delivery
        // is still running.
        GameApp.getInstance().getTimerManager().addTimer(getTimerKey(), getCargoDuration());
        docksLineUserData.state = TransportLineUserData.State.PROGRESS;

        GameApp.getInstance().getSaveManager().save();
        GameApp.getInstance().getSaveManager().forceSave();
        ((DocksLineBuildingPanel) ui).showDeliveredLayout();
        ((DocksLineView)renderer).queueDepartureAnimation();


        GameApp.getInstance().getDocksController().setProgress(getID());
    }

    public void setStart(boolean afterClaim) {
        docksLineUserData.state = TransportLineUserData.State.START;
        makeNewContract();
        GameApp.getInstance().getSaveManager().save();
        GameApp.getInstance().getSaveManager().forceSave();
        ((DocksLineBuildingPanel) ui).showProgressLayout();
        if (afterClaim) {
            ((DocksLineView)renderer).playLoadAnimation();
        } else  {
            ((DocksLineView)renderer).queueArrivalAnimation();
        }

        GameApp.getInstance().getDocksController().setStart(getID());
    }

    /**
     * Shortens the running cargo timer by the given number of seconds and saves; does nothing when
     * no timer exists.
     */
    public void skipTime(int seconds) {
        if (GameApp.getInstance().getTimerManager().contains(getTimerKey())) {
            GameApp.getInstance().getTimerManager().rescheduleTimer(getTimerKey(), getRemainingTime() - seconds);
            GameApp.getInstance().getSaveManager().save();
            GameApp.getInstance().getSaveManager().forceSave();
        }
    }

    public void setStart() {
        setStart(false);
    }

    public float getAdMultiplier() {
        return GameApp.getInstance().getGameData().getBuildingsData().getDocksBuildingData().docksLines.get(index).adMultiplier;
    }

    public long getCargoDuration() {
        return GameApp.getInstance().getGameData().getBuildingsData().getDocksBuildingData().docksLines.get(index).duration;
    }

    public NumericConfig getCargoTimeProvider() {
        return cargoTimeProvider;
    }

    public TransportLineUserData getDocksLineUserData() {
        return docksLineUserData;
    }

    @Override
    public String getID() {
        return "docks_line_" + index;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return GameApp.getInstance().getGameData().getBuildingsData().getDocksBuildingData().docksLines.get(index).title;
    }

    public int getRefillPrice() {
        return GameApp.getInstance().getGameData().getBuildingsData().getDocksLineRefillPrice(index);
    }

    public long getRemainingTime() {
        return GameApp.getInstance().getTimerManager().getTimeLeft(getTimerKey());
    }

    public String getTimerKey() {
        // Joins a fixed prefix to the ID, giving "docks_line_timerdocks_line_0" for index 0.
        return "docks_line_timer" + getID();
    }

    @Override
    protected void initRenderer() {
        // Anonymous view that repositions the panel after each render so the panel follows the
        // building.
        renderer = new DocksLineView(this, index) {
            @Override
            public void render(com.badlogic.gdx.graphics.g2d.Batch batch) {
                super.render(batch);

                DocksLineBuildingController.this.updateUIPosition();
            }
        };
    }

    /**
     * True when the docks skill for this line raises the reward above its base amount.
     */
    public boolean isRewardBoosted() {
        float mulValue = GameApp.getInstance().getSkillManager().getMulValue(SkillKeys.docksCount.of(index));
        return mulValue > 1;
    }

    public void onMaterialChange(String materialId, int value) {
        ((DocksLineBuildingPanel)ui).onMaterialUpdated(materialId, value);
    }

    public void onNoAdsOfferPurchase() {
        ((DocksLineBuildingPanel) ui).onCreated();
    }


    /**
     * Refreshes the reward text, because getRewardAmount depends on the skill multiplier.
     */
    @EventHandler
    public void onSkillMultipliersUpdated(SkillMultipliersUpdated skillMultipliersUpdated) {
        ((DocksLineBuildingPanel) ui).updateRewardText();
    }


}
