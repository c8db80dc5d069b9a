/*
 * Builds and drives the scene2d panel for one office lab building, switching its layout between
 * locked, unlock, open-pocket, in-progress and ready-to-claim views as the controller calls the
 * matching show methods. Each view first rebuilds the shared row tables through resetLayout and
 * setupHeader, then adds its own buttons to bottomRow and durationRow. While a task is running,
 * act reads the remaining value from the task every frame to update the timer label, the crystal
 * finish cost and, about once per second, the skip button. Coin and crystal change events
 * recompute which purchase buttons are available.
 */
package com.dralevia.digdeep.ui.controllers;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.controllers.OfficeLabBuildingController;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.data.gamedata.OfficePaperData;
import com.dralevia.digdeep.events.CoinsChangeEvent;
import com.dralevia.digdeep.events.CrystalsChangeEvent;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.ui.buttons.CrystalButton;
import com.dralevia.digdeep.ui.buttons.GreenTokenButton;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.ui.buttons.TimerButton;
import com.dralevia.digdeep.ui.dialogs.ListEntryActions;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.MathHelper;
import com.dralevia.digdeep.utils.Rarity;
import com.dralevia.digdeep.utils.TimeFormatter;
import app.welvavan.MasterManagerView;
import app.quest.QuestProgress;
import app.context.GameApp;
import app.assets.GameResourceManager;
import app.locale.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.NumericConfig;
import app.reward.Opacity;
import app.reward.TextColor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Align;

import java.util.HashSet;
import java.util.Set;

public class OfficeLabPanel extends ControllerPanel<OfficeLabBuildingController> {

    /**
     * Read once from game config; it is both the amount removed by a free skip and the threshold
     * that decides between reducing time and finishing outright.
     */
    private final int skipTime = GameApp.getInstance().getGameData().getGameConfigData().getOfficeLabSkipTime();

    /**
     * Non-null only between showProgress and showReadyState; act does no timer work while it is
     * null.
     */
    private NumericConfig currentTask;

    /**
     * paperMakingPrice stays 0 until showOpenPocket stores a price, and skipCrystals holds the
     * cost last computed in act; the currency change handlers reuse both values.
     */
    private int remainingTime, paperMakingPrice, skipCrystals;
    private boolean canReduceTime = true;

    private final MasterManagerView masterView;
    private final Table durationRow;
    private final Table headerRow;
    private final Table bottomRow;
    private final Table buttonContainer;
    private final Table lockRow;
    private final AutoFitLabel durationLabel;
    private final TimerButton skipTimeButton;
    private final CrystalButton finishButton;
    private final GreenTokenButton startButton;
    private final NotificationTextButton claimButton;
    private final GreenTokenButton unlockButton;
    private final QuestProgress questProgress;
    private final AutoFitLabel countLabel;
    private final AutoFitLabel titleLabel;

    private Table raritiesTable;
    private ObjectMap<Rarity, AutoFitLabel> rarityLabels = new ObjectMap<>();

    private LocalizationKey buildingConfig;
    private ObjectMap<Rarity, Float> rarityChances;

    private Table floorBackground, rowContainer, masterSlot;
    private Image pocketIcon;

    /**
     * Seconds accumulated since the skip button was last refreshed; it starts at 1 so the first
     * frame of a task refreshes at once.
     */
    private float tickTimer = 1f;

    public OfficeLabPanel(OfficeLabBuildingController controller, LocalizationKey key, ObjectMap<Rarity, Float> rarityChances) {
        super(controller);

        this.buildingConfig = key;
        this.rarityChances = rarityChances;

        setPrefHeightOnly(430);

        floorBackground = new Table();
        rowContainer = new Table();
        masterView = new MasterManagerView(null);
        bottomRow = new Table();
        headerRow = new Table();
        durationRow = new Table();

        floorBackground.setBackground(FontFactory.getFont("ui-mining-floor-tile"));
        contentTable.stack(floorBackground, rowContainer).grow();

        buttonContainer = new BackgroundTable();
        buttonContainer.setBackground(FontFactory.getFont("ui-main-button-backgrund"));

        titleLabel = LabelFactory.createFormattedLabel(key, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        lockRow = new Table();
        masterSlot = new Table();

        // Must run after titleLabel, masterSlot, masterView and the row tables exist, because it
        // adds titleLabel and calls refreshMasterSlot.
        resetLayout();

        countLabel = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_60, TextColor.DEEP_CARROT_ORANGE_LIGHT);
        countLabel.setAlignment(Align.center);

        durationLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.MEDIUM_SEA_GREEN);
        durationLabel.setAlignment(Align.center);

