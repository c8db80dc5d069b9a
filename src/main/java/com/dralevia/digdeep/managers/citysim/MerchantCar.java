/*
 * Runs one merchant car through a small state machine. enter drives it left from a point right of
 * the play area. updateProgress halts it at stopX, switches it to the idle animation and makes it
 * tappable. A tap opens the merchant dialog, whose callback is leave, and leave sends the car left
 * off-screen, where it terminates. State, speed and stopX are shared between these calls, and
 * reset sets the state back to created. initActor must run before enter, because it creates
 * startPoint and the engine sound emitter.
 */
package com.dralevia.digdeep.managers.citysim;

import building.view.Interactable;

import app.context.GameApp;

import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.audio.AkGameObject;
import com.dralevia.digdeep.gameHelpers.MerchantCarHelper;
import com.dralevia.digdeep.managers.NavigationManager;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import com.esotericsoftware.spine.Event;

public class MerchantCar extends CitySimActor<CitySimulation>  implements Interactable {

    /**
     * Left x at which the car halts; enter replaces it on every call.
     */
    private float stopX = -100;

    private float speed;

    private Vector2 startPoint;

    private MerchantCarState state = MerchantCarState.created;

    private AkGameObject engineSound;

    public MerchantCar () {
        GameApp.getInstance().getInteractionManager().disableClickable(this);
    }

    @Override
    protected void updateProgress(float delta) {
        super.updateProgress(delta);

        // Speed is subtracted here, so a positive speed moves the car left.
        if (state == MerchantCarState.coming || state == MerchantCarState.leaving) {
            setOffsetX(getOffsetX() - speed * delta);
        }

        // Snapping to stopX removes any overshoot: with stopX 100, offset 105, speed 700 and delta
        // 0.016, the step lands at 93.8 and is pulled back to 100.
        if (getOffsetX() <= stopX && state == MerchantCarState.coming) {
            state = MerchantCarState.waiting;
            speed = 0;
            setOffsetX(stopX);

            skeleton.setAnimation("stop", false, 0);
            skeleton.queueAnimation("idle", true,0);

            GameApp.getInstance().getAudioManager().postEvent(engineSound, 1906737941);

            // Tap bounds are set only on arrival, as a box centred on the car and shifted 250
            // units right.
            bounds.set(getOffsetX() - getWidth2() / 2 + 250, getOffsetY(), getWidth2(), getHeight2());

            // The car only becomes tappable once it has stopped.
            GameApp.getInstance().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.OUTSIDE);
        }

        // Terminates once the car is a full world width left of zero.
        if (state == MerchantCarState.leaving && getOffsetX() < -GameApp.getInstance().getCameraController().getViewport().getWorldWidth()) {
            terminate();
        }

        // Moves the engine sound emitter to the car on every frame, including while it waits.
        GameApp.getInstance().getAudioManager().setPosition(engineSound, getOffsetX(), getOffsetY(), 0);

    }

    /**
     * A targetPoint of -1 picks a random stop between -100 and 200 short of the right line, at
     * speed 700; any other value drives there at 2700.
     */
    public void enter(float targetPoint) {
        GameApp.getInstance().getAudioManager().postEvent(engineSound, 1740323854);

        GameApp.getInstance().getInteractionManager().enableClickable(this);

        setOffsetX(startPoint.x);
        state = MerchantCarState.coming;
        if (targetPoint == -1) {
            speed = 700;
            stopX = com.badlogic.gdx.math.MathUtils.random(-100, GameApp.getInstance().getNavigationManager().getRightLinePosition() - 200);
        } else {
            speed = 2700;
            stopX = targetPoint;
        }
        skeleton.setAnimation("ride", true, 0);
        fadeIn(0.3f);
    }

    public void leave() {

        // The state change waits one second on the libGDX Timer, so the car stays parked while the
        // leave animation starts. The 25 unit step puts it just left of stopX, so the arrival
        // check no longer matches.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                state = MerchantCarState.leaving;
                speed = 1750;
                setOffsetX(getOffsetX() - 25f);
            }
        }, 1);


        skeleton.setAnimation("leave", false, 0);
        skeleton.queueAnimation("ride", true,0);
        // Tapping is withdrawn at once, before the car moves.
        GameApp.getInstance().getInteractionManager().unRegisterClickable(this, NavigationManager.LocationMode.OUTSIDE);

        GameApp.getInstance().getAudioManager().postEvent(engineSound, 1452963926);

    }

    Rectangle bounds = new Rectangle();

    @Override
    public void onTap(float v, float v1) {
        // The dialog opens only when no helper is running or the running helper is a
        // MerchantCarHelper; its callback is leave, so it starts the departure.
        if(!GameApp.getInstance().getGameHelperManager().hasOngoingHelper() || GameApp.getInstance().getGameHelperManager().getOngoingHelper() instanceof MerchantCarHelper) {
            GameApp.getInstance().getDialogManager().openMerchantDialog(this::leave);
        }
    }

    @Override
    public void reset() {
        super.reset();
        state = MerchantCarState.created;
    }

    @Override
    protected void initActor() {
        skeleton.load("merchant-car");
        skeleton.setAnimation("ride", true, 0);

        // The negative x scale mirrors the skeleton horizontally.
        skeleton.setScale(-1, 1);

        setWidth(850);
        setHeight(300);

        progress = 0;
        // Zero alpha keeps the car invisible until enter fades it in.
        skeleton.getTransform().a = 0;



        startPoint = new Vector2(GameApp.getInstance().getNavigationManager().getRightLinePosition() + 500 , -240f);

        setOffsetX(startPoint.x);
        setOffsetY(startPoint.y);

        engineSound = new AkGameObject("bandits truck");
        GameApp.getInstance().getAudioManager().registerAKGameObject(engineSound);

        // Every Spine animation event, from any animation, posts the same engine sound event.
        skeleton.addListener(new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {
            @Override
            public void event(com.esotericsoftware.spine.AnimationState.TrackEntry entry, Event event) {
                super.event(entry, event);
                GameApp.getInstance().getAudioManager().postEvent(engineSound, 4196694387L);
            }
        });

    }

    @Override
    public void terminate() {
        super.terminate();
    }

    public void setSpeed (int carSpeed) {
        this.speed = carSpeed;
    }


    @Override
    public Rectangle getBounds() {
        return bounds;
    }

    @Override
    public int getRenderLayer() {
        return 2;
    }

    private enum MerchantCarState {
        created, coming, waiting, leaving;
    }

}
