/*
 * Base class for pooled actors in the city simulations. Each one holds an effect controller called
 * skeleton, a host that is told when the actor finishes, and the pool the actor came from. The
 * host calls attach at spawn time and updateProgress each frame. updateProgress eases progress
 * toward a target and writes it into the transform's a component, which serves as the fade. render
 * copies the actor's position into the controller and draws it, and terminate frees the actor to
 * its pool and reports it to the host.
 */
package com.dralevia.digdeep.managers.citysim;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;
import com.dralevia.digdeep.utils.ParticleEffectController;

import app.context.GameApp;

import building.view.RenderNode2;

public abstract class CitySimActor<T extends FinishListener> extends RenderNode2 implements Pool.Poolable {
    protected ParticleEffectController skeleton;
    protected float progress;
    private float targetProgress;
    private float duration;
    private Pool pool;
    protected T host;
    private Runnable onComplete = null;
    private Vector2 pos = new Vector2();

    public CitySimActor () {
        // initActor runs from this base constructor, before the subclass's own field initializers
        // run, so it must not rely on them.
        setupSkeleton();
        initActor();
    }

    private void setupSkeleton () {
        skeleton = new ParticleEffectController();
        // Actors start 2 units below the renderer's ground level.
        setOffset(0f, GameApp.getInstance().getGameScreen().getGameRenderer().getGroundY() - 2f);
    }

    protected void updateProgress (float delta) {
        float startProgress = progress;
        // Progress moves 1/duration per second toward the target. With duration 0.5 it changes by
        // 2 per second, so a 0.1 s frame adds 0.2 and going from 0 to 1 takes 0.5 s.
        if (startProgress != targetProgress) {
            duration = 0.5f;
            float step = 1f / duration;
            progress += delta * (startProgress > targetProgress ? -step : step);

            // snap to the target once it has been reached or passed
            if ((startProgress < targetProgress && progress >= targetProgress) || (startProgress > targetProgress && progress <= targetProgress)) {
                progress = targetProgress;
                // The callback is cleared after it runs, so each fade fires it only once.
                if (onComplete != null) {
                    onComplete.run();
                    onComplete = null;
                }
            }
        }
        skeleton.getTransform().a = progress;
    }

    /**
     * Must run before terminate, because terminate does nothing while no pool is set.
     */
    public <P> void attach (T caller, Pool<P> pool) {
        this.pool = pool;
        this.host = caller;
    }

    protected void startFadeIn (Runnable runnable, float duration) {
        this.duration = duration;
        progress = 0f;
        targetProgress = 1f;
        onComplete = runnable;
    }

    public void terminate () {
        if (pool != null) {
            // The actor is freed first, which with libGDX pools calls reset on this Poolable, and
            // only then removed from the host's list and renderer.
            pool.free(this);
            host.reportFinish(this);
        }
    }


    protected abstract void initActor ();

    @Override
    public void render (Batch batch) {
        skeleton.position.x = getX();
        skeleton.position.y = getY();
        pos.set(skeleton.size.x, skeleton.size.y);
        // The controller advances by twice the frame time on each draw.
        skeleton.update(Gdx.graphics.getDeltaTime() * 2.0f);
        skeleton.draw(batch, 1f);
    }


    @Override
    public void reset () {
        //blank
    }

    public void onFinished () {

    }

    /**
     * Empties the whole pool, which Pools.get shares among every actor of the same class, then
     * drops this actor's pool and controller references.
     */
    public void release () {
        if (pool != null) {
            pool.clear();
        }
        pool = null;
        skeleton = null;
    }

    protected void startFadeOut (Runnable runnable, float duration) {
        this.duration = duration;
        progress = 1f;
        targetProgress = 0f;
        onComplete = runnable;
    }

    protected void onSpawn () {
        // do nothing
    }

    protected void fadeIn (float duration) {
        startFadeIn(null, 0.5f);
    }

    /**
     * The runnable runs once progress reaches 1.
     */
    protected void fadeInThen (Runnable runnable) {
        startFadeIn(runnable, 0.5f);
    }

    protected void fadeOutThen (Runnable runnable) {
        startFadeOut(runnable, 0.5f);
    }
}
