/*
 * Renders one production slot as a scene2d table and switches its centre column between an empty
 * slot, a filled recipe with a progress bar, a locked slot and an unlocking countdown. The main
 * stack fills the left part, and a column of two tab tables sits on the right. The manager badge
 * and the speedup button are separate absolute-positioned actors that are re-added on top of the
 * stack. Callers set up the slot with setters such as setCraftingType, setSlotNumber, setRecipe,
 * setSlotState and the timer setters, then the per-frame act polls those timers to update labels,
 * colours and costs. User clicks go back out through ProductionCallbacks, and the inner
 * RecipeContentPanel shows the recipe and its ingredients and refreshes owned amounts once per
 * second.
 */
package com.dralevia.digdeep.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.PlayerData;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.data.gamedata.RecipeData;
import com.dralevia.digdeep.masters.SkillKeys;
import com.dralevia.digdeep.ui.buttons.CrystalButton;
import com.dralevia.digdeep.ui.buttons.GreenTokenButton;
import com.dralevia.digdeep.ui.buttons.IconStackButton;
import com.dralevia.digdeep.ui.dialogs.ListEntryActions;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.MaterialImageCache;
import com.dralevia.digdeep.utils.MathHelper;
import com.dralevia.digdeep.utils.NumberFormatter;
import com.dralevia.digdeep.utils.SizedTable;
import com.dralevia.digdeep.utils.TimeFormatter;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.assets.GameResourceManager;
import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.locale.LocalizationKey;
import app.quest.QuestProgress;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.NumericConfig;
import app.reward.TextColor;
import app.reward.WidgetFactory;
import app.slot.RecipeSlot;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Align;
import simulator.ProductionChain;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public class ProductionSlotWidget extends SizedTable<ProductionSlotWidget> {

    private final AutoFitLabel slotNumberLabel;
    private final AutoFitLabel multiplierLabel;
    private final AutoFitLabel speedupLabel;
    private final Table rightTab;
    private final Table leftTab;
    private final Table slotBackground;
    private final Table slotLight;
    private final Table slotContent;
    private final Image managerIcon;
    private final Image managerFrame;
    private final Image managerBackground;
    private final AutoFitLabel slotNumberLabelBase;
    private final RecipeContentPanel recipePanel;
    private final QuestProgress productionProgress;
    private final AutoFitLabel timerLabel;
    private final AutoFitLabel speedLabel;
    private final SkillTooltipButton boostWidget;

    private Image speedupIcon;
    private Table lockedSlot;
    private Table unlockingSlot;
    private Table managerSlot;
    private Table speedupSlot;
    private Table requirementTable;

    private GreenTokenButton coinsButton;
    private AutoFitLabel requiredLevelLabel;
    private IconStackButton speedupButton;

    /**
     * Last cost passed to setCoinCost; refreshCoinsAffordable and canAffordCoins2 re-check the
     * player's coins against it.
     */
    private int coinCost;
    private String recipeKey;
    /**
     * Holds the value given to setSlotNumber; the skill key and the manager dialog receive level -
     * 1, while the add and remove material callbacks receive it unchanged.
     */
    private int level;
    private RecipeSlot.SlotState slotState;
    private final Image glowImage;
    private String selectedMasterId;

    private AutoFitLabel costLabel;
    private ProductionCallbacks listener;
    private ProductionChain.ChainCategory craftingType;
    private AutoFitLabel productionLabel;
    private QuestProgress unlockProgress;
    private AutoFitLabel unlockTimeLabel;
    private CrystalButton crystalButton;
    /**
     * For cycles of one second or less, setSpeedTimer sets this to 1 / cycle seconds; for example,
     * a 0.25 s cycle gives 4.
     */
    private float speedMultiplier = 1;
    private NumericConfig crystalTimer;
    private NumericConfig speedupTimer;
    private boolean canSpeedUp;
    private boolean stopped;
    /**
     * Timer driving the production bar and timer label; setStopped nulls it, which stops act from
     * updating the production readout.
     */
    private NumericConfig activeTimer;

    /**
     * Advanced by act only while the active cycle is one second or shorter, and read back and
     * wrapped by secondsTimer.
     */
    private float elapsedTime;
    private NumericConfig secondsTimer;

    public ProductionSlotWidget() {

        // 722 by 943 is the widget's preferred size; the manager and speedup overlays below are
        // positioned in these coordinates.
        setPrefSize(722, 943);

        glowImage = new Image(FontFactory.getFont("ui-circle-glow"));
        glowImage.setTouchable(Touchable.disabled);
        glowImage.setColor(ColorPalette.DARK_YELLOW.getColor());


        slotNumberLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.WHITE);
        multiplierLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.MEDIUM_SEA_GREEN);
        multiplierLabel.setAlignment(Align.center);
        speedupLabel = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_40, TextColor.JASMINE);
        speedupLabel.setAlignment(Align.center);

        Table rightTable = new Table();
        rightTable.top().right();
        leftTab = new Table();
        rightTab = new Table();
        // The right-hand column only carries the two decorative tabs, whose backgrounds are set
        // per crafting type in setCraftingType.
        rightTable.add(leftTab).size(168, 320).padTop(100).row();
        rightTable.add(rightTab).size(168, 200).padTop(40);

        slotBackground = new Table();
        slotLight = new Table();
        Table lightWrapper = new Table();
        lightWrapper.bottom();
        lightWrapper.add(slotLight).growX().height(230).pad(0, 25, 35, 25);

        slotContent = new Table();
        slotContent.top();

        Table backAndWrapper = new Table();
        // padRight(135) keeps the slot artwork clear of the tab column stacked over the same area.
        backAndWrapper.stack(slotBackground, lightWrapper, slotContent).grow().padRight(135);

        stack(backAndWrapper, rightTable).grow();


        managerIcon = new Image();
        managerFrame = new Image();
        managerBackground = new Image(FontFactory.getFont("ui-manager-frame-circle-small-background"));

        managerIcon.setScaling(Scaling.fit);
        managerFrame.setScaling(Scaling.stretch);
        managerBackground.setScaling(Scaling.stretch);

        slotNumberLabelBase = LabelFactory.createStyledLabel(LocalizationKey.SLOT_NUMBER, LabelFactory.FontSize.SIZE_40, TextColor.JASMINE);
        slotNumberLabelBase.setAlignment(Align.center);

        recipePanel = new RecipeContentPanel();

        productionLabel = LabelFactory.createStyledLabel(LocalizationKey.PRODUCTION, LabelFactory.FontSize.SIZE_36, TextColor.JASMINE);
        productionLabel.setAlignment(Align.center);

        productionProgress = WidgetFactory.createStyledBar(QuestProgress.ProgressType.TIME, "ui-quest-progress-tile", "ui-quest-progress-fill", false);
        productionProgress.setFillColor(ColorPalette.TIGER_EYE.getColor());
        productionProgress.setPadding(5f);

        timerLabel = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_40, TextColor.JASMINE);
        timerLabel.setAlignment(Align.center);

        speedLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        boostWidget = new SkillTooltipButton();
        boostWidget.setVisible(false);

        // looping one-second source for the progress bar when a cycle takes a second or less
        secondsTimer = new NumericConfig() {
            @Override
            public float getFloatValue() {
                // Wraps at one second, so the bar refills endlessly; for example, elapsed 0.4
                // reports 0.6 remaining, and elapsed 1.0 resets to 0 and reports 1.
                if(elapsedTime >= getLongValue()) {
                    elapsedTime = 0f;
                }
                return getLongValue() - elapsedTime;
            }

            @Override
            public long getLongValue() {
                return 1;
            }
        };

        // add all segments
        buildLockedSlot();
        // Each builder creates widgets that later public methods reuse, so all four must run here
        // before any setter is called; buildSpeedupSlot already relies on speedupButton and
        // multiplierLabel through showSpeedupAvailable.
        buildUnlockingSlot();
        buildManagerSlot();
        buildSpeedupSlot();
    }


    private static void fillSpeedupIcon(Table table) {
        table.clearChildren();
        Image icon = new Image(FontFactory.getFont("ui-speedup-icon"));
        icon.setScaling(Scaling.fit);
        table.add(icon);

    }

    /**
     * Runs from the delayed action queued in setStopped and only changes the label if the slot is
     * still stopped, so a restart within that delay keeps the normal timer text.
     */
    private void showStoppedLabel() {
        if(stopped) {
            timerLabel.setColor(TextColor.DEEP_CARROT_ORANGE.getColor());
            timerLabel.setTextKey(LocalizationKey.PRODUCTION_SLOT_STOPPED);
        }
    }

    /**
     * Rebuilds the centre column for the current slotState; a state that matches none of the three
     * branches leaves the column empty.
     */
    private void rebuildContent() {
        slotContent.clearChildren();

        if(slotState == RecipeSlot.SlotState.EMPTY) {
            slotContent.add(slotNumberLabelBase).growX().padTop(28f).padBottom(100).row();
            slotContent.add(recipePanel).growX().row();

            recipePanel.showEmptyLayout();

            fadeOutLight();

            // Removing and re-adding moves the overlay to the end of the child list, so it draws
            // above the stack and is hit first by input.
            managerSlot.remove();
            addActor(managerSlot);

            speedupSlot.remove();
            addActor(speedupSlot);

        } else if(slotState == RecipeSlot.SlotState.FILLED) {
            slotContent.add(slotNumberLabelBase).growX().padTop(28f).padBottom(5f).row();
            slotContent.add(recipePanel).growX().row();

            recipePanel.showFilledLayout();
            // Resets the ingredient panel background and clears shortfall markers left from a
            // previous stop.
            recipePanel.showStoppedLayout();

            // A new holder is made on each rebuild because clearChildren detached the previous one
            // together with its progress bar and speed label.
            Table productionBarHolder = new Table();
            slotContent.add(productionLabel).growX().padTop(15).row();
            slotContent.add(productionBarHolder).growX().pad(15, 80, 0, 80).row();
            productionBarHolder.add(productionProgress).growX();
            productionBarHolder.add(speedLabel).padBottom(15).padLeft(10);

            slotContent.add(timerLabel).growX().padTop(18).padBottom(47).row();

            fadeInLight();

            managerSlot.remove();
            addActor(managerSlot);

            speedupSlot.remove();
            addActor(speedupSlot);
        } else if(slotState == RecipeSlot.SlotState.LOCKED) {
            // The LOCKED branch does not re-add the manager and speedup overlays, so they stay
            // wherever earlier rebuilds put them.
            slotContent.add(lockedSlot).growX();

            fadeOutLight();
        }


    }

    private void fadeInLight() {
        // Clearing pending actions first keeps an unfinished fade-out from overriding the fade-in.
        slotLight.clearActions();
        slotLight.addAction(Actions.fadeIn(0.2f));
    }

    private void pulseGlow() {
        // The origin is centred so the pulse scales around the middle of the glow rather than its
        // corner.
        glowImage.setOrigin(glowImage.getWidth()/2, glowImage.getHeight()/2);

        glowImage.clearActions();
        // Grows to 1.2 and back over one second total, then re-queues itself, so the pulse runs
        // until clearActions is called or the glow is removed.
        glowImage.addAction(Actions.sequence(
                Actions.scaleTo(1.2f, 1.2f, 0.5f),
                Actions.scaleTo(1f, 1f, 0.5f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        pulseGlow();
                    }
                })

        ));
    }

    /**
     * Builds the locked view: a closed slot of two doors and side tiles, then requirementTable,
     * which showRequiredLevel or showUnlockTime fill later.
     */
    private void buildLockedSlot() {
        lockedSlot = new Table();

        AutoFitLabel unlockLabel = LabelFactory.createStyledLabel(LocalizationKey.PRODUCTION_SLOT_LOCKED, LabelFactory.FontSize.SIZE_40, TextColor.JASMINE);
        unlockLabel.setAlignment(Align.center);

        lockedSlot.add(unlockLabel).growX().padTop(28f).row();

        Table slot = new Table();
        slot.setBackground(FontFactory.getFont("ui-resource-slot"));

        Table slotLeft = new Table();
        slotLeft.setBackground(FontFactory.getFont("ui-resource-slot-left-tile-locked"));

        Table slotRight = new Table();
        slotRight.setBackground(FontFactory.getFont("ui-resource-slot-right-tile-locked"));

        slot.addActor(slotLeft);
        slot.addActor(slotRight);

        slotLeft.setSize(77, 103);
        // The side tiles hang outside the 276-wide slot; the left one starts at -77 + 4 = -73 and
        // the right one at 272, so they stick out from both edges.
        slotLeft.setPosition(-slotLeft.getWidth() + 4, 116);

        slotRight.setSize(77, 103);
        slotRight.setPosition(266 + 6, 116);


        // The 170-high top door at y 160 and the 172-high bottom door at y 5 overlap, so the slot
        // reads as fully closed.
        Table topDoor = new Table();
        topDoor.setBackground(FontFactory.getFont("ui-smelting-slot-locked-door-top"));
        topDoor.setSize(266, 170);
        topDoor.setPosition(5, 160);
        slot.addActor(topDoor);

        Table bottomDoor = new Table();
        bottomDoor.setBackground(FontFactory.getFont("ui-smelting-slot-locked-door-bottom"));
        bottomDoor.setSize(266, 172);
        bottomDoor.setPosition(5, 5);
        slot.addActor(bottomDoor);

        lockedSlot.add(slot).size(276, 335).padTop(100).row();

        costLabel = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_40, TextColor.JASMINE);
        costLabel.setAlignment(Align.center);

        // Created here but only placed into the layout by showUnlockTime.
        coinsButton = ButtonFactory.createBadgeButton("ui-main-green-button", LocalizationKey.COMMON_UNLOCK);

        requiredLevelLabel = LabelFactory.createFormattedLabel(LocalizationKey.EMPTY, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        requiredLevelLabel.setAlignment(Align.center);

        requirementTable = new Table();
        lockedSlot.add(requirementTable).padTop(10).growX();


        lockedSlot.setTouchable(Touchable.enabled);
        GameApp.getInstance().getInteractionManager().registerClickableUIElement(lockedSlot);

        coinsButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if(listener != null) {
                    GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
                    // Clicking the unlock button only notifies the listener; any state change has
                    // to come back through the setters.
                    listener.onStart();
                }
            }
        });
    }

    /**
     * The manager overlay sits at 550,630 in widget space and shows the badge built by setManager,
     * which must run before it shows anything.
     */
    private void buildManagerSlot() {
        managerSlot = new Table();
        managerSlot.setSize(110, 200);
        managerSlot.setPosition(550, 630);

        GameApp.getInstance().getInteractionManager().registerClickableUIElement(managerSlot);

        // The set is created once and shared by every click. Each click clears it before adding
        // the current tags.
        Set<String> tags = new HashSet<>();

        managerSlot.setTouchable(Touchable.enabled);
        managerBackground.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                tags.clear();
                // craftingType must have been set through setCraftingType before this click, since
                // its name is read here; the result is lowercased with Locale.ROOT so the tag does
                // not depend on the device locale.
                tags.add(craftingType.name().toLowerCase(Locale.ROOT));
                tags.add("production");

                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);


                // The dialog gets the current manager id, the category tags, the recipe key and
                // level - 1, and its callbacks update the manager or forward material changes to
                // the listener with the undecremented level.
                GameApp.getInstance().getDialogManager().showManagerAssign(new ListEntryActions() {
                    @Override
                    public void updateItem(String id) {
                        if(GameApp.getInstance().getPlayerData().canUpgradeMaster(id)) {
                            GameApp.getInstance().getPlayerData().upgradeMasterLevel(id);
                        }
                    }

                    @Override
                    public void addItem(String id) {
                        listener.addMaterial(id, level);
                    }

                    @Override
                    public void remove(String id) {
                        listener.removeMaterial(id, level);
                    }
                }, selectedMasterId, tags, recipeKey, level - 1);
            }
        });


    }

    /**
     * The speedup overlay at 560,370 switches content between showSpeedupAvailable,
     * showSpeedupUnavailable and playCoinBurst.
     */
    private void buildSpeedupSlot() {
        speedupSlot = new Table();

        speedupSlot.setSize(140, 150);
        speedupSlot.setPosition(560, 370);

        speedupButton = ButtonFactory.createSquareButton("ui-speedup-bg", "ui-speedup-icon");
        speedupButton.useContent(table -> fillSpeedupIcon(table));


        speedupSlot.setTouchable(Touchable.enabled);
        speedupSlot.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // canSpeedUp gates clicks, so showSpeedupUnavailable and playCoinBurst disable the
                // button without removing the listener; listener must be set before such a click.
                if(canSpeedUp) {
                    listener.onSpeedUp();
                    GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
                    GameApp.getInstance().getAudioManager().postGlobalEvent(416789841L);
                }
            }
        });

        GameApp.getInstance().getInteractionManager().registerClickableUIElement(speedupSlot);



        speedupIcon = new Image(FontFactory.getFont("ui-speedup-icon"));
        speedupIcon.setScaling(Scaling.fit);
        speedupIcon.setTouchable(Touchable.disabled);

        // Starts in the available state, which also sets canSpeedUp to true.
        showSpeedupAvailable();

    }

    /**
     * Builds the unlocking view: a half-open slot with a progress bar through the gap, a countdown
     * label and a crystal finish button whose cost act recomputes every frame.
     */
    private void buildUnlockingSlot() {
        unlockingSlot = new Table();

        AutoFitLabel unlockLabel = LabelFactory.createStyledLabel(LocalizationKey.PRODUCTION_SLOT_LOCKED, LabelFactory.FontSize.SIZE_40, TextColor.JASMINE);
        unlockLabel.setAlignment(Align.center);

        unlockingSlot.add(unlockLabel).growX().padTop(28f).row();

        Table slot = new Table();
        slot.setBackground(FontFactory.getFont("ui-resource-slot"));

        Table slotLeft = new Table();
        slotLeft.setBackground(FontFactory.getFont("ui-resource-slot-left-tile"));
        slotLeft.setSize(77, 103);
        slotLeft.setPosition(-slotLeft.getWidth() + 4, 116);
        slot.addActor(slotLeft);

        Table slotRight = new Table();
        slotRight.setBackground(FontFactory.getFont("ui-resource-slot-right-tile"));
        slotRight.setSize(77, 103);
        slotRight.setPosition(266 + 6, 116);
        slot.addActor(slotRight);

        Table topDoor = new Table();
        topDoor.setBackground(FontFactory.getFont("ui-smelting-slot-locked-door-top"));
        // Both doors are 115 high, at y 215 and y 5, which leaves a gap from 120 to 215 where the
        // unlock bar shows.
        topDoor.setSize(266, 115);
        topDoor.setPosition(5, 215);
        slot.addActor(topDoor);

        Table bottomDoor = new Table();
        bottomDoor.setBackground(FontFactory.getFont("ui-smelting-slot-locked-door-bottom"));
        bottomDoor.setSize(266, 115);
        bottomDoor.setPosition(5, 5);
        slot.addActor(bottomDoor);

        unlockProgress = WidgetFactory.createStyledBar(QuestProgress.ProgressType.TIME, "ui-quest-progress-tile", "ui-quest-progress-fill", false);
        unlockProgress.setPadding(5f);
        unlockProgress.setFillColor(ColorPalette.TIGER_EYE.getColor());
        // The 380-wide bar at x -52 spans from -52 to 328, which overhangs the 276-wide slot by 52
        // on each side and keeps it centred.
        unlockProgress.setSize(380, 41);
        unlockProgress.setPosition(-52, 145);

        slot.addActor(unlockProgress);

        unlockingSlot.add(slot).size(276, 335).padTop(100).row();

        Image clockIcon = new Image(FontFactory.getFont("ui-clock-icon"));
        clockIcon.setScaling(Scaling.fit);

        clockIcon.setWidth(75);
        unlockingSlot.add(clockIcon).padTop(10).row();

        AutoFitLabel textLabel = LabelFactory.createStyledLabel(LocalizationKey.PRODUCTION_SLOT_UNLOCKING, LabelFactory.FontSize.SIZE_40, TextColor.JASMINE);
        textLabel.setAlignment(Align.center);
        unlockingSlot.add(textLabel).growX().pad(10, 5, 0, 5).row();

        unlockTimeLabel = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_40, TextColor.JASMINE);
        unlockTimeLabel.setAlignment(Align.center);
        unlockingSlot.add(unlockTimeLabel).growX().pad(0, 5, 12.5f, 5).row();

        crystalButton = ButtonFactory.createDefaultFinishButton();

        crystalButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
                // listener must be set before this button can be clicked, since it is called
                // without a check.
                listener.onCollect();

            }
        });

        unlockingSlot.add(crystalButton).expandX().minWidth(333).height(144).maxWidth(500);
    }

    public void showCoinsButton() {
        // Starts transparent, waits 0.2 s, drops 200 px instantly, then rises back to its resting
        // spot while fading in, with a swing-out overshoot at the end.
        coinsButton.getColor().a = 0f;
        coinsButton.addAction(Actions.sequence(Actions.delay(0.2f),
                Actions.moveBy(0f, -200f, 0f),
                Actions.parallel(Actions.fadeIn(0.3f),
                        Actions.moveBy(0, 200f, 0.75f, Interpolation.swingOut)

                )));
    }

    /**
     * Swaps requirementTable to a lock icon and a required-level badge; it shares that table with
     * showUnlockTime, so the last call wins.
     */
    public void showRequiredLevel(int requiredLevel) {
        requirementTable.clearChildren();

        Table requiredBlock = new Table();
        requiredBlock.setBackground(FontFactory.getFontWithColor("ui-required-background", ColorPalette.ROSE));

        Image lockIcon = new Image(FontFactory.getFont("ui-lock-icon"));
        lockIcon.setScaling(Scaling.fit);

        lockIcon.setWidth(100);

        requirementTable.add(lockIcon).padBottom(20).row();
        requirementTable.add(requiredBlock).row();

        requiredLevelLabel.setKeyedText(LocalizationKey.COMMON_REQUIRED_LEVEL, requiredLevel);
        requiredBlock.add(requiredLevelLabel).pad(20).growX();

    }

    /**
     * The parameter is a master id or null; null shows the empty-manager placeholder and removes
     * the glow.
     */
    public void setManager(String selectedMasterInitialLevel) {

        this.selectedMasterId = selectedMasterInitialLevel;

        // Everything is rebuilt on each call; glowImage and boostWidget are moved into the new
        // layout rather than recreated.
        managerSlot.clearChildren();
        Table container = new Table();

        container.addActor(glowImage);

        managerSlot.stack(managerFrame, container, managerBackground).size(150, 170);

        container.bottom();
        container.add(managerIcon).size(165).padLeft(5f);

        // Laying out now gives the container its preferred size, which the glow sizing below
        // depends on.
        container.layout();

        // The glow is three times the container and centred on it; for example, a 170 by 165
        // preferred size (a 165 icon plus 5 left pad) gives a 510 by 495 glow at -170,-165.
        glowImage.setSize(container.getPrefWidth() * 3, container.getPrefHeight() * 3);
        glowImage.setX(container.getPrefWidth()/2 - glowImage.getWidth()/2);
        glowImage.setY(container.getPrefHeight()/2 - glowImage.getHeight()/2);

        if(selectedMasterInitialLevel != null) {
            // The master must exist in game data, since its image region and rarity colour are
            // read without a null check.
            MasterData masterData = GameApp.getInstance().getGameData().getMasterByID(selectedMasterInitialLevel);
            managerIcon.setDrawable(FontFactory.getFont(masterData.getImageRegion()));
            managerFrame.setDrawable(FontFactory.getCachedFont("ui-manager-frame-circle", masterData.getRarity().getLightColor()));
            pulseGlow();
        } else {
            managerIcon.setDrawable(FontFactory.getFontWithColor("ui-empty-manager-icon", ColorPalette.ONYX));
            managerFrame.setDrawable(FontFactory.getFontWithColor("ui-manager-frame-circle", ColorPalette.COFFEE));
            glowImage.remove();
        }

        managerSlot.row();
        managerSlot.add(slotNumberLabel);

        managerSlot.addActor(boostWidget);
        boostWidget.setSize(80, 80);
        // 110,200 is the top-right corner of the 110 by 200 manager slot, so the boost badge sits
        // on that corner.
        boostWidget.setPosition(110, 200);
    }

    /**
     * Only CRAFTING, MAKERY and SMELTING change the artwork; any other category keeps the previous
     * backgrounds.
     */
    public void setCraftingType(ProductionChain.ChainCategory craftingType) {
        this.craftingType = craftingType;

        if (craftingType == ProductionChain.ChainCategory.CRAFTING) {
            slotBackground.setBackground(FontFactory.getFont("ui-crafting-slot"));
            slotLight.setBackground(FontFactory.getFont("ui-crafting-slot-light"));


            recipePanel.recipeHeader.setBackground(FontFactory.getFontWithColor("ui-white-square-filled", ColorPalette.SLATE_GRAY));



            leftTab.setBackground(FontFactory.getFont("ui-crafting-slot-tab"));
            rightTab.setBackground(FontFactory.getFont("ui-crafting-slot-tab"));

        } else if (craftingType == ProductionChain.ChainCategory.MAKERY) {
            slotBackground.setBackground(FontFactory.getFont("ui-makery-slot"));
            slotLight.setBackground(FontFactory.getFont("ui-makery-slot-light"));

            recipePanel.recipeHeader.setBackground(FontFactory.getFontWithColor("ui-white-square-filled", ColorPalette.OLD_LAVENDER));

            leftTab.setBackground(FontFactory.getFont("ui-makery-slot-tab"));
            rightTab.setBackground(FontFactory.getFont("ui-makery-slot-tab"));

        } else if (craftingType == ProductionChain.ChainCategory.SMELTING) {
            leftTab.setBackground(FontFactory.getFont("ui-smelting-slot-tab"));
            rightTab.setBackground(FontFactory.getFont("ui-smelting-slot-tab"));

            slotBackground.setBackground(FontFactory.getFont("ui-smelting-slot"));
            slotLight.setBackground(FontFactory.getFont("ui-smelting-slot-light"));

            recipePanel.recipeHeader.setBackground(FontFactory.getFontWithColor("ui-white-square-filled", ColorPalette.CHAMOISE));


        }


    }


    /**
     * Sets both the displayed slot number and level, which feeds the skill lookup and the manager
     * callbacks.
     */
    public void setSlotNumber(int slotNumber) {

        this.level = slotNumber;
        slotNumberLabelBase.setKeyedText(LocalizationKey.SLOT_NUMBER, slotNumber);
    }

    public void setSlotState(RecipeSlot.SlotState state) {
        this.slotState = state;
        rebuildContent();
    }

    /**
     * The same timer drives the unlock bar and, through crystalTimer, the crystal cost and
     * countdown in act until clearCrystalTimer.
     */
    public void setUnlockTimer(NumericConfig timer) {
        unlockProgress.setSource(timer);
        crystalTimer = timer;
    }

    public void setCoinCost(int costInCoins) {
        this.coinCost = costInCoins;

        // Affordability is checked once here; refreshCoinsAffordable repeats the check when the
        // coin balance changes.
        coinsButton.setAvailable(GameApp.getInstance().getPlayerData().canAffordCoins(costInCoins));
        coinsButton.setAmount(costInCoins);
    }

    /**
     * Fills requirementTable with the unlock duration from costLabel and the coin unlock button;
     * setCostText sets that label's text.
     */
    public void showUnlockTime() {
        requirementTable.clearChildren();

        Image clockIcon = new Image(FontFactory.getFont("ui-clock-icon"));
        clockIcon.setScaling(Scaling.fit);
        clockIcon.setWidth(75);
        requirementTable.add(clockIcon).padTop(10).row();

        AutoFitLabel unlockText = LabelFactory.createStyledLabel(LocalizationKey.UNLOCK_TIME, LabelFactory.FontSize.SIZE_36, TextColor.JASMINE);
        unlockText.setAlignment(Align.center);
        requirementTable.add(unlockText).growX().padTop(5).row();

        requirementTable.add(costLabel).growX().row();

        requirementTable.add(coinsButton).size(333, 144).padTop(10);
    }

    /**
     * Replaces the centre column with the unlocking view without changing slotState, so a later
     * rebuildContent would go back to the stored state.
     */
    public void showUnlocking() {
        slotContent.clearChildren();
        slotContent.add(unlockingSlot).growX();

        fadeOutLight();
    }

    /**
     * Marks a speedup as used: it shows the icon and a countdown, plays a squash and pop on the
     * progress bar and a coin effect, then disables further speedups.
     */
    public void playCoinBurst() {
        speedupSlot.clearChildren();

        speedupSlot.add(speedupIcon).size(70).padTop(25).row();
        // The countdown text itself comes from act through speedupTimer.
        speedupLabel.setColor(TextColor.JASMINE.getColor());
        speedupSlot.add(speedupLabel).grow().padTop(5);


        final Table effectTable = new Table();
        effectTable.setWidth(slotBackground.getWidth());
        effectTable.setHeight(slotBackground.getHeight());
        slotBackground.addActor(effectTable);

        productionProgress.clearActions();

        productionProgress.setOriginX(productionProgress.getWidth()/2);

        // Transform is needed for the scale actions to render, and the final run action turns it
        // off again so normal drawing resumes.
        productionProgress.setTransform(true);
        productionProgress.addAction(Actions.sequence(
                Actions.parallel(Actions.fadeOut(0.05f),
                        Actions.scaleTo(0.2f, 0.2f, 0.05f)
                ),
                Actions.fadeIn(0.1f),
                Actions.scaleTo(1f, 1f, 0.1f, Interpolation.swingOut),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        productionProgress.setTransform(false);
                    }
                })));


        // showing a quick flash of coins
        final Image background = new Image(FontFactory.getFont("ui-shop-coins-background-shine"));
        background.setWidth(effectTable.getWidth() - 50);
        background.setHeight(effectTable.getHeight() * 0.5f);
        // The shine starts between y 30 and 57, then rises by a quarter of the slot height while
        // fading in, and by another quarter while fading out, before removing itself.
        background.setY(MathUtils.random(30, 57));
        background.setX(30);
        background.getColor().a = 0f;

        background.addAction(Actions.sequence(
                Actions.delay(0.15f),
                Actions.parallel(
                        Actions.fadeIn(0.1f),
                        Actions.moveBy(0f, effectTable.getHeight() * 0.25f, 0.35f)
                ),
                Actions.parallel(
                        Actions.fadeOut(0.3f),
                        Actions.moveBy(0f, 0.25f * effectTable.getHeight(), 0.35f)
                ),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        background.remove();
                    }
                })
        ));

        effectTable.addActor(background);

        // Thirty particles are added straight to slotBackground; each removes itself, and the one
        // created last also removes effectTable when its sequence ends.
        for (int i = 0; i < 30; i++) {
            final Image decorator = new Image(FontFactory.getFont("ui-upgrade-small-icon"));
            decorator.setScaling(Scaling.fit);
            // The int overload picks a whole scale of 1, 2 or 3, and the x range below subtracts
            // the scaled width so the particle starts inside the effect area.
            decorator.setScale(MathUtils.random(1, 3));
            decorator.setY(MathUtils.random(30, 57));
            decorator.setX(MathUtils.random(effectTable.getWidth() - decorator.getWidth() * decorator.getScaleX()));

            slotBackground.addActor(decorator);

            decorator.getColor().a = 0f;

            final int finalI = i;
            decorator.addAction(Actions.sequence(
                    Actions.delay(i * MathUtils.random(0.05f)),
                    Actions.parallel(
                            Actions.alpha(MathUtils.random(0.2f, 0.5f), 0.5f),
                            Actions.moveTo(decorator.getX(), MathUtils.random(0.7f, 0.8f) * effectTable.getHeight(), MathUtils.random(0.7f, 1.22f), Interpolation.pow2)
                    ),
                    Actions.fadeOut(0.1f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            decorator.remove();
                            if(finalI == 29) {
                                effectTable.remove();
                            }
                        }
                    })
            ));
        }

        canSpeedUp = false;
    }

    public void showSpeedupAvailable() {
        speedupSlot.clearChildren();
        // The multiplier text is a fixed string, not derived from any speed value in this widget.
        multiplierLabel.setKeyedText(LocalizationKey.COMMON_TEXT, "x1.5");

        speedupButton.getColor().a = 1f;
        speedupSlot.add(speedupButton).height(70).padTop(25).row();
        speedupSlot.add(multiplierLabel).grow();


        canSpeedUp = true;
    }

    /**
     * Dims the button to half alpha and shows speedupLabel in red; the label's text is whatever
     * act last wrote from speedupTimer.
     */
    public void showSpeedupUnavailable() {
        speedupSlot.clearChildren();
        speedupSlot.add(speedupButton).padTop(25).row();

        speedupButton.getColor().a = 0.5f;

        speedupLabel.setColor(TextColor.RED.getColor());
        speedupSlot.add(speedupLabel).grow().padTop(5);
        canSpeedUp = false;
    }


    /**
     * Outgoing events of the slot; the widget sets none of its own state from them except the
     * trash button, which empties the slot before calling cancel.
     */
    public interface ProductionCallbacks {
        void addMaterial(String materialId, int slot);

        void removeMaterial(String materialId, int slot);

        void onStart();
        void cancel();

        void onSpeedUp();

        void onCollect();

        void onRecipesOpened(ProductionSlotWidget productionSlotWidget);
    }

    public void updateBoost() {
        // The skill is keyed by recipe and level - 1, so recipeKey and the slot number must be set
        // first; for example, 12.6 percent rounds to a 13 percent label.
        float skillValue = GameApp.getInstance().getSkillManager().getPercentValue(SkillKeys.buildingSlotProduction.of(recipeKey, level - 1));
        int percent = Math.round(skillValue);

        slotNumberLabel.setKeyedText(LocalizationKey.GENERAL_PERCENT_BOOST_LABEL, percent);

        // A zero boost hides both the label and the skill button, while the label text is still
        // refreshed.
        if(percent == 0) {
            slotNumberLabel.setVisible(false);
            boostWidget.setVisible(false);
        } else {
            slotNumberLabel.setVisible(true);
            boostWidget.setVisible(true);
        }

        boostWidget.setSkillWithLevel(recipeKey, level - 1);
    }


    @Override
    public void act(float delta) {
        super.act(delta);

        if(activeTimer != null) {
            // A remaining whole-second value of 1 or less counts as a sub-second cycle, and the
            // bar then runs from secondsTimer instead of the real timer.
            if(activeTimer.getLongValue() <= 1){

                timerLabel.setTextKey(LocalizationKey.TIMER_LESS_ONE_SEC);

                // Rounds the speed down to a power of two; for example, speedMultiplier 4 gives
                // (int)4 + 1 = 5, whose next power of two is 8, halved to x4, and speedMultiplier
                // 3 gives 4 / 2 = x2.
                int multiplier = Math.max(1, MathUtils.nextPowerOfTwo((int) speedMultiplier + 1) / 2);
                speedLabel.setKeyedText(LocalizationKey.COMMON_TEXT, "x" + multiplier);

                float progress = 1f / multiplier;

                // The clamp happens after the label and step are computed, so a x8 speed still
                // shows x8 but uses the SPEED_7 colour; multiplier is 1, 2, 4 or 7 by the time the
                // colour name is built.
                if(multiplier > 7) {
                    multiplier = 7;
                }

                productionProgress.setFillColor(ColorPalette.valueOf("SPEED_" + multiplier).getColor());
                // Advances the looping bar by speedMultiplier / multiplier per second; for
                // example, speed 3 with multiplier 2 moves it 1.5 seconds' worth per real second.
                elapsedTime += speedMultiplier * delta * progress;

            } else {

                // Adding one rounds the remaining time up, so 4.3 s left shows as 5.
                timerLabel.setKeyedText(LocalizationKey.COMMON_TEXT, TimeFormatter.formatTime(((int) activeTimer.getFloatValue()) + 1, true));
                productionProgress.setFillColor(ColorPalette.SPEED_1.getColor());
                speedLabel.setKeyedText(LocalizationKey.COMMON_TEXT, "x1");
            }

            // The first frame with an active timer after a stop restores the normal label colour,
            // panel background and light, then clears the flag.
            if(stopped) {
                timerLabel.setColor(TextColor.JASMINE.getColor());
                recipePanel.showStoppedLayout();
                fadeInLight();
                stopped = false;
            }
        }

        if(crystalTimer != null) {
            // The crystal cost is recomputed every frame from the whole seconds remaining, so the
            // price and its affordability follow the countdown.
            int crystalCost = MathHelper.scaleToInt((long) crystalTimer.getFloatValue());
            crystalButton.setCost(crystalCost);
            PlayerData playerData = GameApp.getInstance().getPlayerData();
            crystalButton.setAvailable(playerData.canAffordCrystals(crystalCost));

            unlockTimeLabel.setKeyedText(LocalizationKey.COMMON_TEXT, TimeFormatter.formatTime((int) crystalTimer.getFloatValue(), true));
        }

        if(speedupTimer != null) {
            float remainingSeconds = speedupTimer.getFloatValue();
            // At zero or below, the label keeps its last text instead of showing a non-positive
            // time.
            if(remainingSeconds > 0) {
                speedupLabel.setKeyedText(LocalizationKey.COMMON_TEXT, TimeFormatter.formatClock((int)remainingSeconds));
            }
        }
    }

    /**
     * The timer must be non-null; its whole-second value picks the sub-second path here and again
     * in act each frame.
     */
    public void setSpeedTimer(NumericConfig timer) {
        long longValue = timer.getLongValue();
        this.activeTimer = timer;

        if(longValue <= 1) {
            // For example, a cycle reporting 0.25 s gives a speed of 4, which act turns into the
            // x4 readout.
            speedMultiplier = 1f / timer.getFloatValue();
            productionProgress.setSource(secondsTimer);
        } else {
            productionProgress.setSource(timer);
        }

    }

    public void setStopped() {
        // Detaching the source and nulling activeTimer freezes the bar at zero and stops act from
        // overwriting the timer label.
        productionProgress.clearSource();
        activeTimer = null;
        productionProgress.setValue(0f);
        timerLabel.clearActions();

        timerLabel.addAction(Actions.sequence(Actions.delay(0.2f), Actions.run(() -> {
            showStoppedLabel();
        })));
        recipePanel.setStopped();
        fadeOutLight();
        // Set after queuing the delayed label so the flag is already true when showStoppedLabel
        // runs 0.2 s later.
        stopped = true;
    }

    private void fadeOutLight() {
        slotLight.addAction(Actions.fadeOut(0.2f));
    }

    public GreenTokenButton getCoinsButton() {
        return coinsButton;
    }

    public void setRecipe(RecipeData recipe) {
        recipePanel.setRecipe(recipe);
    }

    public void refreshCoinsAffordable() {
        coinsButton.setAvailable(GameApp.getInstance().getPlayerData().canAffordCoins(coinCost));
    }

    public void setRecipeKey(String recipeKey) {
        this.recipeKey = recipeKey;
    }

    public void setListener(ProductionCallbacks listener) {
        this.listener = listener;
    }

    public void setSpeedupTimer(NumericConfig speedupTimer) {
        this.speedupTimer = speedupTimer;
    }

    /**
     * The value goes straight to TimeFormatter.formatTime, the same formatter act uses for the
     * unlock countdown.
     */
    public void setCostText(int costInMinutes) {
        costLabel.setKeyedText(LocalizationKey.COMMON_TEXT, TimeFormatter.formatTime(costInMinutes, true));
    }

    public void clearCrystalTimer() {
        this.crystalTimer = null;
    }

    /**
     * The middle argument arrives as the panel's amount parameter, which updateMaterialAmount does
     * not use; only total is applied.
     */
    public void updateIngredient(String materialId, int slot, int total) {
        recipePanel.updateMaterialAmount(materialId, slot, total);
    }

    public boolean canAffordCoins2() {
        return GameApp.getInstance().getPlayerData().canAffordCoins(coinCost);
    }

    public Table getManagerSlot() {
        return managerSlot;
    }

    public Table getIngredientPanel() {
        return recipePanel.ingredientPanel;
    }

    public IconStackButton getRecipeButton() {
        return recipePanel.getRecipeButton();
    }

    /**
     * Returns the same ingredient panel as getIngredientPanel, reached through the panel's
     * accessor instead of its field.
     */
    public Table getRecipeIngredientsPanel() {
        return recipePanel.getIngredientPanel();
    }

    public RecipeSlot.SlotState getSlotState() {
        return slotState;
    }

    public ProductionChain.ChainCategory getCraftingType() {
        return craftingType;
    }

    /**
     * An inner class, so it reads the outer listener and stopped flag and can call setSlotState.
     */
    class RecipeContentPanel extends Table {

        /**
         * Maps ingredient ids to the widgets of the recipe currently shown; setRecipe clears and
         * refills it.
         */
        private ObjectMap<String, ResourceSlotWidget> ingredientsByMaterialId = new ObjectMap<>();
        private Table ingredientPanel;
        private AutoFitLabel recipeNameLabel;
        private Table recipeHeader;
        private Image recipeIcon;
        private AutoFitLabel recipeAmountLabel;
        private IconStackButton recipeButton;
        private Table ingredientsGrid;
        private IconStackButton trashButton;
        private MaterialData recipeMaterial;
        private AutoFitLabel recipeTitleLabel;
        private Table ingredientFooter;
        private Table leftTile;
        /**
         * Counts frame time up to one second for the once-per-second warehouse refresh.
         */
        float secondsElapsed;
        private AutoFitLabel slotEmptyLabel;
        /**
         * A cache that outlives recipe changes, so each material keeps one slot widget that is
         * reused whenever it reappears.
         */
        private ObjectMap<MaterialData, ResourceSlotWidget> slotsByMaterial = new ObjectMap<>();


        private ResourceSlotWidget getIngredientSlot(MaterialData materialData) {
            if(!slotsByMaterial.containsKey(materialData)) {
                ResourceSlotWidget ingredientSlot = WidgetFactory.createMaterialSlotWidget(materialData);
                slotsByMaterial.put(materialData, ingredientSlot);
            }
            return slotsByMaterial.get(materialData);
        }

        public RecipeContentPanel() {

            this.recipeIcon = new Image();
            recipeIcon.setScaling(Scaling.fit);
            this.recipeAmountLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
            recipeAmountLabel.setAlignment(Align.center);

            this.recipeNameLabel = LabelFactory.createFormattedLabel(LocalizationKey.EMPTY, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
            recipeNameLabel.setAlignment(Align.center);
            recipeNameLabel.setAutoFit(true);

            recipeTitleLabel = LabelFactory.createStyledLabel(LocalizationKey.RECIPE, LabelFactory.FontSize.SIZE_36, TextColor.JASMINE);
            recipeTitleLabel.setAlignment(Align.center);

            slotEmptyLabel = LabelFactory.createFormattedLabel(LocalizationKey.PRODUCTION_SLOT_EMPTY, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
            slotEmptyLabel.setAlignment(Align.center);
            slotEmptyLabel.setWrap(true);

            recipeHeader = new BackgroundTable();
            recipeHeader.setBackground(FontFactory.getFontWithColor("ui-white-square-filled", ColorPalette.BRASS));

            // width(0) with growX keeps a long recipe name from widening the header; the label
            // fits within the space given instead.
            recipeHeader.add(recipeNameLabel).growX().width(0).pad(5);

            recipeButton = ButtonFactory.createWhiteSquare("ui-recipes-icon");
            GameApp.getInstance().getInteractionManager().registerClickableUIElement(recipeButton);
            recipeButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    if(listener != null) {
                        GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
                        listener.onRecipesOpened(ProductionSlotWidget.this);
                    }
                }
            });

            trashButton = ButtonFactory.createWhiteSquare("ui-trash-icon");
            GameApp.getInstance().getInteractionManager().registerClickableUIElement(trashButton);


            trashButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    if(listener != null) {
                        GameApp.getInstance().getAudioManager().postGlobalEvent(3716797791L);
                        // The slot is emptied locally before the listener hears about the cancel.
                        setSlotState(RecipeSlot.SlotState.EMPTY);
                        listener.cancel();
                    }
                }
            });

            ingredientPanel = new BackgroundTable();
            ingredientPanel.setTouchable(Touchable.enabled);
            GameApp.getInstance().getInteractionManager().registerClickableUIElement(ingredientPanel);

            ingredientPanel.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    if(listener != null) {
                        GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
                        listener.onRecipesOpened(ProductionSlotWidget.this);
                    }
                }
            });

            ingredientPanel.setBackground(FontFactory.getFont("ui-resource-slot"));


            ingredientFooter = new Table();
            ingredientPanel.add(ingredientFooter).grow().pad(15);
            ingredientFooter.bottom();


            leftTile = new Table();
            leftTile.setBackground(FontFactory.getFont("ui-resource-slot-left-tile"));

            leftTile.setSize(77, 103);
            // Same overhanging side-tile geometry as the locked and unlocking slots; the left tile
            // later holds the trash button and the right one the recipe button.
            leftTile.setPosition(-leftTile.getWidth() + 4, 116);
            ingredientPanel.addActor(leftTile);

            final Table rightTile = new Table();
            rightTile.setBackground(FontFactory.getFont("ui-resource-slot-right-tile"));
            rightTile.setSize(77, 103);
            rightTile.setPosition(266 + 6, 116);
            ingredientPanel.addActor(rightTile);

            rightTile.add(recipeButton).size(85).padLeft(25);

            ingredientsGrid = new Table();
        }

        /**
         * Sets each ingredient's owned amount from the warehouse; attention markers are only
         * updated while the outer widget is stopped, and only where owned is below required.
         */
        private void refreshIngredientAmounts() {
            if(recipeMaterial != null){
                for (ObjectMap.Entry<String, ResourceSlotWidget> entry : ingredientsByMaterialId) {
                    int maxAmount = GameApp.getInstance().getPlayerData().getWarehouse().getMaterialAmount(entry.key);
                    entry.value.setMaxAmount(maxAmount);
                    if(stopped) {
                        if(entry.value.getMaxAmount() < entry.value.getAmount()) {
                            entry.value.showAttention();
                        } else {
                            entry.value.clearAttention();
                        }
                    }
                }
            }
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            secondsElapsed += delta;
            // Resetting to zero instead of subtracting one second drops the overshoot, so
            // refreshes drift slightly later than once per second.
            if(secondsElapsed >= 1f) {
                secondsElapsed = 0;
                secondlyAct();
            }
        }

        /**
         * recipeData must be non-null with a material; the grid and id map are rebuilt, while
         * cached slot widgets are reused.
         */
        public void setRecipe(final RecipeData recipeData) {
            recipeMaterial = recipeData.getMaterialData();
            recipeNameLabel.setTextKey(recipeData.getMaterialData().getKey());
            recipeIcon.setDrawable(MaterialImageCache.getMaterialDrawable(recipeData.getMaterialData()));

            ingredientsGrid.clearChildren();
            ingredientsByMaterialId.clear();

            ObjectIntMap<String> ingredientsMap = recipeData.getIngredientsMap();
            for (ObjectIntMap.Entry<String> entry : ingredientsMap) {
                MaterialData material = GameApp.getInstance().getGameData().getMaterialById(entry.key);
                ResourceSlotWidget resourceSlotWidget = getIngredientSlot(material);

                int slotAmount = entry.value;
                // The recipe's required count becomes the slot amount and the warehouse count
                // becomes its max, which is the comparison that drives the attention markers.
                resourceSlotWidget.setAmount(slotAmount);
                int ownedIngredients = GameApp.getInstance().getPlayerData().getWarehouse().getMaterialAmount(entry.key);
                resourceSlotWidget.setMaxAmount(ownedIngredients);
                ingredientsGrid.add(resourceSlotWidget).width(120).padLeft(15).padRight(15);

                ingredientsByMaterialId.put(entry.key, resourceSlotWidget);
            }

            // The header amount shows how many of the product the warehouse holds, not the
            // recipe's output count.
            recipeAmountLabel.setKeyedText(LocalizationKey.COMMON_TEXT, NumberFormatter.format(GameApp.getInstance().getPlayerData().getWarehouse().getMaterialAmount(recipeMaterial.getId())));
        }

        /**
         * Shows only the panel with the empty-slot text and removes the trash button from the left
         * tile.
         */
        void showEmptyLayout() {
            clearChildren();
            add(ingredientPanel).size(276, 335);
            ingredientFooter.clearChildren();
            ingredientFooter.add(slotEmptyLabel).grow().width(0).pad(20);

            leftTile.clearChildren();
        }

        void showFilledLayout() {
            clearChildren();
            // The header, panel, title and ingredient grid are stacked in that order; the trash
            // button goes back into the left tile.
            add(recipeHeader).height(100).pad(0, 100, 20, 100).growX().row();
            add(ingredientPanel).size(276, 335).row();

            add(recipeTitleLabel).growX().width(0).padTop(10).row();
            add(ingredientsGrid).growX().padTop(10);

            recipeNameLabel.autoFit();

            ingredientFooter.clearChildren();
            ingredientFooter.add(recipeIcon).grow().pad(20).row();
            ingredientFooter.add(recipeAmountLabel).growX().width(0).pad(5);


            leftTile.clearChildren();
            leftTile.add(trashButton).size(95).padLeft(-20);

        }

        /**
         * Restores the normal panel background and clears every shortfall marker, which undoes
         * what setStopped shows.
         */
        void showStoppedLayout() {
            ingredientPanel.setBackground(FontFactory.getFont("ui-resource-slot"));
            for (ObjectMap.Entry<String, ResourceSlotWidget> entry : ingredientsByMaterialId) {
                entry.value.clearAttention();
            }
        }

        public void updateMaterialAmount(String materialId, int amount, int max) {

            if(recipeMaterial != null) {
                // An update for the product itself refreshes the header amount, and the same id
                // may also match an ingredient below.
                if(materialId.equals(recipeMaterial.getId())) {
                    recipeAmountLabel.setKeyedText(LocalizationKey.COMMON_TEXT, NumberFormatter.format(max));
                }
            }

            // The containsKey check skips the loop when the material is not part of the current
            // recipe.
            if(ingredientsByMaterialId.containsKey(materialId)) {
                for (ObjectMap.Entry<String, ResourceSlotWidget> entry : ingredientsByMaterialId) {
                    if(entry.key.equals(materialId)) {
                        entry.value.setMaxAmount(max);
                        if(stopped) {
                            if(entry.value.getMaxAmount() < entry.value.getAmount()) {
                                entry.value.showAttention();
                            } else {
                                entry.value.clearAttention();
                            }
                        }
                    }
                }

            }
        }

        /**
         * Switches to the attention background and marks ingredients whose owned amount is below
         * the required amount; it does not clear markers on the others.
         */
        void setStopped() {
            ingredientPanel.setBackground(FontFactory.getFont("ui-resource-slot-attention"));
            for (ObjectMap.Entry<String, ResourceSlotWidget> entry : ingredientsByMaterialId) {
                if(entry.value.getMaxAmount() < entry.value.getAmount()) {
                    entry.value.showAttention();
                }
            }
        }


        private void secondlyAct() {
            refreshIngredientAmounts();
        }

        public IconStackButton getRecipeButton() {
            return recipeButton;
        }

        public Table getIngredientPanel() {
            return ingredientPanel;
        }
    }

}
