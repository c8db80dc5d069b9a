/*
 * Shows a full-screen boost dialog that animates the player's idle time counting up by a boost
 * amount. showBoost builds the layout and rewinds the starting value. act then advances a timer
 * each frame that drives the booster widget's progress and text. hide restores the HUD and clears
 * the widget, which stops the animation. A tap closes the dialog once the count has finished, and
 * the dialog closes itself at three seconds.
 */
package com.dralevia.digdeep.ui.dialogs.custom;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.dralevia.digdeep.boosts.IdleTimeBooster;
import com.dralevia.digdeep.ui.dialogs.BaseDialog;

import app.booster.ui.BoosterTimerWidget;
import app.context.GameApp;
import app.reward.AutoFitLabel;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.Opacity;
import app.reward.TextColor;
import app.reward.WidgetFactory;
import app.assets.GameResourceManager;
import app.locale.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.TimeFormatter;

public class IdleTimeBoostDialog extends BaseDialog {

    private final AutoFitLabel titleLabel;

    /**
     * Set by showBoost and nulled by hide; act animates only while it is non-null.
     */
    private BoosterTimerWidget boosterWidget;
    private int boostAmount;
    /**
     * Fraction of the boost added to the shown time, from 0 to 1.
     */
    private float tweenProgress;
    float elapsedTime = 0;
    private final float baseScale = 1.0f;

    private boolean readyToClose = false;

    /**
     * Starting value of the counter; showBoost lowers it by the boost so the count ends on the
     * stored idle time.
     */
    private int idleTime;

    private Group vfxHolder;

    public IdleTimeBoostDialog() {
        idleTime = GameApp.getInstance().getPlayerData().getIdleTime();
        setGrowable(true);

        vfxHolder = new Group();
        vfxHolder.setTransform(false);

        addActor(vfxHolder);

        setTouchable(Touchable.enabled);
        setBackground(FontFactory.getFontWithColorAndOpacity("ui-white-square-filled", Opacity.OPACITY_70, ColorPalette.BLACK));

        titleLabel = LabelFactory.createFormattedLabel(LocalizationKey.IDLE_TIME_INCREASED, LabelFactory.FontSize.SIZE_70, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        titleLabel.setAlignment(Align.center);

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                if (readyToClose) {
                    hide();
                }
            }
        });
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (!isShown) return;

        // Rechecked every frame so the helper stays hidden for as long as the dialog is shown.
        if (GameApp.getInstance().getGameHelperManager().isGameHelperShown()) {
            GameApp.getInstance().getGameHelperManager().getGameHelperWidget().setVisible(false);
        }

        if (boosterWidget != null) {

            // progress runs from 1s to 2s, the dialog closes itself at 3s
            if(elapsedTime < 3 + (delta/2)) {
                elapsedTime += delta;

                if (elapsedTime >= 1) {
                    // Example: at 1.5 s the progress is 0.5, and from 2 s on it stays at 1.
                    tweenProgress = com.badlogic.gdx.math.MathUtils.clamp(elapsedTime - 1, 0, 1);
                    boosterWidget.setProgress(tweenProgress);

                    if (elapsedTime >= 3) {
                        hide();
                        return;
                    }
                }
            }

            // With an idle time of 600 and a boost of 120, the text runs from 480 at 1 s to 600 at
            // 2 s.
            boosterWidget.setTimerText(TimeFormatter.formatShort(idleTime + (int) (boostAmount * tweenProgress)));
            // Taps close the dialog only after the count has reached its end at 2 s.
            readyToClose = elapsedTime > 2;
        }

    }

    public void showBoost(IdleTimeBooster booster, int boostAmount) {
        super.show();
        GameApp.getInstance().getGameScreen().getUiStage().hideHud();
        // audio event id
        GameApp.getInstance().getAudioManager().postGlobalEvent(1325481129L);

        idleTime = GameApp.getInstance().getPlayerData().getIdleTime();

        boosterWidget = WidgetFactory.createBoosterWidgetSimple(booster);

        this.boostAmount = boostAmount;

        boosterWidget.setProgress(0);

        // clearChildren also drops the effect holder, so it is added back before the rows.
        clearChildren();
        addActor(vfxHolder);
        add(titleLabel).padBottom(20).row();
        add(boosterWidget).padBottom(20);

        boosterWidget.setMultiplierText("+" + TimeFormatter.formatShort(boostAmount));

        idleTime -= boostAmount;

        // Restarts the timer for this showing; tweenProgress is already 0 from construction or
        // from the last hide.
        elapsedTime = 0;


        // The effect is centred in the holder, which layout keeps sized to the whole dialog.
        GameApp.getInstance().getEffectsManager().playUiEffect("vfx-ui-boost-idle", vfxHolder, getWidth()/2, getHeight()/2);
    }

    @Override
    public void hide() {
        super.hide();
        // audio event id
        GameApp.getInstance().getAudioManager().postGlobalEvent(1452744548L);
        GameApp.getInstance().getGameScreen().getUiStage().showHud();
        GameApp.getInstance().getGameHelperManager().getGameHelperWidget().setVisible(true);
        tweenProgress = 0;
        // Nulling the widget stops act from animating or calling hide again.
        boosterWidget = null;
    }

    @Override
    public void layout() {
        super.layout();
        vfxHolder.setSize(getWidth(), getHeight());
    }
}
