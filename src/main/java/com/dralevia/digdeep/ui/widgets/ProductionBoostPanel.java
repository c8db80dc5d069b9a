/*
 * Fills the dialog's content area with a production-building control strip: upgrade, boost and
 * speed widgets placed at fixed coordinates over a pair of mirrored background images. Boost state
 * lives in boostTimerKey and boostMultiplier. setBoostActive swaps the idle boost button for a
 * countdown label and an active-boost button, act refreshes the countdown every frame, and
 * onTimerFinish swaps back when the matching timer ends. The constructor adds no tap listeners, so
 * the buttons do nothing until bindPage is called, and each listener reads its controller from the
 * page.
 */
package com.dralevia.digdeep.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.digdeep.controllers.RecipeBuildingController;
import com.dralevia.digdeep.data.gamedata.BuildingBoosterData;
import com.dralevia.digdeep.events.TimerFinishedEvent;
import com.dralevia.digdeep.ui.buttons.IconButton;
import com.dralevia.digdeep.ui.buttons.LabeledIconButton;
import com.dralevia.digdeep.ui.buttons.UpgradeButton;
import com.dralevia.digdeep.ui.controllers.RecipeBuildingPanel;
import com.dralevia.digdeep.ui.menu.pages.ProductionPage;
import com.dralevia.digdeep.utils.SpriteCache;
import com.dralevia.digdeep.utils.TimeFormatCache;
import fonts.FontManager.FontStyle;
import app.game.GameScreen;
import app.text.StringKey;
import app.ui.ButtonFactory;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;
import app.ui.WrappedLabel;
import uiutils.TapListener;

public class ProductionBoostPanel extends DialogPanel {

    private final Table leftPanel;
    private final Table rightPanel;

    private final IconButton boostActiveButton;
    private final LabeledIconButton boostButton;

    private final WrappedLabel boostTimeLabel;
    private final Label headerLabel;

    private final WrappedLabel speedLabel;
    private final UpgradeButton upgradeButton;

    private final Image upgradeBackgroundLeft;
    private final Image upgradeBackgroundRight;

    /**
     * act shows the countdown whenever this is non-null, and onTimerFinish compares finished
     * timers against it.
     */
    private String boostTimerKey;
    private String boosterId;

    /**
     * Set only when a boost becomes active; deactivation leaves the previous value in place.
     */
    private float boostMultiplier = 0f;

    public ProductionBoostPanel () {
        leftPanel = new Table();
        rightPanel = new Table();

        boostActiveButton = new IconButton("ui-secondary-green-button", "ui-boost-icon");
        boostButton = ButtonFactory.newSwitchButton(WidgetRegistry.newTrackedArgButton(StringKey.COMMON_BOOST, WidgetRegistry.SizeClass.SIZE_40, FontStyle.BOLD, MarkupColor.BONE),
                SpriteCache.get("ui-small-yellow-button"),
                SpriteCache.get("ui-boost-icon"));

        Actor levelText = WidgetRegistry.newTrackedArgButton(StringKey.COMMON_LEVEL_TEXT, WidgetRegistry.SizeClass.SIZE_40, FontStyle.BOLD, MarkupColor.BONE);

        boostTimeLabel = WidgetRegistry.newTrackedButton(WidgetRegistry.SizeClass.SIZE_36, FontStyle.BOLD, MarkupColor.MOUNTAIN_MEADOW);
        boostTimeLabel.e(8);

        headerLabel = WidgetRegistry.newLabel("", WidgetRegistry.SizeClass.SIZE_60, FontStyle.BOLD, MarkupColor.JASMINE);
        speedLabel = WidgetRegistry.newTrackedButton(WidgetRegistry.SizeClass.SIZE_36, FontStyle.BOLD, MarkupColor.WHITE);

        headerLabel.e(1);
        speedLabel.e(1);

        upgradeButton = ButtonFactory.newBlankButton();
        GameScreen.getContext().getClickRegistry().registerClickableUIElement(upgradeButton);
        GameScreen.getContext().getClickRegistry().registerClickableUIElement(boostButton);

        speedLabel.setPosition(570, 85);
        speedLabel.setSize(112, 76);

        headerLabel.setPosition(472, 135);

        levelText.setPosition(420, 69);

        upgradeButton.setPosition(690, 70);
        upgradeButton.setSize(198, 85);

        // boostButton occupies the spot where boostTimeLabel and boostActiveButton go, so
        // setBoostActive shows one group or the other, never both.
        boostButton.setSize(300, 85);
        boostButton.setPosition(70, 70);

        boostTimeLabel.setSize(200, 90);
        boostTimeLabel.setPosition(65, 73);

        boostActiveButton.setSize(90, 90);
        boostActiveButton.setPosition(285, 73);

        rightPanel.addActor(speedLabel);
        rightPanel.addActor(headerLabel);
        rightPanel.addActor(upgradeButton);
        rightPanel.addActor(levelText);
        rightPanel.addActor(boostButton);

        upgradeBackgroundLeft = new Image(SpriteCache.get("ui-factory-upgrade-background"));
        upgradeBackgroundRight = new Image(SpriteCache.get("ui-factory-upgrade-background"));

        // The stack draws rightPanel over leftPanel, which puts the positioned widgets on top of
        // the background images.
        contentTable.stack(leftPanel, rightPanel).m();

        leftPanel.defaults().Q(475, 145).C(20);

        // The image named upgradeBackgroundRight fills the first cell and is the one flipped
        // below.
        leftPanel.add(upgradeBackgroundRight);
        leftPanel.add(upgradeBackgroundLeft);

        // mirror the second background horizontally around its center
        upgradeBackgroundRight.setOrigin(475 / 2f, 145 / 2f);
        upgradeBackgroundRight.setScaleX(-1);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Runs every frame and re-queries the timer so the countdown stays current; the long time
        // left is narrowed to int before formatting.
        if (boostTimerKey != null) {
            long timeLeft = GameScreen
                    .getContext()
                    .getTimerManager()
                    .getTimeLeft(boostTimerKey);

            boostTimeLabel.setKeyWithArgs(StringKey.PRODUCTION_BOOST_TIME,
                    boostMultiplier,
                    TimeFormatCache.formatShortDuration((int) timeLeft));
        } else {
            boostTimeLabel.setKey(StringKey.COMMON_BOOST);
        }
    }

