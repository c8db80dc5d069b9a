/*
 * Runs one lab of the office building, chosen by labIndex, which turns coins and time into a
 * random office paper. The constructor loads the lab's config, copies its rarity odds into a
 * working map and builds a time provider for the panel. initUI picks the starting state, and each
 * state setter updates the panel, plays a renderer animation and fires OfficeLabStateChangeEvent.
 * Player actions (unlock, start, finish early, claim) and the shared timer's finish event move the
 * lab between states. The persisted userData holds the unlock flag, the assigned master and any
 * pending paper, and a timer key built from labID ties each timer back to its lab.
 */
package com.dralevia.digdeep.controllers;

import app.context.GameApp;
import app.locale.Language;
import app.locale.LocalizationKey;
import app.locale.Localizer;
import app.events2.NotificationType;
import app.reward.NumericConfig;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.data.gamedata.OfficePaperData;
import com.dralevia.digdeep.data.gamedata.ResearchData;
import com.dralevia.digdeep.data.userdata.ResearchBuildingLabUserData;
import com.dralevia.digdeep.events.AddMasterEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.OfficeLabStateChangeEvent;
import com.dralevia.digdeep.events.OfficePaperChangeEvent;
import com.dralevia.digdeep.events.RemoveMasterEvent;
import com.dralevia.digdeep.events.SkillMultipliersUpdated;
import com.dralevia.digdeep.events.TimerFinishedEvent;
import com.dralevia.digdeep.events.firebase.FinishNowEvent;
import com.dralevia.digdeep.events.firebase.LevelChangeEvent;
import com.dralevia.digdeep.events.firebase.OfficeLabUnlockEvent;
import com.dralevia.digdeep.events.firebase.OfficePaperClaimEvent;
import com.dralevia.digdeep.events.firebase.PaperMakingStartEvent;
import com.dralevia.digdeep.masters.SkillKeys;
import com.dralevia.digdeep.ui.controllers.OfficeLabPanel;
import com.dralevia.digdeep.utils.MathHelper;
import com.dralevia.digdeep.utils.StageCoords;
import com.dralevia.digdeep.utils.WeightedRandom;
import com.dralevia.digdeep.utils.Rarity;

import java.util.Iterator;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import building.view.AbstractOfficeLabView;
import building.view.OfficeLabAView;
import building.view.OfficeLabBView;
import building.view.OfficeLabView;

import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * Observer registered with EventManager in the constructor. State lives partly in this controller
 * and partly in the persisted userData, so both must be kept in step.
 */
public class OfficeLabBuildingController extends BaseController implements IObserver {
    /**
     * Config ID of the lab; it feeds the timer key, getID(), analytics events and the choice of
     * notification type.
     */
    private final String labID;
    public final int labIndex;
    /**
     * Set only by the five state setters; LOCKED covers both a lab below its unlock level and one
     * that can be bought.
     */
    private LabState state;

    private LocalizationKey labNameKey;

    private String claimItemId;

    /**
     * Base run length in the timer manager's units, before it is divided by speedMultiplier.
     */
    private int duration;

    private final int paperMakingPrice;

    /**
     * Odds from config, read but not changed here; recalculateRarities and removeMaster derive
     * tempProbabilities from it.
     */
    private ObjectMap<Rarity, Float> baseProbabilities;

    private int unlockLevel;

    private final int unlockPrice;

    private final String labRenderingSource;

    /**
     * Working odds sampled by getRandomOfficePaper; a master or skill shifts weight from COMMON to
     * RARE here.
     */
    private ObjectMap<Rarity, Float> tempProbabilities;

    /**
     * Panel-facing time source: the float value is time left and the long value is the full
     * boosted run length, both 0 when no timer runs for this lab.
     */
    private NumericConfig paperMakingTimeProvider;

    private ResearchBuildingLabUserData userData;
    /**
     * Reassigned on every rendered frame by updateUIPosition.
     */
    private Vector2 uiTmpPos;
    /**
     * Divisor on run length; 1 means normal speed. For example, a duration of 600 at speed 2 gives
     * a 300 run.
     */
    private float speedMultiplier = 1.0f;