        pocketIcon = new Image(FontFactory.getFont("ui-licenses-pocket"));
        pocketIcon.setScaling(Scaling.fit);

        skipTimeButton = ButtonFactory.createSkipTimeButton("- " + TimeFormatter.formatTime(skipTime, true));
        skipTimeButton.configureAd(() -> {
            onSkipClicked(controller);
        }, VideoAdViewEvent.Goal.reduce_office_time, canReduceTime ? VideoAdViewEvent.Reward.reduce_time : VideoAdViewEvent.Reward.finish_now, 0L);

        unlockButton = ButtonFactory.createPlainBadgeButton(LocalizationKey.OFFICE_UNLOCK_LAB);
        unlockButton.setAvailable(GameApp.getInstance().getPlayerData().canAffordCoins(controller.getUnlockPrice()));
        unlockButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                controller.unlockLab();
                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
            }
        });

        startButton = ButtonFactory.createPlainBadgeButton(LocalizationKey.COMMON_START);
        startButton.setAvailable(GameApp.getInstance().getPlayerData().canAffordCoins(controller.getPaperMakingPrice()));
        startButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
                GameApp.getInstance().getAudioManager().postGlobalEvent(3202316517L);
                controller.startPaperMaking();
            }
        });

        questProgress = new QuestProgress(QuestProgress.ProgressType.TIME, "ui-quest-progress-tile", "ui-quest-progress-fill", false);
        questProgress.setFillColor(ColorPalette.TIGER_EYE.getColor());
        questProgress.setPadding(5f);

        finishButton = ButtonFactory.createDefaultFinishButton();
        finishButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
                controller.finishPaperMaging();
            }
        });

        claimButton = ButtonFactory.createStyledButton("ui-secondary-blue-button", LocalizationKey.COMMON_CLAIM, LabelFactory.FontSize.SIZE_60, TextColor.JASMINE_LIGHT);
        claimButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);

                // The paper is looked up by the controller's claim id and shown in the popup
                // before claimItem is called.
                OfficePaperData paper = GameApp.getInstance().getGameData().getOfficePaperByID(controller.getClaimItemId());
                GameApp.getInstance().getGameScreen().getUiStage().getOfficePaperPopup().show(paper);

                controller.claimItem();
            }
        });

        masterSlot.setTouchable(Touchable.enabled);

        Set<String> filters = new HashSet<>();
        filters.add("office");

        GameApp.getInstance().getInteractionManager().registerClickableUIElement(masterSlot);
        masterSlot.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
                // Reassigning is blocked only while the lab is in PROGRESS; in every other state
                // the assign dialog opens, limited to the "office" filter.
                if (controller.getState() != OfficeLabBuildingController.LabState.PROGRESS) {
                    GameApp.getInstance().getDialogManager().showManagerAssign(new ListEntryActions() {
                        @Override
                        public void updateItem(String updated) {
                            // An upgrade request is ignored unless the player data reports that
                            // the master can be upgraded.
                            if(GameApp.getInstance().getPlayerData().canUpgradeMaster(updated)) {
                                GameApp.getInstance().getPlayerData().upgradeMasterLevel(updated);
                            }
                        }

                        @Override
                        public void remove(String id) {
                            controller.removeMaster(id);
                            // After a removal the slot is rebuilt so it shows the locked view and
                            // the plus icon.
                            refreshMasterSlot();
                        }

                        @Override
                        public void addItem(String id) {
                            controller.addMaster(id);
                        }
                    }, controller.getMasterID(), filters, controller.getID(), controller.labIndex);
                }
                else {
                    GameApp.getInstance().getDialogManager().showInfoDialog(LocalizationKey.OFFICE_MANAGER_CANT_REASSIGN);
                }
            }
        });
        refreshMasterSlot();

        fillRarities();
    }

    /**
     * Builds one icon-and-label row per rarity in rarityChances, sorted by ascending level, and
     * records each label in rarityLabels so the update methods can rewrite it later.
     */
    private void fillRarities() {
        raritiesTable = new Table();
        raritiesTable.left();

        Array<Rarity> rarities = rarityChances.keys().toArray();

        rarities.sort((o1, o2) -> compareRarity(o1, o2));

        for (Rarity rarity : rarities) {
            Image icon = new Image(FontFactory.getFont(rarity.getIconName()));
            icon.setScaling(Scaling.fit);

            // The chance is truncated, not rounded: 0.255 becomes 25.5 and then 25.
            int amount = (int) (rarityChances.get(rarity) * 100f);
            AutoFitLabel label = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE_LIGHT);

            // Rarities other than COMMON, RARE and EPIC get a row with an icon but no text.
            switch (rarity) {
                case COMMON -> label.setKeyedText(LocalizationKey.RARITY_COMMON_PERCENTAGE, amount);
                case RARE -> label.setKeyedText(LocalizationKey.RARITY_RARE_PERCENTAGE, amount);
                case EPIC -> label.setKeyedText(LocalizationKey.RARITY_EPIC_PERCENTAGE, amount);
            }

            label.setAlignment(Align.topLeft);

            raritiesTable.add(icon).bottom().padRight(5f);
            raritiesTable.add(label).growX().top().row();

            rarityLabels.put(rarity, label);
        }
    }

    /**
     * Clears headerRow, which drops the titleLabel field that resetLayout added, and puts a new
     * title label in its place. The full view adds the pocket container, the rarity list and a
     * duration row. The compact view shows a wrapped info text above the rarity list.
     */
    private void setupHeader(boolean isFullView) {
        AutoFitLabel titleLabel = LabelFactory.createFormattedLabel(buildingConfig, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE_LIGHT);

        headerRow.clearChildren();

        Table rightPart = new Table();

        headerRow.add(titleLabel).top().padTop(47).growX().row();
        if (isFullView) {
            headerRow.add(rightPart).growX().height(185).padTop(20).row();
            // buttonContainer and raritiesTable are reattached on every call; scene2d removes an
            // actor from its previous parent when it is added to a new one.
            rightPart.add(buttonContainer).growY().left();
            rightPart.add(raritiesTable).grow().padLeft(20f);

            headerRow.add(durationRow).grow();
            // Filled here with the total duration text; showProgress and showReadyState clear it
            // afterwards and put their own content in.
            durationRow.clearChildren();

            AutoFitLabel titleL = LabelFactory.createFormattedLabel(LocalizationKey.OFFICE_DURATION, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.BONE,
                    TimeFormatter.formatShort((int) controller.getDuration()));
            durationRow.add(titleL).growX();
        }
        else {
            headerRow.add(rightPart).grow().padTop(20).row();

            Label info = LabelFactory.createFormattedLabel(LocalizationKey.LAB_INFO, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.YELLOW, buildingConfig);
            info.setWrap(true);
            // A width of 0 keeps the wrapped label from forcing its unwrapped preferred width onto
            // the table, while growX still lets it fill the row.
            rightPart.add(info).growX().width(0).row();
            rightPart.add(raritiesTable).grow();
        }
    }

    private void refreshSkipState() {
        // Example: with skipTime 300 and 120 remaining, canReduceTime becomes false, so the button
        // reads "get now" and a click finishes the task instead of subtracting 300.
        canReduceTime = skipTime <= remainingTime;

        if (canReduceTime) {
            skipTimeButton.setTitleText(LocalizationKey.COMMON_TEXT, "- " + TimeFormatter.formatTime(skipTime, true));
        } else {
            skipTimeButton.setTitleText(LocalizationKey.GET_NOW);
        }
    }

    private void onSkipClicked(OfficeLabBuildingController controller) {
        if (canReduceTime) {
            skipTimeForFree();
        } else {
            controller.finishNowForFree();
        }
        // Resetting the timer to 1 makes the next act call refresh the skip button right away
        // rather than up to a second later.
        tickTimer = 1f;
    }

    /**
     * Rebuilds the common skeleton: the master slot on the left, then lockRow holding headerRow
     * and a 340-wide bottomRow. Every child is cleared first so that views do not stack on top of
     * each other.
     */
    private void resetLayout() {
        rowContainer.clearChildren();
        lockRow.clearChildren();
        headerRow.clearChildren();
        bottomRow.clearChildren();

        rowContainer.add(masterSlot).width(236).growY().padLeft(40).padRight(20f);
        rowContainer.add(lockRow).grow();
        lockRow.add(headerRow).grow();
        lockRow.add(bottomRow).growY().width(340).padRight(30f);

        // Every cell later added to bottomRow defaults to 160 high and grows horizontally.
        bottomRow.defaults().growX().height(160).expand();

        refreshMasterSlot();

        headerRow.top().left();
        headerRow.add(titleLabel).growX().padTop(30);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (currentTask != null) {
            // Remaining time is read from the task every frame and truncated to an int for the
            // label and the skip check.
            remainingTime = (int) currentTask.getFloatValue();

            // refresh the skip button roughly once per second
            tickTimer += delta;

            // The half-delta slack absorbs float drift. At 60 fps (delta 0.016) the threshold is
            // 1.008, so after a reset to 0 the refresh fires after about 63 frames. Right after
            // showProgress the timer is already 1, so it fires on the first frame.
            if (tickTimer >= 1 + delta / 2f) {
                secondlyAct();

                tickTimer = 0;
            }

            // The crystal cost is recomputed every frame from the remaining value, so the finish
            // button's price falls as the task runs.
            skipCrystals = MathHelper.scaleToInt((long) currentTask.getFloatValue());
            finishButton.setCost(skipCrystals);
            finishButton.setAvailable(GameApp.getInstance().getPlayerData().canAffordCrystals(skipCrystals));

            durationLabel.setKeyedText(LocalizationKey.COMMON_TEXT, TimeFormatter.formatTime(remainingTime, true));
        }
    }

    /**
     * Rebuilds the slot from scratch: the master card, either filled from the controller's master
     * or shown locked, above an assign button whose icon is a change icon when a master is set and
     * a plus otherwise.
     */
    public void refreshMasterSlot() {
        masterSlot.clearChildren();

        Table assignContainer = new BackgroundTable();
        assignContainer.setBackground(FontFactory.getFont("ui-assign-button"));
        Image icon = new Image();

        assignContainer.add(icon).size(55);

        if (controller.hasMaster()) {
            MasterData master = GameApp.getInstance().getGameData().getMasterByID(controller.getMasterID());
            masterView.setMaster(master);
            masterView.showFullView();
            masterView.hideRarityBadge();
            icon.setDrawable(FontFactory.getFont("ui-change-manager-icon"));
        }
        else {
            masterView.showLockedView();
            icon.setDrawable(FontFactory.getFont("ui-plus-icon"));
        }

        masterSlot.add(masterView).size(236, 276).row();
        masterSlot.add(assignContainer).size(167, 73);
    }

    /**
     * Shows the new percentage for each rarity, or "old (+difference)" when it grew. Example: old
     * 0.10 and new 0.15 round to 10 and 15, which gives "10 (+5)". oldRarityChances must contain
     * every key in rarityChances, because a missing entry would be unboxed from null. Only the
     * RARE label is also recolored.
     */
    public void updateRarityChances(ObjectMap<Rarity, Float> rarityChances, ObjectMap<Rarity, Float> oldRarityChances) {
        for (ObjectMap.Entry<Rarity, Float> entry : rarityChances) {
            int oldValue = Math.round(oldRarityChances.get(entry.key) * 100);
            int newValue = Math.round(entry.value * 100);
            int difference = newValue - oldValue;

            String text = String.valueOf(newValue);
            if (difference > 0) {
                text = oldValue + " (+" + difference + ")";
            }

            switch (entry.key) {
                case COMMON -> {
                    rarityLabels.get(entry.key).setKeyedText(LocalizationKey.RARITY_COMMON_PERCENTAGE, text);
                }
                case RARE -> {
                    rarityLabels.get(entry.key).setKeyedText(LocalizationKey.RARITY_RARE_PERCENTAGE, text);
                    rarityLabels.get(entry.key).setColor(TextColor.MEDIUM_SEA_GREEN.getColor());

                }
                case EPIC -> {
                    rarityLabels.get(entry.key).setKeyedText(LocalizationKey.RARITY_EPIC_PERCENTAGE, text);
                }
            }
        }
    }

    /**
     * Restores every label to its plain truncated percentage and the base JASMINE_LIGHT color,
     * undoing the "+" text and the RARE color set by updateRarityChances.
     */
    public void applyRarityColors() {
        for (ObjectMap.Entry<Rarity, Float> entry : rarityChances) {
            int amount = (int) (entry.value * 100f);

            switch (entry.key) {
                case COMMON -> {
                    rarityLabels.get(entry.key).setKeyedText(LocalizationKey.RARITY_COMMON_PERCENTAGE, amount);
                    rarityLabels.get(entry.key).setColor(TextColor.JASMINE_LIGHT.getColor());
                }
                case RARE -> {
                    rarityLabels.get(entry.key).setKeyedText(LocalizationKey.RARITY_RARE_PERCENTAGE, amount);
                    rarityLabels.get(entry.key).setColor(TextColor.JASMINE_LIGHT.getColor());
                }
                case EPIC -> {
                    rarityLabels.get(entry.key).setKeyedText(LocalizationKey.RARITY_EPIC_PERCENTAGE, amount);
                    rarityLabels.get(entry.key).setColor(TextColor.JASMINE_LIGHT.getColor());
                }
            }
        }
    }

    public void showReadyState(String claimItemId) {
        // Clearing the task stops act from updating the timer and finish cost.
        currentTask = null;

        resetLayout();
        buttonContainer.clearChildren();
        setupHeader(true);

        // Removes the duration text that setupHeader just added, so the ready view shows no
        // duration.
        durationRow.clearChildren();

        buttonContainer.add(pocketIcon).grow().pad(15.f);

        Label claimLabel = LabelFactory.createFormattedLabel(LocalizationKey.POCKET_READY, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.YELLOW);
        claimLabel.setAlignment(Align.center);
        claimLabel.setWrap(true);

        bottomRow.add(claimLabel).row();
        bottomRow.add(claimButton);
    }
    /**
     * Takes the master slot out of the row and replaces all of lockRow's content with a lock icon
     * and the required level, leaving header and bottom rows detached.
     */
    public void showLockedState(int level) {
        rowContainer.clearChildren();
        rowContainer.add(lockRow).grow();
        lockRow.clearChildren();

        Image lockIcon = new Image(FontFactory.getFont("ui-lock-icon"));
        lockIcon.setScaling(Scaling.fit);

        Table table = new Table();
        table.setBackground(FontFactory.getFontWithOpacity("ui-required-background", Opacity.OPACITY_80));
        AutoFitLabel requiredLevel = LabelFactory.createFormattedLabel(LocalizationKey.EMPTY, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        requiredLevel.setAlignment(Align.center);
        requiredLevel.setKeyedText(LocalizationKey.COMMON_REQUIRED_LEVEL, level);

        table.add(requiredLevel).growX().pad(5, 20, 5, 20);

        lockRow.add(lockIcon).width(56).padTop(0).padBottom(20).expand().row();
        lockRow.add(table).padBottom(50).expand();
    }
    /**
     * Stores the task so act can track it and binds the progress bar to the same source. It then
     * builds the full header, with the timer label and progress bar in the duration row and the
     * skip and finish buttons in the bottom row.
     */
    public void showProgress(NumericConfig config) {
        tickTimer = 1f;
        skipTimeButton.setTouchable(Touchable.enabled);
        skipTimeButton.reset();

        currentTask = config;
        questProgress.setSource(config);

        resetLayout();

        buttonContainer.clearChildren();
        setupHeader(true);

        buttonContainer.add(pocketIcon).grow().pad(15.f);
        bottomRow.add(skipTimeButton).row();

        durationRow.clearChildren();
        durationRow.add(durationLabel).growX().padBottom(5).row();
        durationRow.add(questProgress).height(26).growX().padBottom(30).padRight(30);

        bottomRow.add(finishButton);

        skipTimeButton.clearActions();
        // Alpha is set to 0 first so that the button stays hidden during the 0.2 second delay
        // before it fades in.
        skipTimeButton.getColor().a = 0f;
        skipTimeButton.addAction(Actions.sequence(Actions.delay(0.2f), Actions.fadeIn(0.3f, Interpolation.pow3In)));
    }
    public void showOpenPocket(int duration, int price) {
        // Stored so onCoinsChange can recheck whether the start price is affordable.
        this.paperMakingPrice = price;

        resetLayout();
        buttonContainer.clearChildren();
        skipTimeButton.reset();
        setupHeader(true);

        buttonContainer.add(pocketIcon).grow().pad(15.f);

        Label openLabel = LabelFactory.createFormattedLabel(LocalizationKey.OPEN_POCKET, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.YELLOW);
        openLabel.setAlignment(Align.center);
        openLabel.setWrap(true);

        bottomRow.add(openLabel).row();
        bottomRow.add(startButton);
        startButton.setAmount(price);

        durationLabel.setKeyedText(LocalizationKey.COMMON_TEXT, TimeFormatter.formatTime(duration, true));

        startButton.clearActions();
        // The button first jumps 40 units down with alpha 0, then moves 40 units back up while
        // fading in over 0.3 seconds, ending where the layout put it.
        startButton.addAction(Actions.sequence(
                Actions.delay(0.2f),
                Actions.parallel(Actions.moveBy(0, -40, 0), Actions.fadeOut(0f)),
                Actions.parallel(Actions.moveBy(0, 40, 0.3f, Interpolation.pow2), Actions.fadeIn(0.3f, Interpolation.pow2))
        ));
        buttonContainer.clearActions();
        buttonContainer.addAction(Actions.sequence(Actions.fadeOut(0f), Actions.fadeIn(0.3f, Interpolation.pow2)));
    }
    /**
     * resetLayout builds the normal skeleton, then the row is rebuilt without the master slot,
     * using a left padding of 100 instead. The compact header is used and only the unlock button
     * is placed in the bottom row.
     */
    public void showUnlockState(int cost) {
        resetLayout();
        rowContainer.clearChildren();
        rowContainer.add(lockRow).grow().padLeft(100);

        unlockButton.setAmount(cost);

        setupHeader(false);
        bottomRow.add(unlockButton).bottom().padBottom(30);
    }

    private static int compareRarity(Rarity o1, Rarity o2) {
        // Subtraction gives ascending level order; this works while levels are small enough not to
        // overflow.
        return o1.getLevel() - o2.getLevel();
    }

    private void skipTimeForFree() {
        controller.skipTime(skipTime);
    }

    private void secondlyAct() {
        refreshSkipState();
    }

    /**
     * Both buttons are rechecked on any coin change. The unlock price comes from the controller,
     * and the start price is whatever showOpenPocket last stored.
     */
    public void onCoinsChange(CoinsChangeEvent event) {
        unlockButton.setAvailable(GameApp.getInstance().getPlayerData().canAffordCoins(controller.getUnlockPrice()));
        startButton.setAvailable(GameApp.getInstance().getPlayerData().canAffordCoins(paperMakingPrice));
    }

    /**
     * Uses the crystal cost last computed in act, so until a task has run it checks a cost of 0.
     */
    public void onCrystalsChange(CrystalsChangeEvent event) {
        finishButton.setAvailable(GameApp.getInstance().getPlayerData().canAffordCrystals(skipCrystals));
    }
}
