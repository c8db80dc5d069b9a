/*
 * Builds and refreshes the panel for one TelroNor building. The left side holds the title, earning
 * speed, a bar of stored amount against capacity and a claim button; the right side holds the
 * level, upgrade gains and an upgrade button. The constructor creates every widget once, and
 * reinitStats then clears both sides and re-adds widgets for either the max-level layout or the
 * upgrade layout. The bar's source, progressValuesProvider, rewrites the claim amount and progress
 * label whenever its float value is read. Coin and office-paper events from EventManager keep the
 * matching upgrade button current.
 */
package com.dralevia.digdeep.ui.controllers;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.context.GameApp;
import app.assets.GameResourceManager;
import telronor.TelroNor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.TelroNorData;
import com.dralevia.digdeep.events.CoinsChangeEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.OfficePaperChangeEvent;
import com.dralevia.digdeep.ui.buttons.CoinsClaimButton;
import com.dralevia.digdeep.ui.buttons.GreenTokenButton;
import com.dralevia.digdeep.ui.buttons.OfficePaperButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.NumberFormatter;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.locale.LocalizationKey;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import app.quest.QuestProgress;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.NumericConfig;
import app.reward.TextColor;
import app.reward.WidgetFactory;

import java.util.Locale;

public class TelroNorControllerUI extends ControllerPanel<TelroNor> implements IObserver {
    private final Table leftTable;
    private final Table rightTable;
    private final Table buildingInfoTable;
    private final Table buildingStatsTable;
    /**
     * Shown on the right side only once the building is at max level.
     */
    private final Image maxLevelStampImage;
    private final AutoFitLabel levelLabel;
    private final AutoFitLabel speedUpgradeLabel;
    private final AutoFitLabel capacityUpgradeLabel;


    // stats
    private AutoFitLabel speedLabel;

    // capacity
    private final QuestProgress progressBarWidget;
    /**
     * Assigned in buildStatsTable, which the constructor calls last, so until then the progress
     * provider cannot run.
     */
    private AutoFitLabel progressLabel;
    private final CoinsClaimButton claimButton;
    private final GreenTokenButton coinUpgradeButton;
    private final OfficePaperButton officePaperUpgradeButton;

    private final NumericConfig progressValuesProvider;

    /**
     * A single vector reused by both stage-coordinate getters, so each call overwrites the value
     * returned by the previous one.
     */
    private final Vector2 tempStageCoords;


    public TelroNorControllerUI(TelroNor building) {
        super(building);
        setPrefHeightOnly(430);
        EventManager.getInstance().registerObserver(this);

        leftTable = new Table();
        rightTable = new Table();
        buildingInfoTable = new Table();
        buildingStatsTable = new Table();

        maxLevelStampImage = new Image(FontFactory.getFont("ui-max-level-stamp"));
        maxLevelStampImage.setScaling(Scaling.fit);

        // contentTable is already the BackgroundTable from the overridden initContent, because the
        // super constructor ran it.
        contentTable.setBackground(FontFactory.getFont("ui-mining-floor-tile"));

        levelLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD,
                TextColor.JASMINE);
        levelLabel.setAlignment(Align.center);

