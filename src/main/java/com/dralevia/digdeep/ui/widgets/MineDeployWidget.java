/*
 * Shows the state of one mine floor. First comes an offer with the floor number, material costs
 * and a build button. Once setTimer runs, it becomes a progress view with a countdown and ways to
 * shorten it. configureDeployment and setTimer each clear the table and lay out their own view, so
 * the one called last decides what is shown. Clicks are passed out through the build, speed-up and
 * finish callbacks set by the owner. act polls the NumericConfig timer each frame to move the
 * progress bar, enable or dim buttons and price the speed-up, and it refreshes the skip button
 * about once a second.
 */
package com.dralevia.digdeep.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.OrderedMap;
import com.dralevia.digdeep.events.UITouchUpEvent;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.ui.buttons.CallbackButton;
import com.dralevia.digdeep.ui.buttons.CrystalButton;
import com.dralevia.digdeep.ui.buttons.GreenTokenButton;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.ui.buttons.TimerButton;
import com.dralevia.digdeep.utils.MathHelper;
import com.dralevia.digdeep.utils.SizedTable;
import com.dralevia.digdeep.utils.TimeFormatter;
import app.context.GameApp;
import app.locale.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import app.quest.AnimatedProgress;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.LabelFactory;
import app.reward.NumericConfig;
import app.reward.TextColor;
import app.reward.WidgetFactory;

public class MineDeployWidget extends SizedTable {

    /**
     * 15 * 60 = 900, in the same unit as the timer value it is compared with and subtracted from.
     */
    private final int skipThreshold = 15 * 60;

    private final TimerButton skipButton;
    private GreenTokenButton deployButton;
    private final NotificationTextButton buildForFreeButton;
    private final CallbackButton finishNowButton;
    private final ClickListener deployListener;
    private AutoFitLabel deployingLabel;
    private AutoFitLabel timeLabel;
    private final CrystalButton speedUpButton;
    private AutoFitLabel floorLabel;
    private MaterialListWidget costsView;
    private AnimatedProgress progressBar;
    /**
     * The timer's full value when setTimer ran; progress is this minus the remaining value.
     */
    private long totalDuration = 0;
    private NumericConfig timer;
    /**
     * Used both as the coin amount in the affordability checks and as the build button's amount. A
     * value of 0 or below switches the offer to the free button.
     */
    private long deployTime;
    /**
     * Starts at 1 and is reset to 1 in setTimer, so the first act after a timer is set refreshes
     * the skip button at once.
     */
    private float tickAccumulator = 1f;
    private String timerKey;
    private boolean isLongDeploy = false;
    private Runnable buildCallback;
    private Runnable speedUpCallback;
    private Runnable finishCallback;

    public MineDeployWidget() {
        setPrefSize(1141, 430);

        top();

        costsView = WidgetFactory.createMaterialListWidget();

        floorLabel = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_40, TextColor.JASMINE);
        floorLabel.setAlignment(Align.center);

        deployingLabel = LabelFactory.createStyledLabel(LocalizationKey.MINE_BUILDING_DEPLOYING, LabelFactory.FontSize.SIZE_40, TextColor.JASMINE);
        deployingLabel.setAlignment(Align.center);

