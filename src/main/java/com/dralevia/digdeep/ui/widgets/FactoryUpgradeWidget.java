/*
 * Builds the factory panel on a production page: a level count column, a production-speed column,
 * an upgrade button, and a boost area. The boost area switches between an idle boost button and a
 * running countdown with a small info button. setPage connects the buttons to the page's
 * RecipeBuildingController. Each call to setPage adds another set of listeners. Picking a booster
 * in the chooser dialog records the booster's timer key, swaps the layout through setBoostActive
 * and starts the boost on the controller. act reads that timer's remaining time every frame, and
 * onTimerFinish puts the idle layout back when the same timer ends.
 */
package com.dralevia.digdeep.ui.widgets;

import app.assets.GameResourceManager;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dralevia.digdeep.controllers.RecipeBuildingController;
import com.dralevia.digdeep.data.gamedata.BuildingBoosterData;
import com.dralevia.digdeep.events.TimerFinishedEvent;
import com.dralevia.digdeep.ui.buttons.IconStackButton;
import com.dralevia.digdeep.ui.buttons.LabelIconButton;
import com.dralevia.digdeep.ui.buttons.UpgradeButton;
import com.dralevia.digdeep.ui.controllers.RecipeBuildingPanel;
import com.dralevia.digdeep.ui.menu.pages.ProductionPage;
import com.dralevia.digdeep.utils.FontFactory;
import app.context.GameApp;
import app.locale.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.LabelFactory;
import app.reward.TextColor;
import com.dralevia.digdeep.utils.TimeFormatter;

public class FactoryUpgradeWidget extends TitledPanelWidget {


    private final UpgradeButton upgradeButton;
    private final IconStackButton adBoostButton;
    private final AutoFitLabel speedLabel;
    private final AutoFitLabel countLabel;
    private final AutoFitLabel boostTimeLabel;
    private final AutoFitLabel productionSpeedLabel;
    private final Table timerRow;
    private final Table buttonRow;
    private final LabelIconButton boostButton;

    /**
     * Set by applyBooster to the booster id picked in the chooser dialog.
     */
    private String boosterId;
    /**
     * Only written when a boost becomes active, so after a boost ends it keeps the last value
     * until the next boost starts.
     */
    private float boosterMultiplier = 0;
    /**
     * Non-null while a boost is running; act and onTimerFinish both depend on it to tell which
     * state the panel is in.
     */
    private String boosterTimerKey;

    public FactoryUpgradeWidget() {
        // contentTable comes from TitledPanelWidget, whose constructor runs first, so it already
        // exists and sits in the layout here.
        contentTable.setBackground(FontFactory.getFont("ui-factory-upgrade-background"));
        adBoostButton = new IconStackButton("ui-secondary-green-button", "ui-boost-icon");

        boostButton = ButtonFactory.createScreenButton(
                LabelFactory.createFormattedLabel(LocalizationKey.COMMON_BOOST, LabelFactory.FontSize.SIZE_40,
                        GameResourceManager.FontStyle.BOLD, TextColor.BONE),
                FontFactory.getFont("ui-small-yellow-button"),
                FontFactory.getFont("ui-boost-icon")
        );

        Label levelLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_LEVEL_TEXT, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        levelLabel.setAlignment(Align.center);

        // The countdown label is created here but only placed in timerRow once
        // setBoostActive(true, ...) runs.
        boostTimeLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.MOUNTAIN_MEADOW);
        boostTimeLabel.setAlignment(Align.left);

        countLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        speedLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.MEDIUM_SEA_GREEN);
        productionSpeedLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.WHITE);

        speedLabel.setAlignment(Align.center);
        countLabel.setAlignment(Align.center);
        productionSpeedLabel.setAlignment(Align.center);

        productionSpeedLabel.setAutoFit(true);

        upgradeButton = ButtonFactory.createSpacerButton();

        GameApp.getInstance().getInteractionManager().registerClickableUIElement(upgradeButton);
        GameApp.getInstance().getInteractionManager().registerClickableUIElement(boostButton);
        GameApp.getInstance().getInteractionManager().registerClickableUIElement(adBoostButton);

        Table row2 = new Table();
        Table leftCol = new Table();
        Table middleCol = new Table();
        timerRow = new Table();
        this.buttonRow = new Table();

        contentTable.top().left();
        contentTable.defaults().expandY();
        // The left column has a fixed width of 160 and shows the count above the level caption;
        // row2 takes all remaining width.
        contentTable.add(leftCol).width(160f).growY().padLeft(30f);
        contentTable.add(row2).grow().pad(5, 10f, 55f, 60f);

        row2.left();
        row2.defaults().pad(0f, 5f, 0f, 5f);
        // row2 holds four cells in order: speed column, upgrade button, timer row and button row.
        // The timer row has minWidth 0 so it takes no space while it is empty.
        row2.add(middleCol).minWidth(150f).maxWidth(230f).padBottom(20f);
        row2.add(upgradeButton).minSize(200f, 85f).maxWidth(300f).top();
        row2.add(timerRow).minWidth(0f).maxWidth(230f).padBottom(20f);
        row2.add(buttonRow).minSize(250f, 85f).maxWidth(500f).top().padRight(20f);

        buttonRow.add(boostButton).grow();

        leftCol.top();
        // The negative top pad of 15 pulls the large count up towards the header.
        leftCol.add(countLabel).growX().padTop(-15f).row();
        leftCol.add(levelLabel).growX();

        middleCol.top();
        middleCol.add(productionSpeedLabel).growX().maxWidth(230f).row();
        middleCol.add(speedLabel).growX();

        timerRow.top();

        GameApp.getInstance().getInteractionManager().registerClickableUIElement(upgradeButton);
        GameApp.getInstance().getInteractionManager().registerClickableUIElement(boostButton);


    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // A non-null key means a boost is running, so the label is rebuilt each frame from the
        // multiplier and the remaining time, converted to int for the formatter.
        if(boosterTimerKey != null) {
            long timeLeft = GameApp.getInstance().getTimerManager().getTimeLeft(boosterTimerKey);
            boostTimeLabel.setKeyedText(LocalizationKey.PRODUCTION_BOOST_TIME, boosterMultiplier, TimeFormatter.formatShort((int) timeLeft));
        } else {
            // When idle the label falls back to the generic boost text, although it is not in the
            // layout at that point.
            boostTimeLabel.setTextKey(LocalizationKey.COMMON_BOOST);
        }
    }

    /**
     * When active, the boost button is replaced by the countdown label in timerRow and a 50-unit,
     * right-aligned info button in buttonRow. When inactive, both are detached and the boost
     * button fills buttonRow again. The multiplier is stored only in the active branch.
     */
    public void setBoostActive (boolean active, String timerKey, float multiplier) {
        boosterTimerKey = timerKey;
        if(active) {
            boostButton.remove();
            timerRow.clearChildren();
            timerRow.add(boostTimeLabel).growX().maxWidth(230f);
            buttonRow.clearChildren();
            buttonRow.add(adBoostButton).size(50f).expandY().right();
            boosterMultiplier = multiplier;
        } else {
            boostTimeLabel.remove();
            adBoostButton.remove();
            buttonRow.clearChildren();
            buttonRow.add(boostButton).grow();
        }
    }

    /**
     * Touch is turned off and the button switches to its max-level look; setUpgradeEnabled(false)
     * also goes through here.
     */
    public void disableUpgradeButton() {
        upgradeButton.setTouchable(Touchable.disabled);
        upgradeButton.showMaxLevel();
    }

    public void setPage(ProductionPage p) {
        // The controller is read from the page at click time, not when the listener is attached.
        upgradeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
                GameApp.getInstance().getDialogManager().showRecipeBuildingUpgrade(p.getController());
            }
        });
        boostButton.addListener(new ClickListener() {

            // The chosen id must be a key of the controller's boosters map, because its multiplier
            // is read from there. The layout switches to the countdown before the controller
            // starts the boost.
            private void applyBooster(RecipeBuildingController controller, String boosterID) {
                boosterTimerKey = controller.getBoosterTimerKey(boosterID);
                FactoryUpgradeWidget.this.boosterId = boosterID;
                setBoostActive(true, boosterTimerKey, controller.getBoostersMap().get(boosterID).getMultiplier());
                controller.startBoost(boosterID);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Players below level 6 get a floating required-level message, and the click ends
                // there without playing the sound.
                if(GameApp.getInstance().getPlayerData().getLevel() < 6) {
                    GameApp.getInstance().getEffectsManager().showCenteredFloatingLabel(LocalizationKey.COMMON_REQ_LEVEL, 6);
                    return;
                }

                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);

                final RecipeBuildingController controller = p.getController();

                // The chooser dialog receives the available boosters and the ad goal, and reports
                // the picked id back through the lambda into applyBooster.
                GameApp.getInstance().getDialogManager().showChooseBuildingBooster(boosterID -> applyBooster(controller, boosterID), controller.getAvailableBoostersList(), controller.getAdGoal());
            }
        });

        // This button is only in the layout while a boost runs. It opens details for the
        // controller's active booster instead of starting a new one.
        adBoostButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                if(GameApp.getInstance().getPlayerData().getLevel() < 6) {
                    GameApp.getInstance().getEffectsManager().showCenteredFloatingLabel(LocalizationKey.COMMON_REQ_LEVEL, 6);
                    return;
                }

                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);

                final RecipeBuildingController controller = p.getController();
                // The controller's UI must be a RecipeBuildingPanel for this cast, because its
                // progress provider is passed to the dialog.
                RecipeBuildingPanel ui = (RecipeBuildingPanel) controller.getUi();


                BuildingBoosterData data = controller.getBoostersMap().get(controller.getActiveBoosterID());
                GameApp.getInstance().getDialogManager().showBoosterDialog(data, ui.getProgressValuesProvider(), controller.getActiveBoosterTimerKey());
            }
        });
    }

    /**
     * Sets the fixed speed heading and formats the multiplier with the shared multiplier text; for
     * example, 1.5 is passed straight into COMMON_MULT.
     */
    public void setSpeedMultiplier(float multiplier) {
        productionSpeedLabel.setTextKey(LocalizationKey.PRODUCTION_SPEED);
        speedLabel.setKeyedText(LocalizationKey.COMMON_MULT, multiplier);
    }

    /**
     * Both branches end with onDeselect. The disabled branch also shows the max-level state
     * through disableUpgradeButton.
     */
    public void setUpgradeEnabled(boolean enabled) {
        if(enabled) {
            upgradeButton.setTouchable(Touchable.enabled);
        } else {
            disableUpgradeButton();
        }
        upgradeButton.onDeselect();
    }

    public void onTimerFinish(TimerFinishedEvent event) {
        // Other timers are ignored. With no boost running, the stored key is null, equals returns
        // false and nothing changes.
        if(event.getTimerKey().equals(boosterTimerKey)) {
            setBoostActive(false, null, 1);
        }
    }

    public void setCount(int count) {
        countLabel.setKeyedText(LocalizationKey.COMMON_TEXT, count);
    }

    public LabelIconButton getBoostButton() {
        return boostButton;
    }

    public void resetUpgradeButton() {
        this.upgradeButton.onSelect();
    }
}
