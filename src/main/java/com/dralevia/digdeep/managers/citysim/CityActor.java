/*
 * Base class for pooled city actors that draw a particle-effect model. The constructor builds the
 * model at ground level, then calls the subclass's onInit. attach links the actor to the pool and
 * simulation that despawn uses. render draws the model at the actor's position each frame.
 * updateFade moves alpha toward its target and runs a one-shot callback on arrival.
 */
package com.dralevia.digdeep.managers.citysim;

import com.badlogic.gdx.utils.Pool;

import app.game.GameScreen;

import app.mine.BaseRenderable;

import graphics.RenderBatch;

import com.dralevia.digdeep.utils.ParticleEffectController;

import math.Point2D;

import core.AppHolder;

public abstract class CityActor extends BaseRenderable implements Pool.Poolable {

    protected ParticleEffectController model;
    protected CitySimulation simulation;
    private Pool pool;
    private float targetAlpha;
    protected float alpha;
    private float fadeDuration;

    private Runnable onFinish = null;

    private Point2D position = new Point2D();

    /**
     * onInit runs inside this constructor, before the subclass's field initializers. A subclass
     * field with an initializer therefore overwrites any value onInit gave it.
     */
    public CityActor () {
        initialize();
        onInit();
    }

    private void initialize() {
        model = new ParticleEffectController();
        setPosition2(0,  GameScreen.getContext().getCityScene().getGround().getY() - 2);
    }


    /**
     * Starts alpha at 0 and raises it toward 1.
     */
    void startFadeOut(Runnable runnable, float duration) {
        fadeDuration = duration;
        alpha = 0;
        targetAlpha = 1;
        onFinish = runnable;
    }

    /**
     * Does nothing until attach has set a pool; after that it frees the actor, then reports it to
     * the simulation.
     */
    public void despawn () {

        if(pool != null) {
            pool.free(this);
            simulation.reportFinish(this);
        }
    }

    protected abstract void onInit ();


    @Override
    public void render(RenderBatch batch) {
        model.bounds.x = getX();
        model.bounds.y = getY();
        position.set(model.getScaleX(), model.getScaleY());

        // The animation advances at twice the frame time, independent of the delta passed to
        // updateFade.
        model.update(AppHolder.graphics.getDeltaTime() * 2);

        model.draw(batch, 1f);
    }

    @Override
    public void reset() {

    }

    /**
     * Clears the whole pool, which may hold other actors; model is null afterwards, so render must
     * not run again.
     */
    public void dispose () {
        if(pool != null) {
            pool.clear();
        }
        pool = null;
        model = null;
    }

    protected void onSpawn () {

    }

    void startFadeIn(Runnable runnable, float duration) {
        fadeDuration = duration;
        alpha = 1;
        targetAlpha = 0f;
        onFinish = runnable;
    }

    protected void updateFade(float delta) {
        if (alpha != targetAlpha) {
            // Fixes the rate at 2 per second whatever duration was passed; for example, from 0
            // with delta 0.1, alpha reaches 1 after five steps, then onFinish runs once and is
            // cleared.
            fadeDuration = 0.5f;
            float multiplier = (1 / fadeDuration);
            if (alpha > targetAlpha) {
                multiplier = -multiplier;
            }
            float previous = alpha;
            alpha += multiplier * delta;
            if (previous < targetAlpha && alpha >= targetAlpha ||
                    previous > targetAlpha && alpha <= targetAlpha) {
                alpha = targetAlpha;
                if (onFinish != null) {
                    onFinish.run();
                    onFinish = null;
                }
            }
        }
        // Written on every call, even when no fade is active.
        model.getTint().alpha = alpha;
    }

    public <T> void attach(CitySimulation citySimulation, Pool<T> pool) {
        this.pool = pool;
        this.simulation = citySimulation;
    }

    void fadeOut(float v) {
        startFadeOut(null, 0.5f);
    }

    void fadeOutThen(Runnable fadeOutRunnable) {
        startFadeOut(fadeOutRunnable, 0.5f);
    }

    void fadeInThen(Runnable fadeInRunnable) {
        startFadeIn(fadeInRunnable, 0.5f);
    }
}