        timeLabel = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_40, TextColor.JASMINE);
        timeLabel.setAlignment(Align.center);

        deployButton = ButtonFactory.createPlainBadgeButton(LocalizationKey.MINE_BUILDING_BUILD);

        skipButton = ButtonFactory.createFinishNowButton();
        finishNowButton = ButtonFactory.createBoostButton(LocalizationKey.COMMON_FINISH_NOW);
        finishNowButton.setOnClick(new Runnable() {
            @Override
            public void run() {
                // The finish callback is null-checked here, and the sound plays whether or not a
                // callback is set.
                if(finishCallback != null) {
                    finishCallback.run();
                }

                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
            }
        });

        GameApp.getInstance().getInteractionManager().registerClickableUIElement(deployButton);

        // Kept in a field so isTouchOnDeployButton can ask the same listener whether a point is
        // over the button.
        deployListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // buildCallback must be set before the button can be clicked, because it is run
                // without a null check.
                buildCallback.run();
                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
            }
        };
        deployButton.addListener(deployListener);

        buildForFreeButton = ButtonFactory.createStyledButton("ui-main-green-button", LocalizationKey.BUILD_FOR_FREE, LabelFactory.FontSize.SIZE_40, TextColor.BONE);
        buildForFreeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                buildCallback.run();
                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
            }
        });

        skipButton.setRunning(true);
        // isLongDeploy is still false here, so the first ad reward is finish_now; updateSkipButton
        // reconfigures it when the flag flips.
        skipButton.configureAd(this::skipTime, VideoAdViewEvent.Goal.reduce_mine_deploy_time, isLongDeploy ? VideoAdViewEvent.Reward.reduce_time : VideoAdViewEvent.Reward.finish_now, 0);

        progressBar = WidgetFactory.createQuestProgressBarAlt();
        progressBar.setPadding(10f);

        speedUpButton = ButtonFactory.createDefaultFinishButton();
        speedUpButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                if (speedUpCallback != null) {
                    speedUpCallback.run();
                }

            }
        });
    }

    /**
     * Needs a timer to be set. The ad is reconfigured only when the long/short state changes. For
     * example, 1200 remaining is long and shows the 900 skip title, while 600 remaining is short
     * and shows the get-now title.
     */
    private void updateSkipButton() {
        boolean wasLongDeploy = isLongDeploy;
        isLongDeploy = timer.getFloatValue() > skipThreshold;
        if(isLongDeploy != wasLongDeploy) {
            skipButton.configureAd(this::skipTime, VideoAdViewEvent.Goal.reduce_mine_deploy_time, isLongDeploy ? VideoAdViewEvent.Reward.reduce_time : VideoAdViewEvent.Reward.finish_now, 0);
        }
        if(isLongDeploy) {
            skipButton.setTitleText(LocalizationKey.SKIP_TIME, TimeFormatter.formatTime(skipThreshold, true));
        } else {
            skipButton.setTitleText(LocalizationKey.GET_NOW);
        }
    }

    // long deploys only lose the skip threshold, short ones finish right away
    private void skipTime() {
        if(isLongDeploy) {
            // If the timer is no longer registered, the long-deploy reward changes nothing.
            if(GameApp.getInstance().getTimerManager().contains(timerKey)) {
                long timeLeft = GameApp.getInstance().getTimerManager().getTimeLeft(timerKey);
                // For example, 1200 left becomes 300 when rescheduled; the bar then pulses and the
                // skip button is evaluated again.
                timeLeft -= skipThreshold;
                GameApp.getInstance().getTimerManager().rescheduleTimer(timerKey, timeLeft);
                progressBar.pulse();
                progressBar.settle();
                updateSkipButton();
            }
        } else {
            // Short deploys end through finishCallback, which is run here without a null check.
            finishCallback.run();
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if(timer != null) {
            tickAccumulator += delta;

            // refresh the skip button about once a second
            if(tickAccumulator >= (delta /2f) + 1) {
                secondlyAct();
                tickAccumulator = 0;
            }

            // The elapsed amount; for example, a total of 600 with 450 remaining gives 150.
            float value = totalDuration - timer.getFloatValue();

            // The bar pulses only when the elapsed value actually changed.
            if(progressBar.getValue() != value) {
                progressBar.pulse();
                progressBar.settle();
                progressBar.setValue(value);
            }


            // Speed-up is clickable only while more than 5 remains; otherwise it is dimmed to
            // alpha 0.3.
            if(timer.getFloatValue() > 5) {
                speedUpButton.setTouchable(Touchable.enabled);
                speedUpButton.getColor().a = 1;
            } else {
                speedUpButton.setTouchable(Touchable.disabled);
                speedUpButton.getColor().a = 0.3f;
            }

            // While the skip button is in its running state it is left alone. Otherwise it is
            // enabled only while more than 90 remains.
            if(!skipButton.isRunning()) {
                if(timer.getFloatValue() > 90) {
                    skipButton.setTouchable(Touchable.enabled);
                    skipButton.getColor().a = 1;
                } else {
                    skipButton.setTouchable(Touchable.disabled);
                    skipButton.getColor().a = 0.3f;
                }
            }

            // The crystal price comes from the remaining value truncated to long, and the button
            // shows whether the player can pay it.
            int amount = MathHelper.scaleToInt((long) timer.getFloatValue());
            speedUpButton.setCost(amount);
            boolean canAfford = GameApp.getInstance().getPlayerData().canAffordCrystals(amount);
            speedUpButton.setAvailable(canAfford);

            timeLabel.setKeyedText(LocalizationKey.COMMON_TEXT, TimeFormatter.formatTime((int) timer.getFloatValue(), true));
        }
    }

    public void shakeDeployButton() {
        // Clearing first keeps repeated shakes from stacking. The moves -15, +30, -30, +30, -30
        // and +15 add up to zero, so the button returns to where it started.
        deployButton.clearActions();

        deployButton.addAction(Actions.sequence(
                Actions.delay(0.5f),
                Actions.moveBy(-15, 0, 0.05f),
                Actions.moveBy(30, 0, 0.05f),
                Actions.moveBy(-30, 0, 0.05f),
                Actions.moveBy(30, 0, 0.05f),
                Actions.moveBy(-30, 0, 0.05f),
                Actions.moveBy(15, 0, 0.05f)
        ));
    }


    /**
     * Reused on every call to avoid allocating a vector; screenToLocalCoordinates writes the local
     * point into it.
     */
    private final com.badlogic.gdx.math.Vector2 tempPoint = new com.badlogic.gdx.math.Vector2();
    public boolean isTouchOnDeployButton(UITouchUpEvent event) {
        tempPoint.set(event.getX(), event.getY());
        final com.badlogic.gdx.math.Vector2 vector2 = deployButton.screenToLocalCoordinates(tempPoint);
        return deployListener.isOver(deployButton, vector2.x, vector2.y);
    }

    /**
     * Shows the floor label, the cost list and either the free button (deployTime of 0 or less) or
     * the paid build button. The affordability check follows the game mode; other modes leave
     * availability unchanged.
     */
    public void configureDeployment(int floor, long deployTime, OrderedMap<String, Float> costs, GameMode gameMode) {
        clearChildren();

        add(floorLabel).growX().pad(10f, 5f, 30f, 5f).row();
        add(costsView).width(450f).row();
        if (deployTime <= 0) {
            add(buildForFreeButton).size(450f, 140f).padTop(10f);
        } else {
            add(deployButton).width(450f).height(140f).padTop(10f);
        }

        this.deployTime = deployTime;

        if(gameMode == GameMode.GAME) {
            updateCoinAffordability();
        } else if(gameMode == GameMode.LTE) {
            updateLteAffordability();
        }

        costsView.setMaterials(costs);

        floorLabel.setKeyedText(LocalizationKey.FLOOR_NUMBER, floor);
        // The amount is set even when the free button is the one shown.
        deployButton.setAmount(deployTime);

        speedUpButton.reset();
    }

    /**
     * Replaces the offer with the progress view. The timer's long value becomes both the bar's
     * maximum and totalDuration.
     */
    public void setTimer(NumericConfig timer, String timerKey) {
        tickAccumulator = 1f;

        this.timer = timer;
        this.timerKey = timerKey;

        progressBar.setStartValue(0);
        progressBar.setValue(0f);
        progressBar.setDuration(1);
        progressBar.startAnim();
        progressBar.setMaxValue(timer.getLongValue());

        totalDuration = timer.getLongValue();

        clearChildren();
        Table row = new Table();

        add(row).grow();

        row.add(deployingLabel).growX().pad(30f, 5f, 20f, 5f).row();
        row.add(progressBar).size(700, 50).pad(0f, 5f, 10f, 5f).row();
        row.add(timeLabel).width(700f).pad(0f, 5f, 20f, 5f).row();

        // The button set is chosen once, when setTimer is called. Above 60 remaining it shows the
        // skip and speed-up pair, otherwise a single finish-now button. It does not change as the
        // timer runs down.
        if(timer.getFloatValue() > 60) {
            Table table = new Table();
            row.add(table).growX();
            table.add(skipButton).size(400f, 134f).pad(0f, 5f, 10f, 5f);
            table.add(speedUpButton).size(400f, 134f).pad(0f, 5f, 10f, 5f);
        } else {
            row.add(finishNowButton).size(500f, 134f).pad(0f, 5f, 10f, 5f);
        }
    }

    private void secondlyAct() {
        updateSkipButton();
    }

    public GreenTokenButton getDeployButton() {
        return deployButton;
    }

    /**
     * Checks the player's coins against deployTime in the main game mode.
     */
    public void updateCoinAffordability() {
        boolean canAfford = GameApp.getInstance().getPlayerData().canAffordCoins(deployTime);
        deployButton.setAvailable(canAfford);
    }

    public void setSpeedUpCallback(Runnable speedUpCallback) {
        this.speedUpCallback = speedUpCallback;
    }

    public void setFinishCallback(Runnable finishCallback) {
        this.finishCallback = finishCallback;
    }

    /**
     * Same check as updateCoinAffordability, but against the LTE manager's coins.
     */
    public void updateLteAffordability() {
        boolean canAfford = GameApp.getInstance().getLteManager().canAffordCoins(deployTime);
        deployButton.setAvailable(canAfford);
    }

    public void setBuildCallback(Runnable buildCallback) {
        this.buildCallback = buildCallback;
    }
}
