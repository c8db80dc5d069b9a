/*
 * Builds and updates the panel for one mining building segment. It shows a floor and segment
 * header, a master slot, a reward bar that counts levels in blocks of five, a production row with
 * a per-second rate and a cycle bar, and an upgrade button or a max-level stamp. The constructor
 * creates every widget and wires the click listeners. It then calls buildContent,
 * refreshMasterPanel, refreshMaterialRow, buildRewardRow and refreshUpgradeButton in that order.
 * Later, callers use advanceProgress to move the cycle bar, updatePerSecond to rebuild the rate
 * row, refresh to re-read level data, and the coin and warehouse handlers to re-check upgrade
 * cost. Level, price, master and segment data all come from the controller; the panel itself keeps
 * only widgets, speedScale and progressAccumulator.
 */
package com.dralevia.digdeep.ui.controllers;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.controllers.MiningBuildingController;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.data.gamedata.MiningBuildingUpgradePricesData;
import com.dralevia.digdeep.events.CoinsChangeEvent;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.WarehouseChangeEvent;
import com.dralevia.digdeep.events.firebase.MasterUnassignFromMineEvent;
import com.dralevia.digdeep.masters.SkillKeys;
import com.dralevia.digdeep.ui.buttons.CurrencyButton;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.ui.dialogs.ListEntryActions;
import com.dralevia.digdeep.ui.widgets.MaterialListWidget;
import com.dralevia.digdeep.ui.widgets.SkillTooltipButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import app.context.GameApp;
import app.assets.GameResourceManager;
import app.locale.LocalizationKey;
import app.welvavan.MasterManagerView;
import app.quest.AnimatedProgress;
import app.quest.QuestProgress;
import app.event.ui.Tooltip;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.NumericConfig;
import app.reward.TextColor;
import app.reward.WidgetFactory;

import java.util.Locale;

/**
 * Panel responsible for representing the contents of the {@link MiningBuildingController}.
 * It includes the mechanics for progressing the materials and other visual aspects
 * of this {@link MiningBuildingController}
 */
public class MiningBuildingPanel extends ControllerPanel<MiningBuildingController> {

    /**
     * Divisor applied to incoming progress. advanceProgress sets it to 1/mul, so a large frame
     * delta adds a smaller share of progress.
     */
    private float speedScale = 1;
    /**
     * Cycle bar fed by the NumericConfig set in the constructor, which reads and wraps
     * progressAccumulator.
     */
    private final QuestProgress valueLabel;
    /**
     * Fraction of the current production cycle, from 0 up to 1. It grows in advanceProgress and is
     * reset to 0 inside the cycle bar's getFloatValue once it reaches 1.
     */
    private float progressAccumulator;

    private final AutoFitLabel perSecondLabel;
    private final AutoFitLabel growthLabel;
    private final AutoFitLabel speedLabel;
    private final AutoFitLabel levelLabel;
    private final NotificationTextButton secondaryUpgradeButton;
    private final AutoFitLabel multiplierLabel;

    private final Table rewardRow;
    private final Image upgradeArrow;
    private final CurrencyButton upgradeButton;
    private final Table perSecondRow;
    private final MaterialListWidget materialProbabilityBar;
    private final Table upgradeButtonRow;
    private final Table materialRow;
    private final Table masterPanel;
    private final MasterManagerView masterProgressWidget;
    private final Image glowImage;
    private final Image coinIcon;
    private final Image tokenIcon;
    private final SkillTooltipButton segmentSelector;
    private MiningBuildingController controller;

