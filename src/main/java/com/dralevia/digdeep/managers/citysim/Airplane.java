/*
 * Flies a plane model across the city sky, from beyond one side of the view to beyond the other,
 * then despawns it back to its pool. onInit runs once per instance; it loads the model and
 * registers the audio object. Each onSpawn picks the model, side, speed and height, and adds the
 * plane to the render layer. Each updateFade step moves the plane and mirrors it to face its
 * heading. The step also despawns it on reaching its target and moves the audio source.
 */
package com.dralevia.digdeep.managers.citysim;

import com.badlogic.gdx.utils.Array;
import com.dralevia.digdeep.audio.AudioGameObject;

import app.game.GameScreen;

import math.RandomUtils;

public class Airplane extends CityActor {

    /**
     * Shared by every airplane and filled on the first onInit with one name.
     */
    private static final Array<String> planeNames = new Array<>();
    protected AudioGameObject audio;

    private float scale = 0.63f;
    private float speed = 0;
    private float volume = 1;
    private float targetX;
    private String modelName;
    @Override
    public void despawn() {
        GameScreen.getContext().getLayeredRenderer().getLayer().removeActor(this);
        GameScreen.getContext().getAudioManager().postEvent(audio, 1579167415L);
        super.despawn();
    }

    /**
     * Sets the start, target and speed that the crossing test in updateFade compares against.
     */
    public void launch(float startingX, float speed, float targetX) {
        setOffsetX(startingX);
        this.targetX = targetX;

        this.speed = speed;
    }

    @Override
    protected void onInit() {
        alpha = 1f;

        model.load("airplane");

        setWidth(model.size.x);
        setHeight(model.size.y);

        if(planeNames.size == 0) {
            planeNames.add("airplane");

        }

        offsetY = GameScreen.getContext().getCityScene().getGround().getY() + 670f;

        audio = new AudioGameObject("plane");
        GameScreen.getContext().getAudioManager().registerAKGameObject(audio);
    }


    @Override
    protected void onSpawn() {
        chooseModel();
        model.load(modelName);
        model.start("animation", true);

        boolean fromLeft = RandomUtils.randomBoolean();

        if(fromLeft) {
            // Starts half a viewport plus 1000 left of centre, for example -1960 for a 1920-wide
            // viewport. It then flies right at 200 units per second to 1000 past the right line.
            setOffsetX(GameScreen.getContext().getCameraController().getCamera().getViewportWidth() * -1f / 2f - 1000f);
            targetX = GameScreen.getContext().getLayout().getRightLinePosition() + 1000f;

            speed = 200f;
        } else {
            setOffsetX(GameScreen.getContext().getLayout().getRightLinePosition() + 1000f);
            targetX = GameScreen.getContext().getCameraController().getCamera().getViewportWidth() * -1f / 2f - 1000f;

            speed = -200f;
        }

        GameScreen.getContext().getAudioManager().postEvent(audio, 14639609L);

        // Height above ground is 570 plus 30 to 180, so about 600 to 750.
        float randomSpawnOffset = RandomUtils.random(30f, 180f);

        offsetY = GameScreen.getContext().getCityScene().getGround().getY() + 570f + randomSpawnOffset;
        GameScreen.getContext().getLayeredRenderer().getLayer().addActor(this);
    }

    @Override
    protected void updateFade(float delta) {
        super.updateFade(delta);

        // Keeps the plane opaque by setting alpha back to 1 after the base fade step.
        alpha = 1f;

        if(speed > 0) {
            model.setScale(scale, scale);
        } else if(speed < 0) {
            model.setScale(-scale, scale);
        }

        float previous = getOffsetX();

        setOffsetX(getOffsetX() + delta * speed);

        // Despawns on the frame the position reaches or passes targetX from either side, so one
        // test serves both headings.
        if(previous < targetX && getOffsetX() >= targetX || previous > targetX && getOffsetX() <= targetX ) {
            despawn();
        }

        // Places the audio at the centre of the scaled model.
        float ax = offsetX + (getWidth2() * scale) / 2;
        float ay = offsetY + (getHeight2() * scale) / 2;

        GameScreen.getContext().getAudioManager().setPosition(audio, ax, ay , 0);
    }

    private void chooseModel() {
        modelName = planeNames.get(RandomUtils.randomInt(0, planeNames.size - 1));
    }
}
