/*
 * Runs the weather effects, which are rain, droplet and fog particles plus lightning flashes, and
 * reacts to the game events it observes. Two actors hold state through their alpha. animationActor
 * fades in on show and out on hide, and process copies its alpha into each live particle every
 * frame. lightningActor flashes during lightning, and its alpha is reported as the lightning
 * force. startStorm spawns or restarts the rain effects and starts a lightning chain that keeps
 * rescheduling itself while storm is true; stopStorm lets the effects finish and releases them one
 * second later.
 */
package com.dralevia.digdeep.managers;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.events.EnterBuildingEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.GameStartEvent;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.LocationChangeEvent;
import com.dralevia.digdeep.events.firebase.ExitToCity;
import com.dralevia.digdeep.utils.WobbleInterpolation;
import com.talosvfx.talos.runtime.ParticleEffectInstance;
import com.talosvfx.talos.runtime.ScopePayload;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.utils.viewport.Viewport;

import app.context.GameApp;

public class WorldEnvironment implements IObserver {
    private ParticleEffectInstance fog;
    private ParticleEffectInstance rain;
    private ParticleEffectInstance rainDrops;
    /**
     * Handed to the particle scope each frame clamped to -35..35, so the initial -45 takes effect
     * as -35.
     */
    private float wind = -45f;

    /**
     * Set by startStorm and cleared by stopStorm; once it is false, lightning stops rescheduling.
     */
    private boolean storm = false;

    /**
     * Set by show and cleared by hide; lightning only animates while it is set.
     */
    private boolean shown = false;

    private Timer.Task lightningTask;

    private Timer.Task rainReleaseTask;

    /**
     * Shared by all three particle effects, so the wind value set in process reaches each of them.
     */
    private ScopePayload scope;

    private final Actor animationActor;
    private final Actor lightningActor;

    public WorldEnvironment() {
        EventManager.getInstance().registerObserver(this);
        scope = new ScopePayload();

        // Both actors start invisible at alpha 0; only their color and actions are used.
        animationActor = Pools.get(Actor.class).obtain();
        lightningActor = Pools.get(Actor.class).obtain();
        animationActor.getColor().a = 0;
        lightningActor.getColor().a = 0;
    }

    /**
     * Fades the environment in, spawns the fog at the camera position in the layer before the
     * ground on first use, restarts it, then turns bloom off.
     */
    private void startFog() {
        show();

        Vector3 position = GameApp.getInstance().getCameraController().getCamera().position;
        if(fog == null) {
            fog = GameApp.getInstance().getEffectsManager().spawnParticle("vfx-game-myst", UiEffectsManager.RenderLayer.BEFORE_GROUND, position.x, position.y);
            fog.setScope(scope);
        }
        fog.restart();
        GameApp.getInstance().getGameScreen().getGameRenderer().setBloomEnabled(false);
    }

    private void startRandomWeatherPattern() {
        // random(0, 2) includes both ends, giving three equally likely branches.
        int pattern = MathUtils.random(0, 2);
        // Every branch starts a storm. Branches 1 and 2 also set the world renderer's contrast to
        // MathUtils.random(0.9f, 1.3f).
        if(pattern == 0) {
            startStorm();
        } else if(pattern == 1) {
            startStorm();
            float contrast = MathUtils.random(0.9f, 1.3f);
            GameApp.getInstance().getGameScreen().getGameRenderer().setContrast(contrast);
        } else if (pattern == 2) {
            startStorm();
            float contrast = MathUtils.random(0.9f, 1.3f);
            GameApp.getInstance().getGameScreen().getGameRenderer().setContrast(contrast);
        }
    }