    public OfficeLabBuildingController(ResearchBuildingLabUserData userData, int labIndex) {
        // Registering first means this instance is subscribed before any of its setup code runs.
        EventManager.getInstance().registerObserver(this);

        this.userData = userData;
        this.labID = GameApp.getInstance().getGameData().getBuildingsData().getOfficeBuildingLabID(labIndex);
        this.labIndex = labIndex;
        this.labNameKey = GameApp.getInstance().getGameData().getBuildingsData().getOfficeBuildingLabNameKey(labIndex);
        this.duration = GameApp.getInstance().getGameData().getBuildingsData().getOfficeBuildingLabDuration(labIndex);
        this.paperMakingPrice = GameApp.getInstance().getGameData().getBuildingsData().getOfficenBuildingLabPaperMakingPrice(labIndex);
        this.baseProbabilities = GameApp.getInstance().getGameData().getBuildingsData().getOfficeBuildingLabProbabilities(labIndex);
        this.unlockLevel = GameApp.getInstance().getGameData().getBuildingsData().getOfficeBuildingLabUnlockLevel(labIndex);
        this.unlockPrice = GameApp.getInstance().getGameData().getBuildingsData().getOfficeBuildingLabUnlockPrice(labIndex);
        this.labRenderingSource = GameApp.getInstance().getGameData().getBuildingsData().getOfficeBuildingLabRenderingSource(labIndex);

        // A separate map, so later adjustments to the odds never write into baseProbabilities.
        this.tempProbabilities = new ObjectMap<>();

        for (ObjectMap.Entry<Rarity, Float> entry : baseProbabilities) {
            tempProbabilities.put(entry.key, entry.value);
        }

        // Reads the shared timer live on each call, so the panel sees current values without being
        // pushed updates.
        paperMakingTimeProvider = new NumericConfig() {
            @Override
            public float getFloatValue() {
                String timerKey = getTimerKey();
                if (GameApp.getInstance().getTimerManager().contains(timerKey)) {
                    return GameApp.getInstance().getTimerManager().getTimeLeft(getTimerKey());
                } else {
                    return 0;
                }
            }

            @Override
            public long getLongValue() {
                String timerKey = getTimerKey();
                if (GameApp.getInstance().getTimerManager().contains(timerKey)) {
                    // Reports the total run length rather than elapsed time; paired with the float
                    // value it gives time left against the whole run.
                    return getDuration();
                } else {
                    return 0;
                }
            }
        };

        // Called after every config field and the time provider are set, since the overridden
        // renderer and UI setup read labRenderingSource, labNameKey, baseProbabilities and
        // unlockLevel.
        init();

        // Tags the controller as part of the office group via the inherited tags collection.
        tags.add("office");
    }

    /**
     * Picks the paper to award in a fixed order: a first paper for players who own none, then any
     * missing ingredient of the "bar" research while it is locked, and otherwise a rarity from the
     * weighted odds followed by a uniform pick among papers of that rarity.
     */
    private String getRandomOfficePaper() {
        if (GameApp.getInstance().getPlayerData().getOwnedOfficePapers().size == 0) {
            // A player with an empty paper collection gets this fixed ID, whatever the odds say.
            return "office_paper_1";
        }

        // until the "bar" research is unlocked, hand out its missing ingredients first
        if (!GameApp.getInstance().getPlayerData().isResearchUnlocked("bar")) {
            // Finds which ingredient of the research is rare and which is common; if two
            // ingredients share a rarity, the last one the iterator yields wins.
            String OP_BAR_COMMON = null;
            String OP_BAR_RARE = null;
            ResearchData researchData = GameApp.getInstance().getGameData().getBuildingsData().getResearches().get("bar");
            Iterator<ObjectIntMap.Entry<String>> iterator = researchData.getIngredientsMap().iterator();

            while (iterator.hasNext()) {
                ObjectIntMap.Entry<String> entry = iterator.next();
                if (GameApp.getInstance().getGameData().getOfficePaperByID(entry.key).getRarity() == Rarity.RARE) {
                    OP_BAR_RARE = entry.key;
                } else if (GameApp.getInstance().getGameData().getOfficePaperByID(entry.key).getRarity() == Rarity.COMMON) {
                    OP_BAR_COMMON = entry.key;
                }
            }

            // Sums the counts of every owned paper. For example, two of one paper and one of
            // another give 3.
            int totalAmount = 0;
            Iterator<ObjectIntMap.Entry<String>> isIterator = GameApp.getInstance().getPlayerData().getOwnedOfficePapers().iterator();
            while (isIterator.hasNext()) {
                totalAmount += isIterator.next().value;
            }

            // The common ingredient is checked first, after at least 3 papers in total. A player
            // holding 3 papers but none of it receives it before the rare check runs.
            if (OP_BAR_COMMON != null && totalAmount >= 3) {
                int ownedOfficePaperAmount = GameApp.getInstance().getPlayerData().getOwnedOfficePaper(OP_BAR_COMMON);
                if (ownedOfficePaperAmount == 0) {
                    return OP_BAR_COMMON;
                }
            }


            // The rare ingredient is handed out only once 5 papers are owned and it is still
            // missing.
            if (OP_BAR_RARE != null && totalAmount >= 5) {
                int ownedOfficePaperAmount = GameApp.getInstance().getPlayerData().getOwnedOfficePaper(OP_BAR_RARE);
                if (ownedOfficePaperAmount == 0) {
                    return OP_BAR_RARE;
                }
            }

        }

        // Weights come from tempProbabilities, so master and skill bonuses affect this roll.
        WeightedRandom<Rarity> rarityWeightedRandom = new WeightedRandom<>();
        for (ObjectMap.Entry<Rarity, Float> entry : tempProbabilities) {
            rarityWeightedRandom.setWeight(entry.key, entry.value);
        }
        Rarity nextRandomRarity = rarityWeightedRandom.pick();

        Array<OfficePaperData> papersOfThisRarity = new Array<>();
        Array<OfficePaperData> officePapersList = GameApp.getInstance().getGameData().getOfficePapersList();
        Iterator<OfficePaperData> iterator = officePapersList.iterator();

        while (iterator.hasNext()) {
            OfficePaperData next = iterator.next();
            if (next.getRarity() == nextRandomRarity) {
                papersOfThisRarity.add(next);
            }
        }

        // MathUtils.random(int) returns 0 to the bound inclusive, so size - 1 gives a valid index.
        // Game data must therefore list at least one paper of every rarity that can be picked.
        int nextInt = MathUtils.random(papersOfThisRarity.size - 1);
        OfficePaperData officePaperData = papersOfThisRarity.get(nextInt);

        return officePaperData.getId();
    }


