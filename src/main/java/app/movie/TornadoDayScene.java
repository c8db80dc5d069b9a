/*
 * Plays the end-of-day tornado cutscene: timed phases level up the base and show helper texts,
 * then a tornado particle sweeps left across the buildings while the camera follows it. start()
 * locks navigation, input and the camera and sets phase 1; update() advances phases by stateTime,
 * moves the tornado and triggers per-building animations; render() draws the tornado at tornadoX.
 * When the tornado passes the base a new-day dialog opens, and its callback calls endMovie(),
 * which unlocks everything, destroys buildings the tornado reached and either starts a new day or
 * ends the event.
 */
package app.movie;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.managers.UiEffectsManager;
import com.dralevia.digdeep.utils.ParticleEffectController;
import com.talosvfx.talos.runtime.ParticleEffectInstance;

import com.badlogic.gdx.math.MathUtils;

import kansas.BaseBuildingView;
import kansas.MineAreaActor;
import kansas.RecipeBuildingView;

import building.view.BuildingView;

import app.context.GameApp;
import app.locale.LocalizationKey;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.badlogic.gdx.Gdx;

public class TornadoDayScene extends MovieScript{
    private ParticleEffectController tornadoActor;
    private float tornadoX = 0;
    /**
     * Phase 0 until start(), 1 to 6 timed steps, 7 tornado moving, 8 still moving while the
     * new-day dialog is open, 9 once the dialog callback ran, which stops the tornado.
     */
    private int phase = 0;
    /**
     * IDs of buildings whose tornado animation already played, so each building animates at most
     * once.
     */
    private Array<String> handledIds;


    private float stateTime;
    private ParticleEffectInstance windEffect;
    private float baseX;


    public TornadoDayScene () {
        GameApp.getInstance().getLteManager().cancelEndEventTask();

        tornadoActor = new ParticleEffectController("tornado");
        tornadoActor.setScale(7, 7);
        float activeWorld = GameApp.getInstance().getNavigationManager().getLteRightLinePosition();
        // The tornado starts off-screen to the right: a right line at 3000 and a world width of
        // 1920 give 3000 + 960 + 200 = 4160.
        tornadoX = activeWorld + GameApp.getInstance().getGameScreen().getGameRenderer().getViewport().getWorldWidth() / 2 + 200;

        tornadoActor.setAnimation("game-tornado-idle", true, 0);
        tornadoActor.position.x = tornadoX;
        tornadoActor.position.y = GameApp.getInstance().getGameScreen().getGameRenderer().getGroundY() - 25;

        handledIds = new Array<>();

        // Base x is cached once and used both in the camera slide target and as the point 200
        // units left of which the tornado's pass ends.
        baseX = GameApp.getInstance().getLteManager().getLteBaseBuildingController().getRenderer().getX();
    }

    @Override
    public void update(float delta) {

        // stateTime counts only once start() has set phase 1, so the timeline is measured from the
        // movie's start.
        if (phase >= 1) {
            stateTime += delta;
        }

        // The else-if chain is keyed on the current phase, so at most one phase advances per frame
        // and none are skipped after a long frame; the times 1.5, 3.5, 7, 9, 11 and 12.5 seconds
        // lead to phases 2 to 7.
        if (phase == 1 && stateTime >= 1.5f) {
            phase = 2;
            GameApp.getInstance().getLteManager().getLteBaseBuildingController().startLevelUP();
            GameApp.getInstance().getGameScreen().getUiStage().hideHud();
            GameApp.getInstance().getAudioManager().postGlobalEvent(2646485383L);
        } else if (phase == 2 && stateTime >= 3.5f){
            GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.LTE_NEW_DAY_PRE_TEXT_1, Align.right);
            phase = 3;
            for (int i = 0; i < 5; i++) {
                GameApp.getInstance().getPedestrianManager().spawnPedestrian(true, GameApp.getInstance().getLteManager().getLteBaseBuildingController().getRenderer().getX() + GameApp.getInstance().getLteManager().getLteBaseBuildingController().getRenderer().getWidth2() + MathUtils.random(-50, 200));
            }
        } else if (phase == 3 && stateTime >= 7f) {
            phase = 4;
            GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.LTE_NEW_DAY_PRE_TEXT_2, Align.right);

            GameApp.getInstance().getPedestrianManager().hideAll();