    /**
     * The timer key is stored even when deactivating; passing null, as onTimerFinish does, returns
     * act to the plain boost text.
     */
    public void setBoostActive (boolean isActive, String boostTimerKey, float boostMultiplier) {
        this.boostTimerKey = boostTimerKey;
        if (isActive) {
            boostButton.remove();
            // Re-adding an actor that is already in rightPanel does not duplicate it, so repeated
            // activation keeps one copy of each widget.
            rightPanel.addActor(boostTimeLabel);
            rightPanel.addActor(boostActiveButton);

            this.boostMultiplier = boostMultiplier;
        } else {
            boostTimeLabel.remove();
            boostActiveButton.remove();
            rightPanel.addActor(boostButton);
        }
    }

    public void disableUpgrade () {
        // Blocks taps and switches the button to its max-level display; within this class only
        // setUpgradeEnabled(true) makes it touchable again.
        upgradeButton.setTouchable(Touchable.disabled);
        upgradeButton.showMaxLevel();
    }

    /**
     * Each call adds another set of listeners alongside any earlier ones. The page's controller is
     * fetched at tap time, so the controller the page holds at that moment is the one used.
     */
    public void bindPage (final ProductionPage productionPage) {
        upgradeButton.addListener(new TapListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameScreen.getContext().getAudioManager().postGlobalEvent(1584507803L);
                GameScreen.getContext().getUiManager().showUpgradeDialog(productionPage.getController());
            }
        });

        boostButton.addListener(new TapListener() {
            private void activateBooster (RecipeBuildingController controller, String boosterID) {
                // The timer key comes from the controller for the chosen booster. The UI switches
                // to the active state before controller.startBoost runs, and the multiplier is
                // read from the controller's booster map entry for that id.
                boostTimerKey = controller.getBoosterTimerKey(boosterID);
                ProductionBoostPanel.this.boosterId = boosterID;

                setBoostActive(true, boostTimerKey,
                        ((BuildingBoosterData)controller.getBoostersMap().j(boosterID)).getMultiplier());
                controller.startBoost(boosterID);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Players below level 6 get a level-required notice and nothing else. At level 6
                // and above the audio event is posted and the booster picker opens, listing the
                // controller's available boosters.
                if (GameScreen.getContext().getPlayerData().getLevel() < 6) {
                    GameScreen
                            .getContext()
                            .getUiManager()
                            .showLevelRequiredNotice(StringKey.COMMON_REQ_LEVEL, 6);
                    return;
                }

                GameScreen.getContext().getAudioManager().postGlobalEvent(1584507803L);

                RecipeBuildingController controller = productionPage.getController();
                // The picker's callback passes the chosen id to activateBooster, together with the
                // controller read at this tap.
                GameScreen
                        .getContext()
                        .getUiManager()
                        .showBoosterSelectDialog(boosterID -> activateBooster(controller, boosterID),
                                controller.getAvailableBoostersList());
            }
        });

        boostActiveButton.addListener(new TapListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (GameScreen.getContext().getPlayerData().getLevel() < 6) {
                    GameScreen
                            .getContext()
                            .getUiManager()
                            .showLevelRequiredNotice(StringKey.COMMON_REQ_LEVEL, 6);
                    return;
                }

                GameScreen.getContext().getAudioManager().postGlobalEvent(1584507803L);

                RecipeBuildingController controller = productionPage.getController();

                // The cast requires the controller's UI to be a RecipeBuildingPanel, which
                // supplies the progress values for the active-booster dialog.
                RecipeBuildingPanel ui = (RecipeBuildingPanel) controller.getUi();
                // Looks up the running booster by the controller's active booster id, not by the
                // boosterId field this panel stores.
                BuildingBoosterData booster = controller.getBoostersMap().j(controller.getActiveBoosterID());

                GameScreen
                        .getContext()
                        .getUiManager()
                        .showActiveBoosterDialog(booster, ui.getProgressValuesProvider(), controller.getActiveBoosterTimerKey());
            }
        });
    }

    /**
     * Both branches end with upgradeButton.onHide(); refreshUpgrade makes the matching onShow
     * call.
     */
    public void setUpgradeEnabled (boolean upgradeEnabled) {
        if (upgradeEnabled) {
            upgradeButton.setTouchable(Touchable.enabled);
        } else {
            disableUpgrade();
        }

        upgradeButton.onHide();
    }

    public void onTimerFinish(TimerFinishedEvent event) {
        // Timers with other keys are ignored, and a null boostTimerKey never matches. The
        // multiplier 1 is not stored, because setBoostActive keeps the multiplier only on
        // activation.
        if (event.getTimerKey().equals(boostTimerKey)) {
            setBoostActive(false, null, 1);
        }
    }

    public void setRequiredCount(int requiredCount) {
        headerLabel.l(requiredCount);
    }

    public void setProductionSpeed(float value) {
        // value is the only argument of the PRODUCTION_SPEED string.
        speedLabel.setKeyWithArgs(StringKey.PRODUCTION_SPEED, value);
    }

    public void refreshUpgrade() {
        upgradeButton.onShow();
    }
}