    /**
     * Fired at the end of every state setter, so listeners receive this lab's ID together with the
     * state that was just set.
     */
    private void sendStateChangeEvent() {
        OfficeLabStateChangeEvent officeLabStateChangeEvent = EventManager.getInstance().obtainEvent(OfficeLabStateChangeEvent.class);
        officeLabStateChangeEvent.setLabId(labID);
        officeLabStateChangeEvent.setState(state);
        officeLabStateChangeEvent.setLabId(labID);

        EventManager.getInstance().fireEvent(officeLabStateChangeEvent);
    }

    /**
     * Keeps the ID only in this controller's field; callers store it in userData themselves before
     * calling.
     */
    private void setClaim(String itemId) {
        this.claimItemId = itemId;
        this.state = LabState.READY;

        ((OfficeLabPanel) ui).showReadyState(itemId);

        // Every state setter casts the renderer this way, which holds only for the three view
        // types created in initRenderer.
        AbstractOfficeLabView renderer = (AbstractOfficeLabView) this.renderer;
        renderer.playIdleAnimations();

        sendStateChangeEvent();
    }

    private void setLocked(int unlockLevel) {
        this.state = LabState.LOCKED;

        ((OfficeLabPanel) ui).showLockedState(unlockLevel);

        AbstractOfficeLabView renderer = (AbstractOfficeLabView) this.renderer;
        renderer.playLockedAnimation();

        sendStateChangeEvent();
    }

    private void setProgress(NumericConfig numericConfig) {
        this.state = LabState.PROGRESS;

        ((OfficeLabPanel) ui).showProgress(numericConfig);

        AbstractOfficeLabView renderer = (AbstractOfficeLabView) this.renderer;
        renderer.playWorkingAnimations();

        sendStateChangeEvent();
    }

    /**
     * IDLE state: the panel offers a new run with the given length and coin price.
     */
    private void setStart(int time, int price) {
        this.state = LabState.IDLE;

        ((OfficeLabPanel) ui).showOpenPocket(time, price);

        AbstractOfficeLabView renderer = (AbstractOfficeLabView) this.renderer;
        renderer.playIdleAnimations();

        sendStateChangeEvent();
    }

    /**
     * Still LOCKED, but the panel offers the unlock price instead of the level requirement.
     */
    private void setUnlock(int price) {
        this.state = LabState.LOCKED;

        ((OfficeLabPanel) ui).showUnlockState(price);

        AbstractOfficeLabView renderer = (AbstractOfficeLabView) this.renderer;
        renderer.playLockedAnimation();

        sendStateChangeEvent();
    }