            // The slide target is baseX plus the right-line position, with 7.0f and an empty
            // completion Runnable; the tornado logic does not wait for it.
            GameApp.getInstance().getCameraController().slideXOver(baseX + GameApp.getInstance().getNavigationManager().getLteRightLinePosition(), 7.0f, new Runnable() {
                @Override
                public void run() {

                }
            });
            GameApp.getInstance().getWeather().startStorm();
            // The hurricane wind starts at the camera's x and is then moved to tornadoX + 150 in
            // every render().
            windEffect = GameApp.getInstance().getEffectsManager().spawnParticle("vfx-game-hurricane-bg-wind", UiEffectsManager.RenderLayer.LTE_FRONT, GameApp.getInstance().getCameraController().getCamera().position.x, 0);
        } else if (phase == 4 && stateTime >= 9f) {
            phase = 5;
            GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.LTE_NEW_DAY_PRE_TEXT_3, Align.right);
        } else if (phase == 5 && stateTime >= 11f) {
            phase = 6;
            GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.LTE_NEW_DAY_PRE_TEXT_4, Align.right);
        } else if (phase == 6 && stateTime >= 12.5f) {
            phase = 7;
            GameApp.getInstance().getGameHelperManager().hideHelper();
        }

        if (phase == 7 || phase == 8) {
            // The tornado moves left 700 units per second; at 60 frames per second that is about
            // 11.7 units a frame.
            tornadoX -= delta * 700;

            // The camera follows only once the tornado has passed its current centre, and only
            // leftward, since tornadoX keeps decreasing.
            if (tornadoX <= GameApp.getInstance().getCameraController().getCamera().position.x) {
                GameApp.getInstance().getCameraController().scrollX(tornadoX);
            }
        }

        // Phase becomes 8 right after the dialog request, so this fires once; the tornado keeps
        // moving in phase 8 until the dialog callback sets phase 9.
        if (tornadoX < baseX - 200 && phase == 7) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    phase = 9;
                    endMovie();
                }
            };

            GameApp.getInstance().getDialogManager().showNewDay(runnable);
            phase = 8;
        }


        Array<BuildingView> buildingViews = GameApp.getInstance().getGameScreen().getGameRenderer().getLteObjects();
        for (BuildingView building : buildingViews){
            // contains(..., false) compares IDs with equals rather than identity.
            if (handledIds.contains(building.getController().getID(), false)){
                continue;
            }

            if (building instanceof  BaseBuildingView) continue;

            // A building is hit when the tornado is within 200 units right of its x + getWidth2();
            // with x 1000 and width2 400 that is tornadoX 1600 or less. Only mine areas and recipe
            // buildings are recorded, so other types are rechecked each frame without effect.
            if (tornadoX <= building .getX() + building.getWidth2() + 200){
                // play animation on buildings, once per building

                if (building instanceof  MineAreaActor) {
                    MineAreaActor mineAreaActor = (MineAreaActor) building;
                    mineAreaActor.playTornado();
                    handledIds.add(building.getController().getID());
                } else if (building instanceof RecipeBuildingView) {
                    RecipeBuildingView recipeBuildingView = (RecipeBuildingView) building;
                    recipeBuildingView.playTornado();
                    handledIds.add(building.getController().getID());
                }
            }

        }

    }

    @Override
    protected void endMovie() {
        super.endMovie();

        GameApp.getInstance().getLteManager().getLteBaseBuildingController().setLevel();

        // Undoes each lock that start() set, after the base's level is applied.
        GameApp.getInstance().getNavigationManager().setMoveDisabled(false);
        GameApp.getInstance().getCameraController().unlockHorizontal();

        GameApp.getInstance().getInteractionManager().enableAllClickables();
        GameApp.getInstance().getInteractionManager().enableAllUIElements();

        // mark buildings as destroyed
        Array<BuildingView> buildingViews = GameApp.getInstance().getGameScreen().getGameRenderer().getLteObjects();
        for (BuildingView building : buildingViews){
            if (building instanceof  BaseBuildingView) continue;

            // Destruction uses a tighter bound than the animation: with x 1000 and width2 400 the
            // building is destroyed only if the tornado ended at 1200 or less. The base building
            // is always kept.
            if (tornadoX <= building .getX() + building.getWidth2() / 2){
                GameApp.getInstance().getGameScreen().getGameRenderer().destroyBuilding(building);
            }
        }

        GameApp.getInstance().getGameHelperManager().addContainerToMainUI();

        // The else branch takes results of 0 or less and results above 2 * 24 * 60 * 60 = 172800.
        long secondlyAct = GameApp.getInstance().getLteManager().secondlyAct();
        // at most two days left: schedule the event end and start a new day
        if (secondlyAct > 0 && secondlyAct <= 2 * 24 * 60 * 60) {

            if(secondlyAct < 1){
                secondlyAct = 1;
            }

            GameApp.getInstance().getLteManager().scheduleEventEnd(secondlyAct);
            // The camera snaps to the origin and the storm stops only on the new-day path.
            GameApp.getInstance().getCameraController().snapTo(0, 0);

            GameApp.getInstance().getWeather().stopStorm();

            GameApp.getInstance().getLteManager().startNewDay();
        } else {
            GameApp.getInstance().getLteManager().endEvent();
        }

        // cleanup() disposes the tornado actor and nulls it, so render() must not run on this
        // scene afterwards.
        cleanup();
    }

    @Override
    public void start() {
        super.start();

        GameApp.getInstance().getNavigationManager().setMoveDisabled(true);
        GameApp.getInstance().getCameraController().lockHorizontal();

        GameApp.getInstance().getInteractionManager().disableAllClickables();
        GameApp.getInstance().getInteractionManager().disableAllUIElements();

        GameApp.getInstance().getGameHelperManager().addContainerToStage();

        phase = 1;

    }

    public void cleanup () {
        tornadoActor.dispose();
        tornadoActor = null;
        if (windEffect != null) {
            GameApp.getInstance().getEffectsManager().onParticleFinished("vfx-game-hurricane-bg-wind", windEffect, UiEffectsManager.RenderLayer.LTE_FRONT);
        }
    }

    @Override
    public void render(PolygonSpriteBatch batch) {
        // The tornado is placed from tornadoX each frame and advanced with the graphics frame
        // delta rather than the delta passed to update().
        tornadoActor.position.x = tornadoX;
        tornadoActor.position.y = GameApp.getInstance().getGameScreen().getGameRenderer().getGroundY() - 25;
        tornadoActor.update(Gdx.graphics.getDeltaTime());
        tornadoActor.draw(batch, 1);

        if(windEffect != null) {
            windEffect.setPosition(tornadoX + 150, 0);
        }
    }
}
