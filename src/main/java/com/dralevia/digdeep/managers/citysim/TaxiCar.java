/*
 * Drives a taxi from off one side of the screen to a waiting pedestrian, stops to board them, then
 * drives off the other side and terminates. startDriving picks the side from the pedestrian's x
 * relative to midPoint and sets the speed, stop point and exit point. updateProgress moves the
 * car, detects crossing stopX, counts down a 2.5-second boarding, and then reuses the same
 * crossing test against exitX to end the ride. While active, cameraFocus is registered as a threat
 * with the layered renderer's root node, and terminate removes it.
 */
package com.dralevia.digdeep.managers.citysim;

import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.audio.AkGameObject;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;

import app.context.GameApp;

public class TaxiCar extends CitySimActor<CitySimulation> {



    /**
     * The pedestrian being picked up; its leave is called when the taxi stops.
     */
    private Pedestrian taxiRoute;
    /**
     * Target x for the crossing test: first the pick-up point, then exitX after boarding.
     */
    private float stopX;

    private float boardingTimer;

    private float exitX;
    protected AkGameObject audio;

    private enum TaxiState {
        driving,
        boarding,
        leaving
    }

    /**
     * Skeleton scale while moving, and the factor applied to half the car width when offsetting
     * stopX.
     */
    private float approachFactor = 0.7f;
    private float driveSpeed = 0;
    private float rideScale = 1f;
    private TaxiState state = TaxiState.driving;

    /**
     * Decides whether a crossing means the pick-up (false) or reaching the exit (true).
     */
    private boolean hasStopped = false;

    /**
     * +1 when entering from the left and -1 from the right; it signs the position nudges after
     * boarding.
     */
    private float direction = 1;

    /**
     * The same instance goes to addThreat and removeThreat and is updated in place every frame.
     */
    private Vector3 cameraFocus = new Vector3();

    @Override
    protected void updateProgress(float dt) {
        super.updateProgress(dt);
        float prevX = getOffsetX();

        skeleton.getTransform().a = 1f;
        if (state == TaxiState.driving || state == TaxiState.leaving) {
            // The sign of driveSpeed picks the facing. The time scale ties animation speed to
            // driving speed; for example, 150 units per second plays at half speed.
            if (driveSpeed > 0) {
                this.skeleton.setScale(approachFactor, approachFactor);
            } else if (driveSpeed < 0) {
                this.skeleton.setScale(-approachFactor, approachFactor);
            }

            this.skeleton.setTimeScale(Math.abs(driveSpeed)/300f);
            setOffsetX(getOffsetX() + driveSpeed * dt);

            // Crossing is checked in both directions between the previous and new x, so a frame
            // that jumps past stopX still triggers.
            if ((prevX < stopX && getOffsetX() >= stopX) || (prevX > stopX && getOffsetX() <= stopX)) {
                if (!hasStopped) {
                    state = TaxiState.boarding;
                    boardingTimer = 2.5f;
                    taxiRoute.leave();
                    skeleton.setAnimation("taxi-pull-over", false);
                    GameApp.getInstance().getAudioManager().postEvent(audio, 3853655357L);
                } else {
                    terminate();
                }
            }
        }

        if (state == TaxiState.boarding) {
            boardingTimer -= dt;
            // After boarding, stopX becomes exitX, so the same crossing test later ends the ride
            // through terminate.
            if (boardingTimer <= 0) {
                hasStopped = true;
                boardingTimer = 0;
                stopX = exitX;
                state = TaxiState.leaving;

                // The 25-unit jump now and the 17-unit jump 0.7 seconds later shift the car as
                // start-off hands over to the looping ride animation; track 1 switches the sign to
                // unavailable.
                setOffsetX(getOffsetX() + 25f * direction);

                skeleton.setAnimation("taxi-start-off", false, 0);
                skeleton.setAnimation("taxi-unavailable", false, 1);
                GameApp.getInstance().getAudioManager().postEvent(audio, 258747547L);

                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        setOffsetX(getOffsetX() + 17f * direction);
                        skeleton.setAnimation("ride", true, 0);
                    }
                }, 0.7f);
            }
        }

        GameApp.getInstance().getAudioManager().setPosition(audio, getOffsetX(), getOffsetY(), 0);


        // The threat point follows the car's x at a fixed height of 650 above the ground and a
        // depth of 70.
        cameraFocus.set(getOffsetX(), GameApp.getInstance().getGameScreen().getGameRenderer().getGroundY() + 650f, 70f);
    }

    @Override
    public void terminate() {
        GameApp.getInstance().getLayeredRenderer().getRootNode().removeThreat(cameraFocus);
        GameApp.getInstance().getAudioManager().postEvent(audio, 2301930755L);
        super.terminate();
    }

    /**
     * stopX is moved back by half the scaled car width minus a margin; for example, with width2
     * 300, 0.7 × 300 / 2 = 105, giving 85 when coming from the left and 75 from the right.
     */
    public void startDriving(Pedestrian pedestrian, float midPoint) {
        this.taxiRoute = pedestrian;
        stopX = this.taxiRoute.getOffsetX();

        if (pedestrian.getOffsetX() < midPoint) {
            direction = 1f;
            //Left
            setOffsetX(GameApp.getInstance().getCameraController().getViewport().getWorldWidth() * -1 / 2f - 1000);
            exitX = GameApp.getInstance().getNavigationManager().getRightLinePosition() + 1000;
            driveSpeed = 300f;

            stopX -= (approachFactor * getWidth2() / 2f) - 20;
        } else {
            direction = -1f;
            //Right
            setOffsetX(GameApp.getInstance().getNavigationManager().getRightLinePosition() + 1000);
            exitX = GameApp.getInstance().getCameraController().getViewport().getWorldWidth() * -1 / 2f - 1000;
            driveSpeed = -300f;

            stopX -= (approachFactor * getWidth2() / 2f) - 30;
        }

        // The speed magnitude becomes 150 to 360 units per second.
        driveSpeed *= MathUtils.random(0.5f, 1.2f);

        skeleton.getTransform().a = 1;
        state = TaxiState.driving;
        GameApp.getInstance().getAudioManager().postEvent(audio, 3378656697L);

        GameApp.getInstance().getLayeredRenderer().getRootNode().addThreat(cameraFocus);
    }

    @Override
    public void reset() {
        // Clears the per-ride fields before the base reset; direction and taxiRoute keep their
        // last values until startDriving replaces them.
        state = TaxiState.driving;
        driveSpeed = 0;
        boardingTimer = 0;

        stopX = 0;

        exitX = 0;
        hasStopped = false;

        super.reset();
    }

    @Override
    protected void initActor() {
        // The size comes from the loaded skeleton, and track 1 shows the available sign until
        // boarding ends.
        skeleton.load("taxi-car");
        skeleton.setAnimation("ride", true, 0);
        skeleton.setAnimation("taxi-available", false, 1);

        setWidth(skeleton.size.x);
        setHeight(skeleton.size.y);

        audio = new AkGameObject("cab");
        GameApp.getInstance().getAudioManager().registerAKGameObject(audio);
    }

    @Override
    public int getLayer() {
        return 2;
    }
}
