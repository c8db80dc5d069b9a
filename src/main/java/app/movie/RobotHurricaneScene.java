/*
 * Plays the storm cutscene in which the robot building is built up during a hurricane. start()
 * starts the storm and slides the camera to the robot; when the slide finishes it hides the HUD,
 * runs startRobotSequence() and spawns the background wind. The callbacks given to the robot
 * renderer's startBuildUp() swap in hurricane winds, release the background wind, spawn
 * pedestrians and pan to the base, and a timer ends the movie two seconds after that pan. update()
 * keeps the background wind tied to the camera, and endMovie() releases both hurricane winds
 * through stopWindEffects() before completing the event.
 */
package app.movie;

import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.managers.CameraScroller;
import com.dralevia.digdeep.managers.UiEffectsManager;
import com.talosvfx.talos.runtime.ParticleEffectInstance;

import com.badlogic.gdx.math.MathUtils;

import kansas.RobotBuildingView;

import app.context.GameApp;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public class RobotHurricaneScene extends MovieScript {

    /**
     * Renderer of the robot building, fetched once in the constructor; its X and Y anchor the
     * camera slide and all three wind effects.
     */
    private final RobotBuildingView robotRenderer;

    private float time = 0;

    private float elapsed;

    private int state = 0;

    private boolean pedestriansSpawned;

    /**
     * Wind handles stay null until spawned, and each release below checks for null first, so
     * releasing one that was never spawned does nothing.
     */
    private ParticleEffectInstance bgWindEffect;
    private ParticleEffectInstance windEffect;
    private ParticleEffectInstance robotWindEffect;

    public RobotHurricaneScene() {
        robotRenderer = (RobotBuildingView) GameApp.getInstance().getLteManager().getRobotBuildingController().getRenderer();
    }

    private void startRobotSequence () {
        // move auto sprites to some random spot
        GameApp.getInstance().getPedestrianManager().moveAll(GameApp.getInstance().getBaseBuildingController().getRenderer().getX() + MathUtils.random(-50, 250));

        robotRenderer.startBuildUp(new Runnable() {
            @Override
            public void run() {
                // First callback of startBuildUp: both hurricane winds are spawned 2000 units
                // right of the robot, the robot wind 500 units higher on the front layer and the
                // other at robot height on the back layer.
                robotWindEffect = GameApp.getInstance().getEffectsManager().spawnParticle("vfx-game-robot-hurricane-bg-wind", UiEffectsManager.RenderLayer.LTE_FRONT,
                        robotRenderer.getX() + 2000,
                        robotRenderer.getY() + 500);

                windEffect = GameApp.getInstance().getEffectsManager().spawnParticle("vfx-game-hurricane-bg-wind", UiEffectsManager.RenderLayer.LTE_BACK,
                        robotRenderer.getX() + 2000,
                        robotRenderer.getY());
            }
        }, new Runnable() {
            @Override
            public void run() {
                // Second callback: the plain background wind from start() is released here,
                // leaving the hurricane winds in its place.
                if(bgWindEffect != null) {
                    GameApp.getInstance().getEffectsManager().onParticleFinished("vfx-game-bg-wind", bgWindEffect, UiEffectsManager.RenderLayer.LTE_BACK);
                }

                pedestriansSpawned = true;

                // Ten pedestrians appear around the base's right side, at its x plus getWidth2()
                // plus a random offset from -50 to 200.
                for (int i = 0; i < 10; i++) {
                    GameApp.getInstance().getPedestrianManager().spawnPedestrian(true,
                            GameApp.getInstance().getLteManager().getLteBaseBuildingController().getRenderer().getX() + GameApp.getInstance().getLteManager().getLteBaseBuildingController().getRenderer().getWidth2() + MathUtils.random(-50, 200));
                }

                // move the camera to the base, then end the movie after a short delay
                CameraScroller scroller = GameApp.getInstance().getCameraController();
                float baseX = GameApp.getInstance().getLteManager().getLteBaseBuildingController().getRenderer().getX();

                // Centres the camera on the base by adding half the viewport world width to its
                // left edge; the completion Runnable makes the pedestrians cheer and starts the
                // two-second end timer.
                scroller.moveTo(baseX + GameApp.getInstance().getCameraController().getViewport().getWorldWidth() / 2, 0, 0.7f, 2, new Runnable() {
                    @Override
                    public void run() {
                        GameApp.getInstance().getPedestrianManager().cheerAll();
                        // endMovie runs 2 seconds after the camera move finishes, before the movie
                        // dialog closes, so the wind is released and the UI is enabled first.
                        Timer.instance().scheduleTask(new Timer.Task() {
                            @Override
                            public void run() {
                                endMovie();
                                GameApp.getInstance().getGameScreen().getUiStage().closeDialogWithCallback(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The camera goes back to the origin only once the
                                        // dialog has closed.
                                        GameApp.getInstance().getCameraController().moveToSilent(0, 0, 1, 0.1f);
                                    }
                                }, false);
                            }
                        }, 2f);
                    }
                });
            }
        });

    }

    @Override
    public void update(float delta) {
        time += delta;
        // state becomes 1 once the second build-up callback has spawned the pedestrians; nothing
        // here sets it back.
        if (pedestriansSpawned) {
            state = 1;
        }

        if (bgWindEffect != null) {
            // Keeps the background wind half a viewport to the right of the camera centre, at the
            // right edge of the view, every frame.
            bgWindEffect.setPosition(GameApp.getInstance().getCameraController().getCamera().position.x + GameApp.getInstance().getCameraController().getViewport().getWorldWidth() / 2, 0);
        }
    }

    @Override
    protected void endMovie() {
        // Releases the hurricane winds, turns the UI back on and completes the event; it runs from
        // the timer before the dialog close is requested.
        super.endMovie();
        stopWindEffects();
        GameApp.getInstance().getInteractionManager().enableAllUIElements();
        GameApp.getInstance().getLteManager().completeEvent();
    }

    @Override
    public void start() {
        super.start();
        GameApp.getInstance().getWeather().startStorm();

        // move to the robot
        GameApp.getInstance().getCameraController().slideXTo(robotRenderer.getX() + GameApp.getInstance().getGameScreen().getGameRenderer().getViewport().getWorldWidth() / 3f, new Runnable() {
            @Override
            public void run() {
                GameApp.getInstance().getGameScreen().getUiStage().hideHud();
                GameApp.getInstance().getAudioManager().postGlobalEvent(2936936782L);

                startRobotSequence();

                // The background wind starts at robot x + 2000 and from then on is moved each
                // frame by update().
                bgWindEffect = GameApp.getInstance().getEffectsManager().spawnParticle("vfx-game-bg-wind", UiEffectsManager.RenderLayer.LTE_BACK, robotRenderer.getX() + 2000, robotRenderer.getY());
            }
        });
    }

    @Override
    public void render(PolygonSpriteBatch batch) {
        // nothing
    }

    /**
     * Releases the two hurricane winds, each with the same name and layer it was spawned with; the
     * background wind is released separately in the build-up callback.
     */
    public void stopWindEffects() {
        if(windEffect != null) {
            GameApp.getInstance().getEffectsManager().onParticleFinished("vfx-game-hurricane-bg-wind", windEffect, UiEffectsManager.RenderLayer.LTE_BACK);
        }

        if(robotWindEffect != null) {
            GameApp.getInstance().getEffectsManager().onParticleFinished("vfx-game-robot-hurricane-bg-wind", robotWindEffect, UiEffectsManager.RenderLayer.LTE_FRONT);
        }
    }
}
