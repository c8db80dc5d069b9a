/*
 * Runs one zeppelin through arrival, wait and departure. startComing flies it right from
 * startPoint; updateProgress stops it at stopX, makes it tappable and attaches a countdown label.
 * startLeaving removes the label and flies it on to the right until it passes half the world width
 * and terminates. A tap opens the dialog for entering LTE mode. updateCountdown sets the countdown
 * text, and its visibility follows the game mode. The countdown is an inner class so it can read
 * the zeppelin's skeleton and stay pinned to a bone.
 */
package com.dralevia.digdeep.managers.citysim;

import building.view.Interactable;
import building.view.RenderUtils;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.ResultCallback;
import app.reward.TextColor;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.utils.StageCoords;
import com.dralevia.digdeep.utils.TimeFormatter;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

public class Zeppelin extends CitySimActor<CitySimulation> implements Interactable {

    /**
     * X at which the zeppelin halts on arrival.
     */
    private float stopX = -300;

    private float speed;

    private Vector2 startPoint;

    private ZeppelinCountdown countdown;

    private ZeppelinState state = ZeppelinState.created;
    /**
     * Fades the label out and removes it from its parent, but keeps the instance so addCountdown
     * can reuse it.
     */
    private void removeCountdown() {
        if (countdown != null) {
            countdown.clearActions();
            countdown.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(0.2f),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        countdown.remove();
                    }
                })
            ));
        }
    }

    @Override
    protected void updateProgress(float delta) {
        super.updateProgress(delta);

        // Speed is added, so the zeppelin moves right.
        if (state == ZeppelinState.coming || state == ZeppelinState.leaving) {
            setOffsetX(getOffsetX() + speed * delta);
        }

        // Snaps to stopX so a large frame step does not overshoot: offset -302, speed 150 and
        // delta 0.02 reach -299, which is set back to -300.
        if (getOffsetX() >= stopX && state == ZeppelinState.coming) {
            state = ZeppelinState.waiting;
            speed = 0;
            setOffsetX(stopX);

            skeleton.setAnimation("game-zeppelin-idle", true, 0);

            // Tap bounds are set only once the zeppelin has stopped, and are centred on it.
            bounds.set(getOffsetX() - getWidth2() / 2, getOffsetY(), getWidth2(), getHeight2());

            GameApp.getInstance().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.OUTSIDE);

            addCountdown();
        }

        // Terminates once it passes the right edge, half the world width from zero.
        if (state == ZeppelinState.leaving && getOffsetX() > GameApp.getInstance().getCameraController().getViewport().getWorldWidth() / 2) {
            terminate();
        }

    }

    /**
     * Reuses any existing countdown, applies the current game mode at once and fades the label in
     * from zero alpha.
     */
    private void addCountdown() {
        if (countdown == null) {
            countdown = new ZeppelinCountdown();
        }
        countdown.setOwner(this);
        GameApp.getInstance().getBuildingsUiManager().getContainer().addActor(countdown);

        countdown.onResult(GameApp.getInstance().getNavigationManager().getGameMode());

        countdown.getColor().a = 0f;

        countdown.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.3f));
    }

    /**
     * initActor must have set startPoint first.
     */
    public void startComing() {
        setOffsetX(startPoint.x);
        state = ZeppelinState.coming;

        skeleton.setAnimation("game-zeppelin-riding", true, 0);
        fadeIn(0.3f);

        speed = 150;
    }

    /**
     * Turns off tapping and the countdown, then moves on to the right at a higher speed; the 25
     * unit step back is applied once, before movement resumes.
     */
    public void startLeaving() {
        removeCountdown();
        state = ZeppelinState.leaving;
        speed = 320;

        setOffsetX(getOffsetX() - 25f);
        skeleton.setAnimation("game-zeppelin-riding", true, 0);
        GameApp.getInstance().getInteractionManager().unRegisterClickable(this, NavigationManager.LocationMode.OUTSIDE);
    }

    /**
     * Does nothing until the first arrival has created the countdown.
     */
    public void updateCountdown(LocalizationKey title, long time) {
        if (countdown != null) {
            countdown.update(title, time);
        }
    }

    /**
     * Label table pinned over the zeppelin's time bone; the constructor registers it with the HUD
     * for game mode changes.
     */
    public class ZeppelinCountdown extends Table implements ResultCallback {

        private CitySimActor owner;
        private final AutoFitLabel label = LabelFactory.createFormattedLabel(LocalizationKey.LTE_EVENT_STARTS_IN, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        private Vector2 position;

        public ZeppelinCountdown() {
            label.setAlignment(Align.center);
            add(label).pad(10);

            setSize(340, 150);
            GameApp.getInstance().getHud().registerUiChangeable(this);

            position = new Vector2();
        }

        /**
         * Converts the bone's world position to UI coordinates and centres the table on it, 10
         * units higher.
         */
        private void placeAt(String key) {
            com.esotericsoftware.spine.Bone bone = skeleton.getSkeleton().findBone(key);
            position = StageCoords.screenToUi(bone.getWorldX(), bone.getWorldY());
            setPosition(
                    position.x - getWidth() / 2,
                    position.y - getHeight() / 2 + 10
            );
        }

        /**
         * Sets visibility through the zeppelin's countdown field rather than through this.
         */
        @Override
        public void onResult(GameMode gameMode) {
            if (gameMode == GameMode.GAME) {
                countdown.setVisible(true);
            } else if (gameMode == GameMode.LTE) {
                countdown.setVisible(false);
            }
        }

        /**
         * Repositions on every frame so the label follows the moving bone.
         */
        @Override
        public void act(float delta) {
            super.act(delta);

            if (label != null) {
                placeAt("time");
            }
        }

        public void setOwner(CitySimActor owner) {
            this.owner = owner;
        }

        /**
         * Time is cast to int before formatting.
         */
        public void update(LocalizationKey title, long time) {
            label.setKeyedText(title, TimeFormatter.formatShort((int)time));
        }
    }

    Rectangle bounds = new Rectangle();

    /**
     * Only the state goes back to created; startComing sets position and speed again.
     */
    @Override
    public void reset() {
        super.reset();
        state = ZeppelinState.created;
    }

    @Override
    protected void initActor() {
        skeleton.load("zeppelin");
        skeleton.setAnimation("game-zeppelin-idle", true, 0);

        // Mirrors the skeleton horizontally.
        skeleton.setScale(-1, 1);

        setWidth(300);
        setHeight(300);

        progress = 0;
        // Starts invisible with zero progress until startComing fades it in.
        skeleton.getTransform().a = 0;

        // Starts 800 units left of zero and 200 units up.
        startPoint = new Vector2(-800, 200);

        setOffsetX(startPoint.x);
        setOffsetY(startPoint.y);
    }

    @Override
    public void terminate() {
        super.terminate();
    }

    public Vector2 getStartPoint() {
        return startPoint;
    }

    @Override
    public void onTap(float v, float v1) {
        GameApp.getInstance().getDialogManager().showEnterLteDialog();
    }

    @Override
    public Rectangle getBounds() {
        return bounds;
    }

    @Override
    public int getRenderLayer() {
        return RenderUtils.defaultRenderLayer(this);
    }

    private enum ZeppelinState {
        created, coming, waiting, leaving;
    }

}