    /**
     * Anchors the panel to the right edge of the building on screen and stretches it to the UI
     * stage's right edge minus a 50-unit margin. It runs after each rendered frame, so the panel
     * follows the building.
     */
    private void updateUIPosition() {
        uiTmpPos = StageCoords.screenToUi(getRenderer().getX() + getRenderer().getWidth2(), getRenderer().getY() + getRenderer().getHeight2() / 2f);
        ui.setWidth((GameApp.getInstance().getGameScreen().getUiStage().getWidth() - uiTmpPos.x) - 50);
        ui.setHeight(ui.getPrefHeight());
        // Subtracting half the preferred height centres the panel vertically on the anchor point.
        ui.setPosition(uiTmpPos.x, uiTmpPos.y - ui.getPrefHeight() / 2f);
    }

    /**
     * A master may sit in only one place. It is pulled from the smelting, crafting, lab and makery
     * slots before being stored here. The makery controller can be null, so it is checked first.
     */
    public void addMaster(String masterID) {
        // The skill manager hears of the assignment before the master is cleared from other slots
        // and stored here; its situation-change hook runs last, once userData holds the new
        // master.
        GameApp.getInstance().getSkillManager().onMasterAssigned(masterID);
        GameApp.getInstance().getSmeltingBuildingController().findAndRemoveMaterFromSlot(masterID);
        GameApp.getInstance().getCraftingController().findAndRemoveMaterFromSlot(masterID);
        GameApp.getInstance().getOfficeBuildingController().findAndRemoveMaterFromLab(masterID);
        if (GameApp.getInstance().getMakeryController() != null) {
            GameApp.getInstance().getMakeryController().findAndRemoveMaterFromSlot(masterID);
        }

        userData.setMasterId(masterID);

        AddMasterEvent addMasterEvent = EventManager.getInstance().obtainEvent(AddMasterEvent.class);
        // The event carries this lab's getID(), so listeners can tell which lab received the
        // master.
        addMasterEvent.setCustomID(getID());
        addMasterEvent.setMasterID(masterID);
        EventManager.getInstance().fireEvent(addMasterEvent);

        GameApp.getInstance().getSkillManager().onManagerSituationChange();
    }

    /**
     * Reads the pending paper from userData, so a claim restored from a save works even when the
     * controller's own claimItemId is unset.
     */
    public void claimItem() {
        GameApp.getInstance().getMainMenu().addPermitsNotifications(1);
        // The paper is added before the change event is built, so the final amount below already
        // includes it.
        GameApp.getInstance().getPlayerData().addOfficePaper(userData.claimItemId, 1);

        OfficePaperChangeEvent event = EventManager.getInstance().obtainEvent(OfficePaperChangeEvent.class);
        event.setItemId(userData.claimItemId);
        event.setChangeAmount(1);
        event.setFinalAmount(GameApp.getInstance().getPlayerData().getOwnedOfficePaper(userData.claimItemId));
        event.setRarity(GameApp.getInstance().getGameData().getOfficePaperByID(userData.claimItemId).getRarity().getName());
        event.setOriginType(com.dralevia.digdeep.events.analytics.OriginType.permit_office);
        event.setOrigin(this.labID);
        EventManager.getInstance().fireEvent(event);

        OfficePaperClaimEvent officePaperClaimEvent = EventManager.getInstance().obtainEvent(OfficePaperClaimEvent.class);
        officePaperClaimEvent.setItemId(userData.claimItemId);
        EventManager.getInstance().fireEvent(officePaperClaimEvent);


        // Cleared before saving, so the saved data no longer holds a pending claim.
        userData.claimItemId = null;

        GameApp.getInstance().getSaveManager().save();
        GameApp.getInstance().getSaveManager().forceSave();

        // Back to IDLE showing the unboosted duration and the price of a new run.
        setStart(duration, paperMakingPrice);
    }

    /**
     * Undoes a boost: the multiplier goes back to 1 and the remaining time is scaled up by the
     * boost's factor. For example, 100 left under a 2x boost becomes 200.
     */
    public void endBoost(float speedMultiplier) {
        String timerKey = getTimerKey();

        this.speedMultiplier = 1;

        if (GameApp.getInstance().getTimerManager().contains(timerKey)) {
            float timeLeft = GameApp.getInstance().getTimerManager().getTimeLeft(timerKey) * speedMultiplier;

            scheduleLabNotification(timeLeft);

            GameApp.getInstance().getTimerManager().rescheduleTimer(timerKey, timeLeft);
        }
    }