    public void startStorm() {
        show();
        GameApp.getInstance().getAudioManager().postGlobalEvent(3141039949L);
        GameApp.getInstance().getAudioManager().postGlobalEvent(4932677L);

        // Cancelling a pending release stops a stop-then-restart within one second from nulling
        // effects that this call reuses.
        if (rainReleaseTask != null) rainReleaseTask.cancel();
        Vector3 position = GameApp.getInstance().getCameraController().getCamera().position;
        // Effects are spawned once and then reused; later storms only restart them.
        if(rain == null) {
            rain = GameApp.getInstance().getEffectsManager().spawnParticle("vfx-game-rain", UiEffectsManager.RenderLayer.FRONT, position.x, position.y);
            rain.setScope(scope);
        }
        if (rainDrops == null) {
            rainDrops = GameApp.getInstance().getEffectsManager().spawnParticle("vfx-game-droplets", UiEffectsManager.RenderLayer.HIDDEN, position.x, position.y);
            rainDrops.setScope(scope);
        }
        storm = true;
        rain.restart();
        rainDrops.restart();

        // Lightning keeps rescheduling itself while the storm lasts
        if (lightningTask != null) lightningTask.cancel();
        // The first flash comes 2 seconds after the storm starts, and any earlier chain is
        // cancelled first so only one chain runs.
        lightningTask = Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                lightning();
            }
        }, 2.0f);
    }

    /**
     * Fades the environment actor to alpha 0 over 1.5 seconds, which process passes on to the
     * particles, and stops further lightning animation.
     */
    public void hide() {
        shown = false;
        animationActor.clearActions();
        animationActor.addAction(Actions.fadeOut(1.5f));

    }

    public void lightning() {
        if(!storm) {
            return;
        }

        GameApp.getInstance().getAudioManager().postGlobalEvent(3561017543L);

        // Scene2d moves an actor that already has a parent rather than adding it twice, so
        // re-adding it on every flash is harmless.
        GameApp.getInstance().getGameScreen().getUiStage().addActor(lightningActor);

        WobbleInterpolation wobble = new WobbleInterpolation(10.0f, MathUtils.random());

        lightningActor.clearActions();
        // The flash lasts 0.75 seconds in total (0.02 + 0.03 + 0.2 + 0.05 + 0.05 + 0.4). When the
        // environment is hidden no flash plays, but the next one is still scheduled.
        if(shown) {
            lightningActor.addAction(
                Actions.sequence(
                    Actions.alpha(0.8f, 0.02f),
                    Actions.alpha(0.0f, 0.03f),
                    Actions.alpha(1.0f, 0.2f, wobble),
                    Actions.alpha(0.1f, 0.05f),
                    Actions.delay(0.05f),
                    Actions.fadeOut(0.4f)
                )
            );
        }

        // The next flash comes 7 to 35 seconds later. The chain ends only when storm is false at
        // run time or the task is cancelled.
        lightningTask = Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                lightning();
            }
        }, MathUtils.random(7.0f, 35.0f));
    }

    @EventHandler
    public void onGameStartEvent(GameStartEvent event) {
        // Players who have finished the tutorial get the weather pattern. Everyone else always
        // gets a storm with the renderer contrast set.
        if(GameApp.getInstance().getPlayerData().getTutorialStep() >= GameHelperManager.TutorialStep.FINISHED.getStep()) {
            startRandomWeatherPattern();
        } else {
            startStorm();
            float contrast = MathUtils.random(0.9f, 1.3f);
            GameApp.getInstance().getGameScreen().getGameRenderer().setContrast(contrast);
        }
    }

    @EventHandler
    public void onLocationChangeEvent(LocationChangeEvent event) {
        // Going outside starts a storm only if none is running, and moving to the LTE outside
        // stops it; any other location changes nothing.
        if(event.getLocation() == NavigationManager.LocationMode.OUTSIDE) {
            if(!storm) {
                startStorm();
            }
        } else if (event.getLocation() == NavigationManager.LocationMode.LTE_OUTSIDE) {
            stopStorm();
        }
    }

    /**
     * Must run every frame for the effects to follow the camera and the fade. Rain and fog track
     * the camera, with the fog 200 units lower.
     */
    public void process(float delta) {
        Vector3 position = GameApp.getInstance().getCameraController().getCamera().position;
        if(rain != null) {
            rain.setPosition(position.x, position.y);
            scope.setDynamicValue(0, MathUtils.clamp(wind, -35.0f, 35.0f));
            rain.alpha = animationActor.getColor().a;
        }

        if (rainDrops != null) {
            Viewport viewport = GameApp.getInstance().getCameraController().getViewport();
            // Droplets do not follow the camera. They sit at half of the viewport's world width and
            // height.
            rainDrops.setPosition(viewport.getWorldWidth() / 2.0f, viewport.getWorldHeight() / 2.0f);
            rainDrops.alpha = animationActor.getColor().a;
        }

        if(fog != null) {
            fog.setPosition(position.x, position.y - 200);
            fog.alpha = animationActor.getColor().a;
        }
    }

    /**
     * Clears any running fade, makes sure the actor is on the UI stage, then fades its alpha to 1
     * over 1.5 seconds.
     */
    public void show() {
        shown = true;
        Stage uiStage = GameApp.getInstance().getGameScreen().getUiStage();
        animationActor.clearActions();
        uiStage.addActor(animationActor);
        animationActor.addAction(Actions.fadeIn(1.5f));
    }

    public void stopStorm() {
        // Does nothing when no storm is running or rain was never spawned.
        if(!storm) return;
        if (rain == null) return;
        GameApp.getInstance().getAudioManager().postGlobalEvent(1959870600L);
        storm = false;
        rain.allowCompletion();
        rainDrops.allowCompletion();
        hide();

        // One second later the effects go back to the effects manager and the fields are cleared,
        // so the next storm spawns new ones; startStorm cancels this task if it runs first.
        rainReleaseTask = Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                GameApp.getInstance().getEffectsManager().onParticleFinished("vfx-game-rain", rain, UiEffectsManager.RenderLayer.FRONT);
                GameApp.getInstance().getEffectsManager().onParticleFinished("vfx-game-droplets", rainDrops, UiEffectsManager.RenderLayer.HIDDEN);
                rain = null;
                rainDrops = null;
            }
        }, 1f);
    }

    /**
     * Alpha of the lightning actor, which moves between 0 and 1 during a flash.
     */
    public float getLightningForce() {
        return lightningActor.getColor().a;
    }

    public ParticleEffectInstance getRainDrops() {
        return rainDrops;
    }

    /**
     * Alpha of the environment actor: 0 when hidden and 1 when fully shown.
     */
    public float getStormVisibility() {
        return animationActor.getColor().a;
    }

    @EventHandler
    public void onEnterBuildingEvent(EnterBuildingEvent event) {
        hide();
    }

    @EventHandler
    public void onExitToCity(ExitToCity event) {
        show();
    }

    public void setWind(float wind) {
        this.wind = wind;
    }
}