    public MiningBuildingPanel(MiningBuildingController controller) {
        super(controller);
        this.controller = controller;

        this.setPrefHeightOnly(388);

        // topTable and stackTable are declared further down as final fields; they must be assigned
        // here before buildContent places them in contentTable.
        topTable = new Table();
        stackTable = new Table();


        coinIcon = new Image();
        coinIcon.setScaling(Scaling.fit);

        upgradeArrow = new Image(FontFactory.getFont("ui-small-green-arrow-up"));
        upgradeArrow.setScaling(Scaling.fit);

        masterPanel = new Table();
        upgradeButtonRow = new Table();
        materialRow = new Table();
        perSecondRow = new Table();

        rewardRow = new Table();


        Image lightFx = new Image(FontFactory.getFont("ui-light-fx"));
        lightFx.setSize(80, 100);
        lightFx.setScaling(Scaling.fit);

        // The subclass makes lightFx follow the moving fill edge while the bar animates. The
        // lightShown flag makes sure the effect is added once when animation starts and removed
        // once when it stops, not on every act call.
        rewardProgressBar = new AnimatedProgress("ui-upgrade-reward-progress-tile", "ui-quest-progress-fill", "ui-quest-progress-fill", false){
            boolean lightShown = false;
            @Override
            public void act (float delta) {
                super.act(delta);
                if (!isAnimating()) {
                    if (lightShown) {
                        lightFx.remove();
                        lightShown = false;
                    }
                    return;
                }

                // Centers the light on the fill edge. For example, with padding 7, fill width 100
                // and light width 80, x = 7 + 100 - 40 = 67; vertically it is centered in the bar.
                lightFx.setPosition(padding + getFillWidth() - lightFx.getWidth() / 2f, (getHeight() - lightFx.getHeight()) / 2 );
                if (!lightShown) {
                    addActor(lightFx);
                    lightShown = true;
                }
            }
        };

        rewardProgressBar.setFillColor(ColorPalette.PURPLE_MOUNTAIN.getColor());
        rewardProgressBar.setStartValue(0);
        // A maximum of 5 matches the modulo 5 in updateRewardBar, so a full bar means a fifth
        // level.
        rewardProgressBar.setMaxValue(5);

        rewardProgressBar.setPadding(7);
        rewardProgressBar.startAnim();

        // Sets the starting fill from the controller's level without animating, so the bar does
        // not sweep when the panel opens.
        updateRewardBar(true);


        multiplierLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        valueLabel = WidgetFactory.createGradientBar(QuestProgress.ProgressType.VALUE,
                ColorPalette.DARK_BISTRE, ColorPalette.TIGERS_EYE, false);
        valueLabel.setPadding(5);
        // Treats one production cycle as 1 and reports what is left of it. With an accumulator of
        // 0.25 the bar reads 0.75. Once the accumulator reaches 1 (for example 1.3), it is set to
        // 0 and the bar reads 1, so any overshoot is dropped. This wrap only happens when the bar
        // reads the value.
        valueLabel.setSource(new NumericConfig() {
            @Override
            public long getLongValue() {
                return 1;
            }

            @Override
            public float getFloatValue() {
                if (progressAccumulator >= getLongValue()) {
                    progressAccumulator = 0;
                }

                return getLongValue() - progressAccumulator;
            }
        });

        perSecondRow.left();
        masterPanel.setTouchable(Touchable.enabled);
        perSecondLabel = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_40, TextColor.JASMINE);
        speedLabel = LabelFactory.createStyledLabel(LocalizationKey.MINE_CURRENT_SPEED, LabelFactory.FontSize.SIZE_36, TextColor.JASMINE);
        levelLabel = LabelFactory.createFormattedLabel(LocalizationKey.EMPTY, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        growthLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.WHITE);
        growthLabel.setAlignment(Align.center);
        secondaryUpgradeButton = ButtonFactory.createStyledButton("ui-secondary-yellow-button", LocalizationKey.EMPTY
                , LabelFactory.FontSize.SIZE_36, TextColor.JASMINE);

        upgradeButton = new CurrencyButton("ui-main-yellow-button", LocalizationKey.COMMON_UPGRADE);