    /** Reschedules this lab's paper notification for the given time left, in seconds. */
    private void scheduleLabNotification(float timeLeft) {
        String title = Localizer.format(LocalizationKey.NOTIFICATION_LAB_TITLE);
        String lab = Localizer.format(this.labNameKey);
        // Alpha is the default, so any labID outside the three cases keeps the alpha type and an
        // empty text.
        NotificationType type = NotificationType.ALPHA_LAB_NOTIFICATION;
        String text = "";
        switch (labID) {
            case "alphaLab":
                text = Localizer.format(LocalizationKey.NOTIFICATION_LAB_TEXT, lab);
                break;
            case "bettaLab":
                text = Localizer.format(LocalizationKey.NOTIFICATION_LAB_TEXT, lab);
                type = NotificationType.BETA_LAB_NOTIFICATION;
                break;
            case "gammaLab":
                text = Localizer.format(LocalizationKey.NOTIFICATION_LAB_TEXT, lab);
                type = NotificationType.GAMMA_LAB_NOTIFICATION;
                break;
        }

        // Cancelling first leaves one pending notification per lab type, set to the new time.
        GameApp.getInstance().getNotificationSettings().cancelNotification(type);
        GameApp.getInstance().getNotificationSettings().scheduleNotification(type, (int) timeLeft, text, title);
    }


    /**
     * Called when this lab's timer finishes. The rolled paper goes into userData so it survives a
     * restart, and the state then becomes READY.
     */
    public void endPaperMaking() {
        userData.claimItemId = getRandomOfficePaper();

        setClaim(userData.claimItemId);

        GameApp.getInstance().getSaveManager().save();
        GameApp.getInstance().getSaveManager().forceSave();
    }

    public void finishNowForFree() {
        FinishNowEvent finishNowEvent = EventManager.getInstance().obtainEvent(FinishNowEvent.class);
        // The analytics ID uses the English lab name, so it does not change with the player's
        // language.
        finishNowEvent.setId(Localizer.formatFor(Language.EN, getLabNameKey()));
        finishNowEvent.setPrice(0);
        EventManager.getInstance().fireEvent(finishNowEvent);

        // Drops the running timer and cancels the lab's notification; the state itself is not
        // changed here.
        GameApp.getInstance().getTimerManager().removeTimer(getTimerKey());
        NotificationType type = NotificationType.ALPHA_LAB_NOTIFICATION;
        switch (labID) {
            case "gammaLab":
                type = NotificationType.GAMMA_LAB_NOTIFICATION;
                break;
            case "bettaLab":
                type = NotificationType.BETA_LAB_NOTIFICATION;
                break;
        }
        GameApp.getInstance().getNotificationSettings().cancelNotification(type);
    }

    /**
     * Does nothing when no timer runs for this lab. Otherwise the crystal price is derived from
     * the time left through MathHelper.scaleToInt.
     */
    public void finishPaperMaging() {
        String timerKey = getTimerKey();
        if (GameApp.getInstance().getTimerManager().contains(timerKey)) {
            long timeLeft = GameApp.getInstance().getTimerManager().getTimeLeft(timerKey);

            int convertedCoins = MathHelper.scaleToInt(timeLeft);

            // If the player cannot pay, a dialog shows the needed amount and the timer keeps
            // running.
            if (GameApp.getInstance().getPlayerData().canAffordCrystals(convertedCoins)) {

                FinishNowEvent finishNowEvent = EventManager.getInstance().obtainEvent(FinishNowEvent.class);
                finishNowEvent.setId(Localizer.formatFor(Language.EN, getLabNameKey()));
                finishNowEvent.setPrice(convertedCoins);
                EventManager.getInstance().fireEvent(finishNowEvent);

                // Crystals are spent and the timer removed only after the analytics event has been
                // fired with the price.
                GameApp.getInstance().getPlayerData().spendCrystals(convertedCoins, com.dralevia.digdeep.events.analytics.OriginType.finish_now, com.dralevia.digdeep.events.analytics.Origin.permit_office);
                GameApp.getInstance().getTimerManager().removeTimer(timerKey);

                NotificationType type = NotificationType.ALPHA_LAB_NOTIFICATION;
                switch (labID) {
                    case "gammaLab":
                        type = NotificationType.GAMMA_LAB_NOTIFICATION;
                        break;
                    case "bettaLab":
                        type = NotificationType.BETA_LAB_NOTIFICATION;
                        break;
                }
                GameApp.getInstance().getNotificationSettings().cancelNotification(type);
            } else {
                GameApp.getInstance().getDialogManager().showNotEnoughCrystals(convertedCoins);
            }
        }
    }

    @Override
    protected void init() {
        super.init();

        checkMaster();
    }

