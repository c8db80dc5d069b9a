/*
 * Shows a dimmed full-screen overlay that animates an idle-time boost. startBoost rebuilds the
 * contents as a title and a booster widget, lowers the shown idle time by the boost and spawns an
 * effect. act then fills the widget and counts the time text up to the stored total. The dialog
 * hides itself after three seconds, or on a tap after two seconds. It keeps the game helper hidden
 * while it runs, and hide makes the helper visible again.
 */
package com.dralevia.digdeep.ui.dialogs.custom;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.f_2;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.digdeep.boosts.IdleTimeBooster;
import com.dralevia.digdeep.utils.SpriteCache;
import com.dralevia.digdeep.utils.TimeFormatCache;

import scene.TapListener;

import app.game.GameScreen;

import app.media.GameResourceManager;

import app.text.StringKey;

import app.ui.MarkupColor;
import app.ui.NamedColor;
import app.ui.Opacity;
import app.ui.UiFactory;
import app.ui.WidgetRegistry;
import app.ui.WrappedLabel;

import booster.BoosterTimer;

import math.RandomUtils;

public class IdleBoostDialog extends Table {
    private final WrappedLabel titleLabel;
    private BoosterTimer boosterWidget;
    private int idleTime;

    /**
     * Drives the timeline: from 0 to 1 s nothing moves, from 1 to 2 s the progress rises from 0 to
     * 1, after 2 s a tap can dismiss, and at 3 s the dialog hides itself.
     */
    float elapsedTime = 0;

    private int boostAmount;
    private final float baseScale = 1f;

    private Group effectHolder;

    private float boostProgress;
    private boolean canDismiss = false;

    public IdleBoostDialog () {
        idleTime = GameScreen.getContext().getPlayerData().getIdleTime();

        effectHolder = new Group();
        effectHolder.setTransform(false);
        addActor(effectHolder);

        setTouchable(Touchable.enabled);

        setBackground(SpriteCache.getWithTintAndOpacity("ui-white-square-filled", Opacity.OPACITY_70, NamedColor.BLACK));


        titleLabel = WidgetRegistry.newTrackedArgButton(StringKey.IDLE_TIME_INCREASED, WidgetRegistry.SizeClass.SIZE_70,
                GameResourceManager.FontStyle.BOLD, MarkupColor.BONE);

        // Taps that come before canDismiss is set are ignored.
        addListener(new TapListener() {
            @Override
            public void clicked(f_2 event, float x, float y) {
                super.clicked(event, x, y);
                if (canDismiss) hide();
            }
        });


    }

    @Override
    public void act(float delta) {
        super.act(delta);

        boolean gameHelperShown = GameScreen.getContext().getGameHelperManager().isGameHelperShown();
        // This runs on every frame, so the helper stays hidden for as long as the dialog acts.
        if (gameHelperShown) {
            GameScreen.getContext().getGameHelperManager().getGameHelperWidget().setVisible(false);
        }

        // The widget is null before startBoost and after hide, so the animation only runs between
        // those calls.
        if (boosterWidget != null) {
            if (elapsedTime < 3 + (delta / 2)) {
                elapsedTime += delta;
                if (elapsedTime >= 1) {
                    boostProgress = RandomUtils.clamp(elapsedTime-1, 0f, 1f);
                    boosterWidget.setFillFraction(boostProgress);

                    if (elapsedTime >= 3){
                        hide();
                        return;
                    }
                }
            }

            // For example, with boostAmount 60 and progress 0.5, this adds 30. Because startBoost
            // subtracted 60, the text counts up from the old value to the stored total.
            int addedAmount = (int) (boostAmount * boostProgress);
            boosterWidget.setTimeText(TimeFormatCache.formatShortDuration(idleTime + addedAmount));

            canDismiss = elapsedTime > 2;
        }
    }

    public void startBoost(IdleTimeBooster booster, int minutes) {
        GameScreen.getContext().getAudioController().postGlobalEvent(1325481129L);
        idleTime = GameScreen.getContext().getPlayerData().getIdleTime();
        boosterWidget = UiFactory.createBoosterButton(booster);
        boostAmount = minutes;
        boosterWidget.setFillFraction(0);

        // clearChildren also removes effectHolder, so it is added back as a free actor behind the
        // new cells.
        clearChildren();
        addActor(effectHolder);

        add(titleLabel).C(20).K();
        add(boosterWidget).C(20);

        boosterWidget.setDescription("+" + TimeFormatCache.formatShortDuration(minutes));

        // The stored idle time is treated as already including the boost, so the display starts
        // from the value before the boost.
        idleTime -= minutes;
        // Resetting the timer lets the same dialog replay the animation for a later boost.
        elapsedTime = 0;

        GameScreen.getContext().getEffectsManager().spawnEffect("vfx-ui-boost-idle", effectHolder, getWidth()/2f, getHeight()/2f);
    }

    public void hide () {
        GameScreen.getContext().getAudioController().postGlobalEvent(1452744548L);
        GameScreen.getContext().getUiManager().hideIdleBoost();

        if (GameScreen.getContext().getGameHelperManager().isGameHelperShown()) {
            GameScreen.getContext().getGameHelperManager().getGameHelperWidget().setVisible(true);
        }
        boostProgress = 0;
        // With the widget set to null, act stops animating and cannot call hide a second time.
        boosterWidget = null;
    }

    @Override
    public void layout() {
        super.layout();

        // effectHolder is not in a table cell, so the table's layout does not size it. It is
        // resized here to cover the whole dialog.
        effectHolder.setSize(getWidth(), getHeight());
    }
}
