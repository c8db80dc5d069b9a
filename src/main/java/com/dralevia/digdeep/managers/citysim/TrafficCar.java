/*
 * Drives a pooled car across the city. onSpawn picks a car type from a shared list, starts it past
 * one edge of the view and sets its end point past the other, and updateProgress moves it until it
 * crosses that point and terminates. While driving, it keeps a threat region at its position,
 * added to the root render node in onSpawn and removed in terminate, and it moves its engine sound
 * emitter each frame. placeCar and startDrive let a caller set the position, speed, end point and
 * car type directly.
 */
package com.dralevia.digdeep.managers.citysim;

import app.context.GameApp;

import com.badlogic.gdx.utils.Array;
import com.dralevia.digdeep.audio.AkGameObject;

import com.badlogic.gdx.math.Vector3;

public class TrafficCar extends CitySimActor<FinishListener> {

    /**
     * Base skeleton scale; the sign of x is flipped to match the driving direction.
     */
    private float scale = 0.7f;
    private float speed = 0;
    private float multiplier = 1;

    private float endX;

    private Vector3 trafficRegion = new Vector3();

    @Override
    protected void updateProgress(float delta) {
        super.updateProgress(delta);

        // Progress is pinned at 1 after the parent update on every frame.
        progress = 1;

        // At zero speed the car keeps its last facing.
        if (speed > 0) {
            skeleton.setScale(scale, scale);
        } else if (speed < 0){
            skeleton.setScale(-scale, scale);
        }

        // Animation rate follows speed and is normal at 350 units per second.
        skeleton.setTimeScale(Math.abs(speed) / 350f);

        float prevX = getOffsetX();

        setOffsetX(getOffsetX() + delta * speed);

        // Ends the drive when the car crosses endX between two frames, from either side.
        if ((prevX < endX && getOffsetX() >= endX) || (prevX > endX && getOffsetX() <= endX)) {
            terminate();
        }

        GameApp.getInstance().getAudioManager().setPosition(engineSound, getOffsetX(), getOffsetY(), 0);

        // Updates the same Vector3 that is registered as a threat, so the root node sees the
        // current x at ground height plus 650; the third component stays at 70.
        trafficRegion.set(getOffsetX(), GameApp.getInstance().getGameScreen().getGameRenderer().getGroundY() + 650f, 70);

    }

    @Override
    public void terminate() {

        // Removes the same instance that onSpawn added.
        GameApp.getInstance().getLayeredRenderer().getRootNode().removeThreat(trafficRegion);

        if (carName.equals("tutorial-car")) {
            GameApp.getInstance().getAudioManager().postEvent(engineSound, 2301930755L);
        } else {
            GameApp.getInstance().getAudioManager().postEvent(engineSound, 1232945760L);
        }

        super.terminate();
    }

    /**
     * Sets position, velocity and end point; the sign of carSpeed sets the direction. It does not
     * register a threat or load a skeleton.
     */
    public void placeCar(float initialPosition, float carSpeed, float carEndX) {
        setOffsetX(initialPosition);
        endX = carEndX;

        speed = carSpeed;
    }

    /**
     * Posts the two events that terminate uses for each car type, then loads the given car and
     * posts the start event that onSpawn would post for it.
     */
    public void startDrive(String carName) {
        GameApp.getInstance().getAudioManager().postEvent(engineSound, 2301930755L);
        GameApp.getInstance().getAudioManager().postEvent(engineSound, 1232945760L);

        this.carName = carName;
        skeleton.load(carName);
        skeleton.setAnimation("ride", true);
        if (this.carName.equals("tutorial-car")) {
            GameApp.getInstance().getAudioManager().postEvent(engineSound, 3378656697L);
        } else {
            GameApp.getInstance().getAudioManager().postEvent(engineSound, 2341509750L);
        }
    }

    @Override
    protected void initActor() {
        // Loads the tutorial car to size the actor; the size is not updated when other cars are
        // loaded later.
        skeleton.load("tutorial-car");

        skeleton.setAnimation("ride", true);

        setWidth(skeleton.size.x);
        setHeight(skeleton.size.y);

        // Static list filled once; tutorial-car appears three times in six, so it is picked half
        // the time.
        if(carNames.size == 0){
            carNames.add("ambulance-car");
            carNames.add("tutorial-car");
            carNames.add("tutorial-car");
            carNames.add("tutorial-car");
            carNames.add("police-car");
            carNames.add("fire-engine-car");
        }

        engineSound = new AkGameObject("car");
        GameApp.getInstance().getAudioManager().registerAKGameObject(engineSound);
    }

    @Override
    protected void onSpawn() {

        pickRandomCar();
        skeleton.load(carName);
        skeleton.setAnimation("ride", true);

        // Picks a direction with equal odds; each way starts and ends 1000 units beyond the
        // matching edge, so for a world width of 1920 the left point is -1960.
        if(com.badlogic.gdx.math.MathUtils.randomBoolean()) {
            setOffsetX(-GameApp.getInstance().getCameraController().getViewport().getWorldWidth() / 2 - 1000);
            endX = GameApp.getInstance().getNavigationManager().getRightLinePosition() + 1000;
            speed = 350;
        } else {
            setOffsetX(GameApp.getInstance().getNavigationManager().getRightLinePosition() + 1000);
            endX = -GameApp.getInstance().getCameraController().getViewport().getWorldWidth() / 2 - 1000;
            speed = -350;

        }


        if (carName.equals("tutorial-car")) {
            GameApp.getInstance().getAudioManager().postEvent(engineSound, 3378656697L);
        } else {
            GameApp.getInstance().getAudioManager().postEvent(engineSound, 2341509750L);
        }
        GameApp.getInstance().getLayeredRenderer().getRootNode().addThreat(trafficRegion);
    }

    private final static Array<String> carNames = new Array<>();
    private String carName;

    private void pickRandomCar() {
        int idx = com.badlogic.gdx.math.MathUtils.random(0, carNames.size - 1);
        carName =  carNames.get(idx);
    }

    @Override
    public int getLayer() {
        return 1;
    }

    protected AkGameObject engineSound;

}