    /**
     * Chooses the view class from the config's rendering source. Each anonymous subclass
     * repositions the panel right after drawing, and a source other than these three leaves the
     * renderer unset.
     */
    @Override
    protected void initRenderer() {

        if (labRenderingSource.equals("office-a")) {
            this.renderer = new OfficeLabAView(this, labRenderingSource) {
                @Override
                public void render(Batch batch) {
                    super.render(batch);
                    updateUIPosition();
                }
            };
        } else if (labRenderingSource.equals("office-b")) {
            this.renderer = new OfficeLabBView(this, labRenderingSource) {
                @Override
                public void render(Batch batch) {
                    super.render(batch);
                    updateUIPosition();
                }
            };
        } else if (labRenderingSource.equals("office-c")) {
            this.renderer = new OfficeLabView(this, labRenderingSource) {
                @Override
                public void render(Batch batch) {
                    super.render(batch);
                    updateUIPosition();
                }
            };
        }

    }

    @Override
    protected void initUI() {
        // The panel gets baseProbabilities, so it can show the base odds next to any adjusted
        // ones.
        this.ui = new OfficeLabPanel(this, labNameKey, this.baseProbabilities);
        ui.setHeight(ui.getPrefHeight());

        GameApp.getInstance().getBuildingsUiManager().addOfficeLabUI((OfficeLabPanel) ui);

        // check if locked
        int employeeLevel = GameApp.getInstance().getPlayerData().getLevel();
        // Checks run in priority order: level lock, unpaid unlock, pending claim, running timer,
        // then idle. For example, at level 5 with an unlock level of 8 the lab shows as locked
        // whatever the saved data holds.
        if (employeeLevel < this.unlockLevel) {
            setLocked(this.unlockLevel);
            return;
        }

        // check if unlocked
        if (!userData.isUnlocked) {
            setUnlock(this.unlockPrice);
            return;
        }

        // check if has item to claim
        if (hasItemToClaim()) {
            setClaim(userData.claimItemId);
            return;
        }

        // check if progress
        String timerKey = getTimerKey();
        if (GameApp.getInstance().getTimerManager().contains(timerKey)) {
            setProgress(this.paperMakingTimeProvider);
            return;
        }

        setStart(this.duration, this.paperMakingPrice);
    }

    public void onLevelChangeEvent(LevelChangeEvent levelChangeEvent) {
        // Acts only while LOCKED and once the new level reaches unlockLevel, switching the panel
        // to the purchase view.
        if (state == LabState.LOCKED &&  levelChangeEvent.getLevel() >= unlockLevel) {
            setUnlock(this.unlockPrice);
        }
    }

    public void onTimerFinishEvent(TimerFinishedEvent timerFinishedEvent) {
        // Every lab receives each timer event, so only this lab's key triggers the roll.
        if (timerFinishedEvent.getTimerKey().equals(getTimerKey())) {
            endPaperMaking();
        }
    }

    /**
     * Builds the bonus factor, then moves weight (factor - 1) from COMMON to RARE in
     * tempProbabilities, leaving other rarities at base. For example, a master with no skill gives
     * 1.02: base 0.80 and 0.20 become 0.78 and 0.22.
     */
    public void recalculateRarities() {

        float extraRafety = 1.0f;
        if (hasMaster()) {
            extraRafety = 1.02f;
        }

        // A skill multiplier other than 1.0 replaces the master bonus instead of stacking on it;
        // 1.05 moves 0.05.
        float multValue = GameApp.getInstance().getSkillManager().getMulValue(SkillKeys.office.of(labIndex));

        if (multValue != 1.0f) {
            // we have skill
            extraRafety = multValue;
        }

        float deltaP = extraRafety - 1;

        // Both COMMON and RARE must be present in baseProbabilities, since their values are
        // unboxed here.
        tempProbabilities.put(Rarity.COMMON, baseProbabilities.get(Rarity.COMMON) - deltaP);
        tempProbabilities.put(Rarity.RARE, baseProbabilities.get(Rarity.RARE) + deltaP);

        ((OfficeLabPanel) ui).refreshMasterSlot();
        // With a master the panel shows adjusted odds against base odds; without one it only
        // recolours.
        if (hasMaster()) {
            ((OfficeLabPanel) ui).updateRarityChances(tempProbabilities, baseProbabilities);
        } else {
            ((OfficeLabPanel) ui).applyRarityColors();
        }
    }