        speedUpgradeLabel = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_36, TextColor.WHITE);
        capacityUpgradeLabel = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_36, TextColor.WHITE);

        speedUpgradeLabel.setAutoFit(true);
        capacityUpgradeLabel.setAutoFit(true);

        progressBarWidget = WidgetFactory.createGradientBar(QuestProgress.ProgressType.VALUE,
                ColorPalette.ZINNWALDITE_BROWN, ColorPalette.SATIN_GOLD, false);
        progressBarWidget.setPadding(5f);

        // Each read of getFloatValue also pushes the collectable amount to the claim button and
        // progress label. With capacity 1000 and 250 collectable it returns 750, while
        // getLongValue returns 1000. It reads claimButton and progressLabel, which are only
        // assigned further down, so nothing may read it before the constructor ends.
        progressValuesProvider = new NumericConfig() {
            @Override
            public float getFloatValue() {
                claimButton.setAmountAbbreviated(controller.getCollectableAmount(), 3);
                progressLabel.setKeyedText(LocalizationKey.COMMON_TEXT,
                        NumberFormatter.formatDigits(controller.getCollectableAmount(), 3) + "/"
                                + NumberFormatter.format(getLongValue()));
                return controller.getCapacity() - controller.getCollectableAmount();
            }

            @Override
            public long getLongValue() {
                return controller.getCapacity();
            }
        };

        progressBarWidget.setSource(progressValuesProvider);

        claimButton = ButtonFactory.createHelpButton();
        claimButton.setYellowBackground();

        claimButton.addListener(new ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                // Each of the three click listeners calls the base handler, posts the same global
                // audio event, then runs its action. Both upgrade buttons end in
                // controller.tryUpgrade.
                super.clicked(event, x, y);

                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);

                claim();
            }
        });

        GameApp.getInstance().getInteractionManager().registerClickableUIElement(claimButton);

        coinUpgradeButton = ButtonFactory.createBadgeButton("ui-main-yellow-button", LocalizationKey.COMMON_UPGRADE);
        coinUpgradeButton.addListener(new ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);

                upgrade();
            }
        });

        GameApp.getInstance().getInteractionManager().registerClickableUIElement(coinUpgradeButton);

        officePaperUpgradeButton = ButtonFactory.createMinimalButton(LocalizationKey.COMMON_UPGRADE);
        officePaperUpgradeButton.addListener(new ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);

                upgrade();
            }
        });

        GameApp.getInstance().getInteractionManager().registerClickableUIElement(officePaperUpgradeButton);

        // The left side takes the width left over by the fixed 500-wide right side, at the panel's
        // preferred height of 430.
        contentTable.add(leftTable).growX().height(getPrefHeight());
        contentTable.add(rightTable).growY().width(500f);

        buildingStatsTable.top();
        buildingInfoTable.top();

        tempStageCoords = new Vector2();

        // Must run before the provider is read or reinitStats is called, because it creates
        // speedLabel and progressLabel.
        buildStatsTable();
        buildInfoTable();
    }

    private void buildInfoTable() {
        buildingInfoTable.clearChildren();

        speedUpgradeLabel.setAlignment(Align.center);
        capacityUpgradeLabel.setAlignment(Align.center);

        // width(0) with growX sizes each label to its cell rather than to its text, so long text
        // cannot widen the 500-wide right side.
        buildingInfoTable.add(levelLabel).growX().width(0).height(40).padBottom(35).row();
        buildingInfoTable.add(speedUpgradeLabel).growX().width(0).height(60).padBottom(20).row();
        buildingInfoTable.add(capacityUpgradeLabel).growX().width(0).height(40);
    }

    private void buildStatsTable() {
        buildingStatsTable.clearChildren();

        // The header, caption and speed labels are recreated on every call; only progressBarWidget
        // is reused.
        AutoFitLabel headerLabel = LabelFactory.createFormattedLabel(controller.getTitle(),
                LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        headerLabel.setAlignment(Align.left);
        headerLabel.setAutoFit(true);

        AutoFitLabel earningSpeedTitleLabel = LabelFactory.createFormattedLabel(
                LocalizationKey.INNER_BLD_EARNING_SPEED,
                LabelFactory.FontSize.SIZE_36,
                GameResourceManager.FontStyle.BOLD,
                TextColor.JASMINE);
        earningSpeedTitleLabel.setAlignment(Align.left);
        earningSpeedTitleLabel.setAutoFit(true);

        speedLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD,
                TextColor.JASMINE);
        speedLabel.setKeyedText(LocalizationKey.COMMON_PER_SECOND,
                String.format(Locale.US, "%.2f", controller.getProductionSpeed()));
        speedLabel.setAlignment(Align.right);
        speedLabel.setAutoFit(true);

        progressLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36,
                GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        progressLabel.setAlignment(Align.right);

        Table captionTable = new Table();
        Table detailsTable = new Table();

        captionTable.add(earningSpeedTitleLabel).growX().width(0f);
        captionTable.add(speedLabel);
        // The bar and the label share one row: the bar takes the remaining width and the label a
        // fixed 250.
        detailsTable.add(progressBarWidget).height(25f).growX().padRight(40f);
        detailsTable.add(progressLabel).width(250f).padBottom(10);

        buildingStatsTable.add(headerLabel).growX().width(0).height(90).padBottom(15).row();
        buildingStatsTable.add(captionTable).growX().padBottom(20).row();
        buildingStatsTable.add(detailsTable).growX();
    }

    private void claim() {
        // The displayed amount is zeroed before the controller collects. The provider's next read
        // rewrites it from getCollectableAmount.
        claimButton.setAmount(0);
        controller.collect();
    }

    public void highlightClaimBtn() {
        claimButton.clearActions();
        // Six 0.05-second moves, 0.3 seconds in all. Their offsets of -10, +20, -20, +20, -20 and
        // +10 sum to zero, so the button ends where it started.
        claimButton.addAction(Actions.sequence(
                Actions.moveBy(-10f, 0, 0.05f),
                Actions.moveBy(20f, -0, 0.05f),
                Actions.moveBy(-20f, -0, 0.05f),
                Actions.moveBy(20f, -0, 0.05f),
                Actions.moveBy(-20f, -0, 0.05f),
                Actions.moveBy(10f, -0, 0.05f)
        ));
    }


    @Override
    protected void initContent() {
        // Runs inside the super constructor, before this class's fields are set, so it touches
        // only inherited members.
        contentTable = new BackgroundTable();

        add(contentTable).grow();
    }

    @EventHandler
    public void onCoinChange(CoinsChangeEvent e) {
        // The coin button appears only when there is no next level price, so affordability is
        // refreshed just in that case.
        if (!controller.hasNextLevelPrice()) {
            coinUpgradeButton.setAvailable(GameApp.getInstance().getPlayerData().canAffordCoins(controller.getNextPrice()));
        }
    }

    @EventHandler
    public void onPermitChange(OfficePaperChangeEvent event) {
        // Both early returns skip states in which reinitStats does not show the office-paper
        // button.
        if (!controller.hasNextLevelPrice()) {
            return;
        }

        if (controller.isMaxLevel()) {
            return;
        }

        TelroNorData.LevelPricePair levelPrice = controller.getNextLevelPrice();

        // Only a change to the item that the next level costs refreshes the button.
        if (event.getItemId().equals(levelPrice.getOfficePaper())) {
            officePaperUpgradeButton.refresh();
        }
    }

    public void reinitStats() {
        // Both sides are emptied and refilled, so this can run after every level change without
        // duplicating widgets.
        leftTable.clearChildren();
        rightTable.clearChildren();

        // height(0) with grow lets the stats table take whatever height is left beside the
        // 144-high claim button row.
        leftTable.add(buildingStatsTable).grow().height(0).pad(10, 72, 30, 72).row();
        rightTable.add(buildingInfoTable).grow().pad(30).row();

        float speed = controller.getProductionSpeed();

        speedLabel.setKeyedText(
                LocalizationKey.COMMON_PER_SECOND,
                (speed % 1 == 0f) ? (int) speed : String.format(Locale.US, "%.2f", speed)
        );

        if (controller.isMaxLevel()) {
            leftTable.add(claimButton).growX().pad(10, 72, 30, 72).height(144).left();

            rightTable.add(maxLevelStampImage).grow().padBottom(30);

            levelLabel.setTextKey(LocalizationKey.COMMON_MAX_LEVEL);
            levelLabel.setColor(TextColor.MEDIUM_SEA_GREEN.getColor());

            // At max level the info table holds only the level label. The upgrade-gain labels are
            // removed and this branch does not add them back.
            buildingInfoTable.clearChildren();
            buildingInfoTable.add(levelLabel).growX().top();
        } else {
            // Gains are the next level's values minus the current ones. Capacity 1000 to 1500
            // gives 500, and speed 2.0 to 2.5 shows 0.50.
            long capacityUpgradeAmount = (controller.getNextCapacity() - controller.getCapacity());
            float speedUpgradeAmount = (controller.getNextProductionSpeed() - controller.getProductionSpeed());

            String yellowGreenTag = TextColor.YELLOW_GREEN.getMarkup();
            String jasmineTag = TextColor.JASMINE.getMarkup();

            // The markup tags colour the amount yellow-green and switch back to jasmine for the
            // rest of the text.
            speedUpgradeLabel.setKeyedText(
                    LocalizationKey.COMMON_SPEED_INCREASE,
                    yellowGreenTag,
                    String.format(Locale.US, "%.2f", speedUpgradeAmount),
                    jasmineTag
            );

            capacityUpgradeLabel.setKeyedText(
                    LocalizationKey.INNER_BLD_CAPACITY_INCREASE,
                    yellowGreenTag,
                    capacityUpgradeAmount,
                    jasmineTag
            );

            // Levels are shown one-based: a controller level of 0 with max level 9 is passed as 1
            // and 10.
            levelLabel.setKeyedText(LocalizationKey.COMMON_LEVEL_MAX, (controller.getLevel() + 1), (controller.getMaxLevel() + 1));
            levelLabel.setColor(TextColor.JASMINE.getColor());

            leftTable.add(claimButton).growX().pad(10, 72, 30, 72).height(144).left();

            // Exactly one upgrade button is added. It is either the office-paper one with its next
            // level price, or the coin one with its price and affordability.
            if (controller.hasNextLevelPrice()) {
                officePaperUpgradeButton.setLevelPrice(controller.getNextLevelPrice());
                rightTable.add(officePaperUpgradeButton).size(344, 144).padBottom(30);
            } else {
                coinUpgradeButton.setAvailable(GameApp.getInstance().getPlayerData().canAffordCoins(controller.getNextPrice()));
                coinUpgradeButton.setAmount(controller.getNextPrice());
                rightTable.add(coinUpgradeButton).size(344, 144).padBottom(30);
            }
        }
    }

    public void setSpeedLabelBoosted() {
        // The shown value is twice the controller's speed; this method leaves the controller's own
        // speed unchanged.
        speedLabel.setKeyedText(
                LocalizationKey.COMMON_PER_SECOND,
                String.format(Locale.US, "%.2f", controller.getProductionSpeed() * 2)
        );

        speedLabel.clearActions();
        // Clearing first stops an unfinished colour tween from the opposite call, and the new
        // colour is reached over 0.5 seconds.
        speedLabel.addAction(Actions.color(TextColor.MEDIUM_SEA_GREEN.getColor(), 0.5f, Interpolation.fade));

        progressBarWidget.setFillColor(TextColor.MEDIUM_SEA_GREEN.getColor());
    }

    /**
     * Undoes setSpeedLabelBoosted by restoring the unboosted speed text, the bar fill colour and
     * the label colour.
     */
    public void unsetSpeedLabelBoosted() {
        speedLabel.setKeyedText(
                LocalizationKey.COMMON_PER_SECOND,
                String.format(Locale.US, "%.2f", controller.getProductionSpeed())
        );

        progressBarWidget.setFillColor(ColorPalette.SATIN_GOLD.getColor());

        speedLabel.clearActions();
        speedLabel.addAction(Actions.color(TextColor.JASMINE.getColor(), 0.5f, Interpolation.fade));
    }

    private void upgrade() {
        controller.tryUpgrade();
    }

    public CoinsClaimButton getClaimButton() {
        return claimButton;
    }

    public Vector2 getClaimButtonStageCoords() {
        // The stage position of the button's bottom-left corner, since the new Vector2 is the
        // local origin (0, 0).
        return tempStageCoords.set(claimButton.localToStageCoordinates(new Vector2(0, 0)));
    }

    public Vector2 getProgressBarStageCoords() {
        return tempStageCoords.set(progressBarWidget.localToStageCoordinates(new Vector2(0, 0)));
    }

    public NumericConfig getProgressValuesProvider() {
        return progressValuesProvider;
    }

    public void setClaimGreen() {
        claimButton.setGreenBackground();
    }

    public void setClaimYellow() {
        claimButton.setYellowBackground();
    }
}