        materialProbabilityBar = WidgetFactory.createMaterialListWidget();
        // Created without a master; refreshMasterPanel fills it in through setMaster or switches
        // it to the locked view.
        masterProgressWidget = new MasterManagerView(null);
        GameApp.getInstance().getInteractionManager().registerClickableUIElement(masterPanel);
        GameApp.getInstance().getInteractionManager().registerClickableUIElement(upgradeButton);


        // Sets the growth text only when a next level exists; otherwise the label keeps its
        // previous text.
        updateSpeedGrowthLabel();

        glowImage = new Image(FontFactory.getFont("ui-circle-glow"));
        glowImage.setColor(ColorPalette.DARK_YELLOW.getColor());
        // The glow sits inside masterPanel but does not take hits itself.
        glowImage.setTouchable(Touchable.disabled);


        masterPanel.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);

                // Opens the assign dialog with callbacks for this mine and segment. Each callback
                // that changes the assignment also notifies the skill manager and rebuilds the
                // master panel, so the glow, icon and view match the new state.
                GameApp.getInstance().getDialogManager().showManagerAssign(new ListEntryActions() {
                    @Override
                    public void addItem(String masterId) {
                        controller.addMaster(masterId);
                        GameApp.getInstance().getSkillManager().onManagerSituationChange();
                        refreshMasterPanel();
                    }

                    @Override
                    public void updateItem(String masterId) {
                        // Raises the master's level only when player data reports that it can be
                        // upgraded; otherwise nothing happens.
                        if(GameApp.getInstance().getPlayerData().canUpgradeMaster(masterId)) {
                            GameApp.getInstance().getPlayerData().upgradeMasterLevel(masterId);
                        }
                    }

                    @Override
                    public void remove(String masterId) {
                        // Unassigns first and then fires MasterUnassignFromMineEvent carrying the
                        // master id, mine id and segment, so listeners see the controller already
                        // updated.
                        controller.removeMaster(masterId);
                        GameApp.getInstance().getSkillManager().onManagerSituationChange();

                        MasterUnassignFromMineEvent event = EventManager.getInstance().obtainEvent(MasterUnassignFromMineEvent.class);
                        event.setMasterId(masterId);
                        event.setMineId(controller.getMineAreaData().getId());
                        event.setSegmentIndex(controller.getSegment());
                        EventManager.getInstance().fireEvent(event);

                        refreshMasterPanel();
                    }
                }, controller.getMasterID(), controller.getSources(), controller.getMineAreaData().getId(),
                        controller.getSegment());
            }
        });

        this.upgradeButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Only upgrades, and only plays the sound, while the controller still has a next
                // level.
                if (controller.hasNextLevel()) {
                    controller.upgradeMine();
                    GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
                }
            }
        });

        tokenIcon = new Image(FontFactory.getFont("ui-token-icon"));
        tokenIcon.setScaling(Scaling.fit);
        segmentSelector = new SkillTooltipButton();
        // Uses segment minus one, the same index updatePerSecond uses to build the production
        // skill key.
        segmentSelector.setSkillWithLevel(controller.getMineAreaData().getId(), controller.getSegment() - 1);
        segmentSelector.setSkillBinding(Tooltip.Direction.DOWN);

        // Layout first, then each section is filled. buildRewardRow runs after the bar's value was
        // set above.
        buildContent();
        refreshMasterPanel();
        refreshMaterialRow();
        buildRewardRow();
        refreshUpgradeButton();

    }

    // Every fifth level the bar is filled completely, then reset to empty
    private void updateRewardBar(boolean instantly) {
        if (instantly) {
            // Instant path: level 0 shows 1 of 5, level 3 shows 4, and level 4 shows 0, so the
            // full state only appears through the animated path.
            rewardProgressBar.setValue((controller.getLevel() + 1) % 5);
            return;
        }

        // Settles the bar before a new value is set.
        rewardProgressBar.settle();

        // For example, level 9 gives (9 + 1) % 5 = 0. The bar first fills to 5, waits the bar's
        // animation duration, then resets to 0.
        if ((controller.getLevel() + 1) % 5 == 0) {

            // Cancels a still-pending fill and reset sequence, so two quick upgrades do not leave
            // an old reset queued behind the new one.
            rewardRow.clearActions();

            rewardRow.addAction(
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                            com.badlogic.gdx.scenes.scene2d.actions.Actions.run(() -> fillRewardBar()),
                            com.badlogic.gdx.scenes.scene2d.actions.Actions.delay((float) rewardProgressBar.getDuration()),
                            com.badlogic.gdx.scenes.scene2d.actions.Actions.run(() -> resetRewardBar())
                    )
            );
        } else {
            rewardProgressBar.setValue((controller.getLevel() + 1) % 5);
        }
    }

    /**
     * For coin upgrades this only re-checks affordability and leaves the shown coin amount as is;
     * for material upgrades it sets the material and amount.
     */
    private void updateMaterialPrice() {
        MiningBuildingUpgradePricesData.LevelPriceData materialPriceData = controller.getMaterialPriceData();
        if (materialPriceData == null) {
            upgradeButton.setAvailable(GameApp.getInstance().getPlayerData().canAffordCoins(controller.getCurrentUpgradePrice()));
        } else {
            upgradeButton.setMaterialCost(materialPriceData.getMaterialId(), materialPriceData.getMaterialAmount());
        }
    }

    // Soft glow pulse animation for the master panel
    private void pulseGlow() {
        glowImage.setOrigin(glowImage.getWidth() / 2f, glowImage.getHeight() / 2f);
        glowImage.clearActions();
        glowImage.addAction(
                com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1.2f, 1.2f, 0.5f),
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1.0f, 1.0f, 0.5f),
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                pulseGlow();
                            }
                        })
                )
        );
    }


    /**
     * Fills topTable with the floor label, the segment number between two dividers, and a decor
     * strip. The negative top pads pull the rows upward.
     */
    private void buildSegmentHeader() {
        Label floorLabel = LabelFactory.createStyledLabel(LocalizationKey.FLOOR, LabelFactory.FontSize.SIZE_36, TextColor.JASMINE);
        // Segment number is shown as "#" followed by controller.getSegment().
        Label segmentLabel = LabelFactory.createStyledFormattedLabel(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_36, TextColor.JASMINE, "#"+controller.getSegment());
        Table segmentRow = new Table();

        floorLabel.setAlignment(Align.center);
        segmentLabel.setAlignment(Align.center);

        Image leftDivider = new Image(FontFactory.getFont("ui-mine-left-devider"));
        Image rightDivider = new Image(FontFactory.getFont("ui-mine-right-devider"));

        Image decorDivider = new Image(FontFactory.getFont("ui-mine-devider-decor"));
        decorDivider.setScaling(Scaling.fit);

        topTable.top();
        topTable.add(floorLabel).growX().padTop(-70).row();
        topTable.add(segmentRow).growX().height(37).padTop(-10).row();

        segmentRow.add(leftDivider).grow();
        segmentRow.add(segmentLabel).pad(3);
        segmentRow.add(rightDivider).grow();
        topTable.add(decorDivider).growX().padTop(10);
    }

    /**
     * Stacks the floor background under the content table. The master panel sits on the left; the
     * reward row sits above the material column and the upgrade column.
     */
    private void buildMineLayout() {
        Table decorTable = new Table();
        Table mineTable = new Table();
        decorTable.setBackground(FontFactory.getFont("ui-mining-floor-tile"));

        stackTable.stack(decorTable, mineTable).grow();

        mineTable.add(masterPanel).growY().width(195).pad(39, 80, 35, 23).left();
        Table rewardContainer = new Table();
        Table rowContainer = new Table();
        mineTable.add(rewardContainer).grow().padRight(31);
        rewardContainer.add(rewardRow).growX().height(75).padTop(23).row();
        rewardContainer.add(rowContainer).grow();
        rowContainer.add(materialRow).grow().pad(39, 23, 40, 23).left();
        rowContainer.add(upgradeButtonRow).growY().width(339).pad(39, 23, 38, 20).left();

    }

    /**
     * Clears rewardRow first because showMaxLevel replaces its contents. The bar is stacked under
     * the level label and the token icon, which is also where playCoinsAnimation starts.
     */
    private void buildRewardRow() {

        Table rewardInnerRow = new Table();

        rewardRow.clearChildren();
        rewardRow.stack(rewardProgressBar, rewardInnerRow).growX().height(53);
        levelLabel.setAlignment(Align.left);
        rewardInnerRow.add(levelLabel).growX().padBottom(10).padLeft(15);
        Table coinImageContainer = new Table();
        rewardInnerRow.add(coinImageContainer);
        coinImageContainer.add(tokenIcon).size(68).padRight(-15);

    }

    /**
     * Last step of the fill sequence in updateRewardBar; it returns the bar to empty.
     */
    private void resetRewardBar() {
        rewardProgressBar.settle();
        rewardProgressBar.setValue(0);
    }


    /**
     * Unlike updateMaterialPrice, this also writes the coin amount, so the button shows the
     * current price after a level change.
     */
    private void updateUpgradePrice() {
        MiningBuildingUpgradePricesData.LevelPriceData materialPriceData = controller.getMaterialPriceData();

        if (materialPriceData == null) {
            upgradeButton.setCoins(controller.getCurrentUpgradePrice());
            upgradeButton.setAvailable(GameApp.getInstance().getPlayerData().canAffordCoins(controller.getCurrentUpgradePrice()));
        } else {
            upgradeButton.setMaterialCost(materialPriceData.getMaterialId(), materialPriceData.getMaterialAmount());
        }
    }

    private final AnimatedProgress rewardProgressBar;

    private final Table stackTable;

    private final Table topTable;

    /**
     * Locale.US keeps the decimal point as '.', so 0.5 is formatted as "0.50".
     */
    private void updateSpeedGrowthLabel() {
        if (controller.hasNextLevel()) {
            growthLabel.setKeyedText(LocalizationKey.MINE_SPEED_INCREASE, String.format(Locale.US, "%.2f", controller.getSpeedGrowth()));
        }
    }

    /**
     * Re-reads level data. It updates growth text and the reward bar, swaps in the max-level view
     * when no next level exists, then updates price and level text.
     */
    public void refresh() {
        updateSpeedGrowthLabel();
        syncRewardBar();

        if (controller.hasNextLevel()) {
            if (!controller.hasNextLevel()) {
                showMaxLevel();
            }
        } else {
            showMaxLevel();
        }

        updateUpgradePrice();
        // The level is shown one higher than controller.getLevel(), matching the (level + 1)
        // values used for the reward bar.
        levelLabel.setKeyedText(LocalizationKey.COMMON_LEVEL, controller.getLevel() + 1);
    }

    /**
     * Rebuilds the slot from scratch. The glow is added as a free actor rather than a table cell,
     * so it is sized and placed by hand. For a preferred size of 200 by 250 it becomes 340 by 525,
     * at x = 100 - 170 = -70 and y = 125 - 262.5 + 75 = -62.5. These sizes come from the widget
     * before setMaster runs below.
     */
    public void refreshMasterPanel() {
        masterPanel.clearChildren();

        masterPanel.addActor(glowImage);
        glowImage.setSize(masterProgressWidget.getPrefWidth() * 1.7f, masterProgressWidget.getPrefHeight() * 2.1f);
        glowImage.setX(masterProgressWidget.getPrefWidth() / 2 - glowImage.getWidth() / 2);
        glowImage.setY(masterProgressWidget.getPrefHeight() / 2 - glowImage.getHeight() / 2 + 75);

        Table assignButton = new BackgroundTable();
        assignButton.setBackground(FontFactory.getFont("ui-assign-button"));
        Image assignIcon = new Image();
        assignButton.add(assignIcon).size(55);

        // With a master: full view, change icon and a looping glow. Without one: locked view, plus
        // icon, and the glow is removed from the panel.
        if (controller.hasMaster()) {
            MasterData masterByID = GameApp.getInstance().getGameData().getMasterByID(controller.getMasterID());

            masterProgressWidget.setMaster(masterByID);
            masterProgressWidget.showFullView();
            masterProgressWidget.hideRarityBadge();
            assignIcon.setDrawable(FontFactory.getFont("ui-change-manager-icon"));
            pulseGlow();
        } else {
            masterProgressWidget.showLockedView();
            assignIcon.setDrawable(FontFactory.getFont("ui-plus-icon"));
            glowImage.remove();
        }

        masterPanel.add(masterProgressWidget).size(236,276).row();
        masterPanel.add(assignButton).size(167,73);

    }

    /**
     * Acts only when the upgrade is priced in a material and the changed material is that one;
     * coin-priced upgrades are handled by onCoinsChange.
     */
    public void onWarehouseChangeEvent(WarehouseChangeEvent event) {
        MiningBuildingUpgradePricesData.LevelPriceData materialPriceData = controller.getMaterialPriceData();

        if (materialPriceData == null) {
            return;
        }

        boolean generatesMaterial = event.getMaterial().equals(materialPriceData.getMaterialId());
        if (generatesMaterial) {
            updateMaterialPrice();
        }
    }

    /**
     * Stacks the rate row, the cycle bar and the material probability list from top to bottom,
     * after loading the controller's current material probabilities.
     */
    public void refreshMaterialRow() {
        materialRow.clearChildren();
        materialRow.top();

        materialProbabilityBar.setMaterials(controller.getMaterialProbability());

        materialRow.add(perSecondRow).growX().pad(5).padBottom(20).row();
        materialRow.add(valueLabel).growX().height(26).padBottom(36).padRight(36).row();
        materialRow.add(materialProbabilityBar).growX().height(140).pad(0, 9, 0, 36);
    }

    /**
     * topTable gets a fixed width of 1200 and stackTable takes the remaining space. Both are
     * filled after being added.
     */
    public void buildContent() {
        contentTable.add(topTable).width(1200).growY();
        contentTable.add(stackTable).grow();


        buildSegmentHeader();
        buildMineLayout();
    }

    /**
     * With a next level, rebuilds the growth text and upgrade button and updates the level text
     * and price; otherwise shows the max-level view.
     */
    public void refreshUpgradeButton() {
        if (controller.hasNextLevel()) {
            upgradeButtonRow.clearChildren();

            levelLabel.setKeyedText(LocalizationKey.COMMON_LEVEL, controller.getLevel() + 1);
            updateUpgradePrice();

            upgradeButtonRow.add(growthLabel).growX().bottom().padBottom(10).row();
            growthLabel.setWrap(true);

            upgradeButtonRow.add(upgradeButton).size(343, 144).bottom();
        } else {
            showMaxLevel();
        }
    }

    /**
     * The local levelLabel hides the field of the same name. Both the upgrade row and the reward
     * row are cleared, so the button and the reward bar leave the layout until buildRewardRow or
     * refreshUpgradeButton puts them back.
     */
    public void showMaxLevel() {
        upgradeButtonRow.clearChildren();

        AutoFitLabel levelLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.MEDIUM_SEA_GREEN);
        levelLabel.setTextKey(LocalizationKey.MINE_MAX_LEVEL);
        levelLabel.setAlignment(Align.topLeft);
        levelLabel.applyUpperCase();

        Image maxIcon = new Image(FontFactory.getFont("ui-max-level-stamp"));
        upgradeButtonRow.add(maxIcon).size(233, 200).padTop(40);

        rewardRow.clearChildren();
        rewardRow.add(levelLabel).growX();

    }

    /**
     * Adds speed times delta to the cycle and picks a multiplier from the whole seconds in the
     * delta. For dt 0.016: nextPowerOfTwo(1) / 2 = 0, so mul is 1. For dt 2.5: nextPowerOfTwo(3) /
     * 2 = 2. For dt 10: nextPowerOfTwo(11) / 2 = 8, so only 1/8 of the progress is added.
     */
    public void advanceProgress(float dt, float miningSpeed) {

        float progress = miningSpeed * dt;
        int mul = Math.max(1, com.badlogic.gdx.math.MathUtils.nextPowerOfTwo((int) dt + 1) / 2);

        // The label is set before the clamp below, so it can show values such as x8 or x16.
        multiplierLabel.setKeyedText(LocalizationKey.COMMON_TEXT, "x" + mul);

        speedScale = 1f / mul;

        if (mul > 7) {
            mul = 7;
        }


        // At this point mul is 1, 2, 4 or 7, so the looked-up names are SPEED_1, SPEED_2, SPEED_4
        // and SPEED_7.
        valueLabel.setFillColor(ColorPalette.valueOf("SPEED_" + mul).getColor());
        progressAccumulator += progress * speedScale;
    }

    /**
     * Rebuilds the rate row from scratch each call, because which cells it holds depends on the
     * skill value and on whether a master is assigned.
     */
    public void updatePerSecond(float speed) {

        perSecondRow.clearChildren();
        perSecondLabel.setAlignment(Align.left);
        perSecondLabel.setKeyedText(LocalizationKey.COMMON_PER_SECOND, String.format(Locale.US, "%.2f", speed));

        perSecondRow.bottom();
        segmentSelector.setSize(50, 50);
        segmentSelector.setSkillBinding(Tooltip.Direction.DOWN);
        String productionSkillKey = SkillKeys.buildingSlotProduction.of(controller.getMineAreaData().getId(), controller.getSegment() - 1);

        // The skill button is added only while the production skill for this mine slot has a
        // positive percent.
        if (GameApp.getInstance().getSkillManager().getPercentValue(productionSkillKey) > 0) {
            perSecondRow.add(segmentSelector).pad(0, -10, -5, 3);
        }
        perSecondRow.add(speedLabel).pad(0, 5, 0, 5);
        perSecondRow.add(perSecondLabel).pad(0, 5, 0, 5);

        perSecondLabel.layout();

        // An assigned master turns the rate green and adds the up arrow.
        if (controller.hasMaster()) {
            perSecondLabel.setColor(TextColor.MEDIUM_SEA_GREEN.getColor());
            perSecondRow.add(upgradeArrow).size(28).padBottom(30).bottom();
        } else {
            perSecondLabel.setColor(TextColor.JASMINE.getColor());
        }

        multiplierLabel.setAlignment(Align.right);
        perSecondRow.add(multiplierLabel).growX();
    }

    private void syncRewardBar() {
        updateRewardBar(false);
    }

    /**
     * 5 is the bar's maximum, so this shows it completely full.
     */
    private void fillRewardBar() {
        rewardProgressBar.setValue(5);
    }

    /**
     * Tokens start at the token icon's bottom-left corner in stage coordinates. The copy matters
     * because localToStageCoordinates writes into the vector it is given, and Vector2.Zero is a
     * shared constant.
     */
    public void playCoinsAnimation(int hoverCoins) {
        GameApp.getInstance().getEffectsManager().flyTokens(tokenIcon.localToStageCoordinates(
                com.badlogic.gdx.math.Vector2.Zero.cpy()), hoverCoins);
    }

    public SkillTooltipButton getSegmentSelector() {
        return segmentSelector;
    }

    public Table getMasterPanel() {
        return masterPanel;
    }

    public MasterManagerView getProgressWidget() {
        return masterProgressWidget;
    }

    public CurrencyButton getUpgradeButton() {
        return upgradeButton;
    }

    /**
     * Goes through updateMaterialPrice, so for coin-priced upgrades only the button's availability
     * is re-checked.
     */
    public void onCoinsChange(CoinsChangeEvent event) {
        updateMaterialPrice();
    }
}