    public void removeMaster(String masterID) {
        // Restores the odds to base before the master is cleared.
        for (ObjectMap.Entry<Rarity, Float> entry : baseProbabilities) {
            tempProbabilities.put(entry.key, entry.value);
        }

        RemoveMasterEvent removeMasterEvent = EventManager.getInstance().obtainEvent(RemoveMasterEvent.class);
        removeMasterEvent.setMineCustomID(getID());
        removeMasterEvent.setMasterID(masterID);
        EventManager.getInstance().fireEvent(removeMasterEvent);

        // Cleared after the event is fired, so listeners can still match this lab to the master
        // being removed.
        userData.setMasterId(null);

        ((OfficeLabPanel) ui).refreshMasterSlot();
        ((OfficeLabPanel) ui).applyRarityColors();

        GameApp.getInstance().getSkillManager().onManagerSituationChange();
    }

    /**
     * Shortens a running timer by the given seconds and reschedules the notification. rem is read
     * after the reschedule, so the notification matches the new time.
     */
    public void skipTime(int seconds) {
        String timerKey = getTimerKey();
        if (GameApp.getInstance().getTimerManager().contains(timerKey)) {
            GameApp.getInstance().getTimerManager().rescheduleTimer(timerKey, getRemainingTime() - seconds);

            String title = Localizer.format(LocalizationKey.NOTIFICATION_LAB_TITLE);
            String text = "";
            NotificationType type = NotificationType.ALPHA_LAB_NOTIFICATION;
            switch (labID) {
                case "alphaLab":
                    // The lab label is passed as literal text here, unlike the localized lab name
                    // used in scheduleLabNotification.
                    text = Localizer.format(LocalizationKey.NOTIFICATION_LAB_TEXT, "Alpha");
                    break;
                case "bettaLab":
                    text = Localizer.format(LocalizationKey.NOTIFICATION_LAB_TEXT, "Beta");
                    type = NotificationType.BETA_LAB_NOTIFICATION;
                    break;
                case "gammaLab":
                    text = Localizer.format(LocalizationKey.NOTIFICATION_LAB_TEXT, "Gamma");
                    type = NotificationType.GAMMA_LAB_NOTIFICATION;
                    break;
            }
            GameApp.getInstance().getNotificationSettings().cancelNotification(type);

            long rem = getRemainingTime();

            GameApp.getInstance().getNotificationSettings().scheduleNotification(type, (int) rem, text, title);
        }
    }

    /**
     * Sets the speed for future runs; when current is true and a timer runs, the time left is
     * divided by the speed. For example, 120 left at speed 3 becomes 40.
     */
    public void startBoost(float speed, boolean current) {
        this.speedMultiplier = speed;

        String timerKey = getTimerKey();
        if (current && GameApp.getInstance().getTimerManager().contains(timerKey)) {
            float timeLeft = GameApp.getInstance().getTimerManager().getTimeLeft(timerKey) * 1f / speed;

            scheduleLabNotification(timeLeft);

            GameApp.getInstance().getTimerManager().rescheduleTimer(timerKey, timeLeft);
        }
    }

    public void startPaperMaking() {
        // Coins are checked and spent before the timer starts, so a failed purchase leaves the lab
        // idle.
        if (GameApp.getInstance().getPlayerData().canAffordCoins(paperMakingPrice)) {
            GameApp.getInstance().getPlayerData().spendCoins(paperMakingPrice, com.dralevia.digdeep.events.analytics.OriginType.permit_office_start, this.labID);
            // Truncated to a whole number. For example, 3600 / 1.5 gives 2400.
            long runLength = (long) (duration / speedMultiplier);

            GameApp.getInstance().getTimerManager().addTimer(getTimerKey(), runLength);
            String title = Localizer.format(LocalizationKey.NOTIFICATION_LAB_TITLE);
            String lab = Localizer.format(this.labNameKey);
            NotificationType type = NotificationType.ALPHA_LAB_NOTIFICATION;
            String text = "";
            switch (labID) {
                case "alphaLab":
                    text = Localizer.format(LocalizationKey.NOTIFICATION_LAB_TEXT, lab);
                    break;
                case "bettaLab":
                    text = Localizer.format(LocalizationKey.NOTIFICATION_LAB_TEXT, lab);
                    type = NotificationType.BETA_LAB_NOTIFICATION;
                    break;
                case "gammaLab":
                    text = Localizer.format(LocalizationKey.NOTIFICATION_LAB_TEXT, lab);
                    type = NotificationType.GAMMA_LAB_NOTIFICATION;
                    break;
            }
            // The notification is set for the same run length as the timer.
            GameApp.getInstance().getNotificationSettings().scheduleNotification(type, (int) runLength, text, title);
            setProgress(paperMakingTimeProvider);

            PaperMakingStartEvent paperMakingStartEvent = EventManager.getInstance().obtainEvent(PaperMakingStartEvent.class);
            paperMakingStartEvent.setLabId(labID);
            paperMakingStartEvent.setPrice(paperMakingPrice);
            EventManager.getInstance().fireEvent(paperMakingStartEvent);
        } else {
            // Players above level 10 see a shortage dialog; lower levels are steered toward
            // selling resources instead.
            if (GameApp.getInstance().getPlayerData().getLevel() > 10) {
                GameApp.getInstance().getDialogManager().showNotEnoughCoinsDialog(paperMakingPrice);
            } else {
                GameApp.getInstance().getGameHelperManager().helpWithSellResources();
            }
        }
    }

    public void unlockLab() {
        if (GameApp.getInstance().getPlayerData().canAffordCoins(unlockPrice)) {
            GameApp.getInstance().getPlayerData().spendCoins(unlockPrice, com.dralevia.digdeep.events.analytics.OriginType.unlock, com.dralevia.digdeep.events.analytics.Origin.permit_office_floor);
            // The flag lives in userData and is saved right after, so the purchase persists.
            userData.isUnlocked = true;

            setStart(duration, paperMakingPrice);

            GameApp.getInstance().getSaveManager().save();
            GameApp.getInstance().getSaveManager().forceSave();

            AbstractOfficeLabView renderer = (AbstractOfficeLabView) this.renderer;
            renderer.playUnlockedAnimation();

            OfficeLabUnlockEvent officeLabUnlockEvent = EventManager.getInstance().obtainEvent(OfficeLabUnlockEvent.class);
            officeLabUnlockEvent.setParentOrdinal(GameApp.getInstance().getGameData().getBuildingsData().getOfficeBuildingOrdinal());
            // The lab ordinal is looked up by userData.id, not by labID.
            officeLabUnlockEvent.setBuildingOrdinal(GameApp.getInstance().getGameData().getBuildingsData().getOfficeBuildingLabOrdinalById(userData.id));
            officeLabUnlockEvent.setId(userData.id);

            EventManager.getInstance().fireEvent(officeLabUnlockEvent);

        } else {
            if (GameApp.getInstance().getPlayerData().getLevel() > 10) {
                GameApp.getInstance().getDialogManager().showNotEnoughCoinsDialog(unlockPrice);
            } else {
                GameApp.getInstance().getGameHelperManager().helpWithSellResources();
            }
        }
    }

    /**
     * Shared by the time provider, the timer handler, the boosts and the finish methods; two labs
     * with the same labID would collide on it.
     */
    private String getTimerKey() {
        return "office_lab_timer" + labID;
    }

    public void checkMaster() {

    }

    public String getClaimItemId() {
        return claimItemId;
    }

    /**
     * Run length at the current speed, truncated like runLength in startPaperMaking.
     */
    public long getDuration() {
        return (long) (duration / this.speedMultiplier);
    }

    @Override
    public String getID() {
        // Used as the lab's identity in master add and remove events.
        return "office_lab" + labID;
    }

    public LocalizationKey getLabNameKey() {
        return labNameKey;
    }

    public String getLabRenderingSource() {
        return labRenderingSource;
    }

    public String getMasterID() {
        return userData.getMasterId();
    }

    public int getPaperMakingPrice() {
        return paperMakingPrice;
    }

    public NumericConfig getPaperMakingTimeProvider() {
        return this.paperMakingTimeProvider;
    }

    public long getRemainingTime() {
        return GameApp.getInstance().getTimerManager().getTimeLeft(getTimerKey());
    }

    public LabState getState() {
        return state;
    }

    public int getUnlockPrice() {
        return unlockPrice;
    }

    /**
     * Reads the persisted pending paper, not the controller's claimItemId field.
     */
    public boolean hasItemToClaim() {
        return userData.claimItemId != null;
    }

    public boolean hasMaster() {
        return userData.getMasterId() != null;
    }

    public boolean isUnlocked() {
        return userData.isUnlocked;
    }

    @EventHandler
    public void onSkillMultipliersUpdated(SkillMultipliersUpdated event) {
        recalculateRarities();
    }

    /**
     * READY means a paper waits to be claimed, PROGRESS means a timer runs, and IDLE means a run
     * can start.
     */
    public enum LabState {
        LOCKED,
        IDLE,
        READY,
        PROGRESS
    }
}
