/*
 * Plays the intro movie before the first playable session, driven by movieTime and a step counter
 * in update. Steps 0 to 9 follow fixed timestamps: a fade and long camera pan, movie bars, a
 * police car, dancing background creatures, a plane and a run of captions. skipMovie is reached at
 * step 9's 20-second mark, when the pan finishes, or after five quick taps; it runs a timed effect
 * sequence in which saves are enabled, player data reloaded and buildings rebuilt. Its hide
 * callback moves to step 11, where the tutorial car drives in and slows to a stop at the ground
 * level measured on completion; steps 12 and 13 show the chest hint and drive the car off before
 * endMovie hands over to the tutorial.
 */
package app.movie;

import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.data.PlayerData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.GameMovieStepEvent;
import com.dralevia.digdeep.events.UIReadyEvent;
import com.dralevia.digdeep.events.analytics.TutorialAnalyticsEvent;
import com.dralevia.digdeep.events.firebase.GameMovieSkipEvent;
import com.dralevia.digdeep.managers.GameHelperManager;
import com.dralevia.digdeep.managers.citysim.TrafficCar;
import com.dralevia.digdeep.managers.UiEffectsManager;
import com.dralevia.digdeep.utils.ParticleEffectController;

import building.view.CityCouncilView;
import app.context.GameApp;
import app.locale.LocalizationKey;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public class TutorialMovieScript extends MovieScript {

    /**
     * Keeps step 11's audio event to a single post, although step 11 runs on every frame.
     */
    private boolean eventPosted;


    /**
     * Seconds since start; reset to 0 on entering step 12 so that step's 1-second wait is counted
     * from the car's arrival.
     */
    private float movieTime;
    /**
     * Set to -1000 by skipMovie so that no branch in update matches until the effect sequence's
     * hide callback sets it to 11.
     */
    private int step = 0;

    /**
     * Lets skipMovie run once, whichever of the pan end, the step 9 timeout or the tap skip comes
     * first.
     */
    private boolean skipped;

    private ParticleEffectController tutorialCar;
    /**
     * Per update the car moves 10 * carSpeed units left, and its animation runs at 5 * carSpeed;
     * at 0.75 that is 7.5 units and a time scale of 3.75.
     */
    private float carSpeed = 0.75f;
    private float carX;
    private float viewWidth;
    /**
     * Final x for the car's exit: minus half the camera viewport's world width, minus the car
     * width; for example width 1000 and car width 200 give -700.
     */
    private float stopX;

    private float groundLevel;
    private float tapTimer;
    private int tapCount;

    /**
     * Hiding the HUD and disabling navigation happen at construction, before start. The car is
     * mirrored by a -1 x scale and placed at x 800.
     */
    public TutorialMovieScript () {
        GameApp.getInstance().getGameScreen().getUiStage().hideHud();
        GameApp.getInstance().getNavigationManager().setMoveDisabled(true);

        tutorialCar = new ParticleEffectController("tutorial-car");
        tutorialCar.setAnimation("ride", true, 0);
        tutorialCar.setScale(-1.0f, 1.0f);
        tutorialCar.updateBounds();
        carX = 800;

        viewWidth = GameApp.getInstance().getGameScreen().getGameRenderer().getViewport().getWorldWidth();

        final float bottomY = -GameApp.getInstance().getCameraController().getViewport().getWorldWidth() / 2f;

        stopX = bottomY - tutorialCar.size.x;

    }

    /**
     * Inner buildings are laid out first so the renderer's x and width are current; the ground
     * level is x plus getWidth2, the building's right edge.
     */
    private void computeGroundLevel () {
        ((CityCouncilView) GameApp.getInstance().getBaseBuildingController().getRenderer()).layoutInnerBuildings();
        groundLevel = GameApp.getInstance().getBaseBuildingController().getRenderer().getX() + GameApp.getInstance().getBaseBuildingController().getRenderer().getWidth2();
    }

    @Override
    public void render(PolygonSpriteBatch ctx) {
        // The car is drawn only from step 10 on, and its animation advances by the frame delta
        // read here, separately from update's delta.
        if (step >= 10) {
            final float delta = Gdx.graphics.getDeltaTime();
            tutorialCar.update(delta);
            tutorialCar.draw(ctx, 1.0f);
            tutorialCar.getSkeleton().setPosition(carX, viewWidth);
        }
    }

    @Override
    public void update(float delta) {

        movieTime += delta;

        // taps only count toward skipping while they come less than a second apart
        tapTimer += delta;
        // For example, tapping every 0.8 s keeps the count growing, while a 1.2 s pause resets it
        // to zero.
        if (tapTimer >= 1.0f) {
            tapTimer = 0.0f;
            tapCount = 0;
        }

        // The steps form an else-if chain, so at most one step changes per frame; at 2.7 s step 0
        // becomes 1, and step 1's 2.8 s check runs on a later frame.
        if (step == 0) {
            if (movieTime >= 2.7f) {
                step = 1;
                GameApp.getInstance().getGameScreen().getGameRenderer().fadeOverlay(0.2f, 0.01f);
                // The pan's completion callback skips the movie, so reaching the pan's end is one
                // of the ways the intro finishes.
                GameApp.getInstance().getCameraController().panTo(GameApp.getInstance().getNavigationManager().getRightLinePosition()- GameApp.getInstance().getCameraController().getViewport().getWorldWidth(), 17.5f, new Runnable() {
                    @Override
                    public void run() {
                        skipMovie(false);
                    }
                });
            }
        } else if (step == 1) {
            if (movieTime >= 2.8f) {
                GameApp.getInstance().getGameScreen().getUiStage().showMovieBars();
                step = 2;
                GameApp.getInstance().getGameScreen().getUiStage().setMovieText(LocalizationKey.INTRO_MOVIE_TEXT_1);
            }
        } else if (step == 2) {

            if (movieTime >= 4.0f) {
                step = 3;
                TrafficCar carController = GameApp.getInstance().getCitySim().spawnCar(true);
                // Spawn x is the camera centre minus half the viewport width minus 300, i.e. 300
                // units left of the visible left edge; for example centre 500 and width 1000 give
                // -300.
                float x = ((OrthographicCamera)GameApp.getInstance().getCameraController().getViewport().getCamera()).position.x - GameApp.getInstance().getCameraController().getViewport().getWorldWidth() / 2f - 300;

                carController.placeCar(x, 800, GameApp.getInstance().getNavigationManager().getRightLinePosition()+1000);
                carController.startDrive("police-car");
                // The background creatures start dancing 0.5 s after the police car sets off.
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        GameApp.getInstance().getGameScreen().getGameRenderer().getBackground().getCreatures().startDancing();
                    }
                }, 0.5f);

            }
        } else if (step == 3) {
            if (movieTime >= 5.9f) {
                step = 4;
                GameApp.getInstance().getGameScreen().getUiStage().setMovieText(LocalizationKey.INTRO_MOVIE_TEXT_2);
            }
        } else if (step == 4) {
            if (movieTime >= 8.0f) {
                step = 5;
                GameApp.getInstance().getGameScreen().getUiStage().setMovieText(LocalizationKey.EMPTY);
            }

        } else if (step == 5) {
            if (movieTime >= 10.5f) {
                step = 6;
                GameApp.getInstance().getGameScreen().getUiStage().setMovieText(LocalizationKey.INTRO_MOVIE_TEXT_3);
            }
        } else if (step == 6) {
            if (movieTime >= 12f) {
                // The plane starts from the same off-screen point, 300 units left of the visible
                // edge, as the police car.
                GameApp.getInstance().getCitySim().spawnPlane().launch(((OrthographicCamera)GameApp.getInstance().getCameraController().getViewport().getCamera()).position.x - GameApp.getInstance().getCameraController().getViewport().getWorldWidth() / 2f - 300, 800, GameApp.getInstance().getNavigationManager().getRightLinePosition()+1000);

                GameApp.getInstance().getGameScreen().getUiStage().setMovieText(LocalizationKey.INTRO_MOVIE_TEXT_4);
                step = 7;
            }
        } else if (step == 7) {
            if (movieTime >= 14.5f) {
                GameApp.getInstance().getGameScreen().getUiStage().setMovieText(LocalizationKey.EMPTY);
                step = 8;
            }
        } else if (step == 8) {
            if (movieTime >= 17f) {
                GameApp.getInstance().getGameScreen().getUiStage().setMovieText(LocalizationKey.INTRO_MOVIE_TEXT_5);
                step = 9;
            }
        } else if (step == 9) {
            if (movieTime >= 20f) {
                GameApp.getInstance().getGameScreen().getUiStage().setMovieText(LocalizationKey.EMPTY);
                // skipMovie sets step to -1000, but the assignment below then sets it to 10, so
                // render starts drawing the car during the effect sequence; after a tap skip the
                // step stays at -1000 until the hide callback.
                skipMovie(false);
                GameApp.getInstance().getGameScreen().getGameRenderer().fadeOverlay(0.0f, 0.2f);
                step = 10;
            }
        } else if (step == 11) {

            if (!eventPosted) {
                GameApp.getInstance().getAudioManager().postGlobalEvent(4037228817L);
                eventPosted = true;
            }

            GameApp.getInstance().getBaseBuildingController().hideBuilding();
            GameApp.getInstance().getGameScreen().getUiStage().setMovieText(LocalizationKey.INTRO_MOVIE_TEXT_6);
            // Once the car is within 500 units of groundLevel, speed drops by 0.00575 per frame
            // down to 0.075; from 0.75 that floor is reached after about 118 frames, and the
            // caption is cleared there.
            carX -= 10 * carSpeed;
            tutorialCar.setTimeScale(5 * carSpeed);
            if (carX < groundLevel + 500) {
                carSpeed -= 0.00575f;
                if (carSpeed < 0.075f) {
                    carSpeed = 0.075f;
                    GameApp.getInstance().getGameScreen().getUiStage().setMovieText(LocalizationKey.EMPTY);
                }
            }
            // On arrival the animation is frozen and movieTime restarts for step 12's 1-second
            // pause.
            if (carX <= groundLevel) {
                step = 12;
                movieTime = 0;
                tutorialCar.setTimeScale(0);
                GameApp.getInstance().getGameScreen().getUiStage().setMovieText(LocalizationKey.INTRO_MOVIE_TEXT_7);
            }
        } else if (step == 12) {
            if (movieTime >= 1.0f) {
                GameApp.getInstance().getGameScreen().getUiStage().setMovieText(LocalizationKey.INTRO_MOVIE_TEXT_8);
                showChestHint();
                step = 13;
                // The car restarts from a crawl of 0.01, and step 13 then accelerates it.
                carSpeed = 0.01f;
                tutorialCar.setTimeScale(5 * carSpeed);
            }
        } else if (step == 13) {
            // Speed grows by 0.01 per frame; after 10 frames it is 0.11 and the car has moved
            // about 6.5 units in total.
            carSpeed += 0.01f;
            tutorialCar.setTimeScale(5 * carSpeed);
            carX -= 10 * carSpeed;
            // Step 14 matches no branch, so endMovie is called once.
            if (carX <= stopX) {
                step = 14;
                endMovie();
            }
        }
    }

    /**
     * Hands control to the tutorial: it re-enables interaction, fires the movie_end analytics
     * step, initialises the HUD, announces UI readiness and re-enables navigation. The tutorial
     * step is set to OPEN_CHEST before checkTutorial, so the helper manager sees the new step.
     */
    @Override
    public void endMovie() {
        super.endMovie();
        GameApp.getInstance().getInteractionManager().enableAllClickables();
        GameApp.getInstance().getInteractionManager().enableAllUIElements();

        TutorialAnalyticsEvent tutorialAnalyticsEvent = EventManager.getInstance().obtainEvent(TutorialAnalyticsEvent.class);
        tutorialAnalyticsEvent.setStepName("movie_end", 2);
        EventManager.getInstance().fireEvent(tutorialAnalyticsEvent);
        GameApp.getInstance().getGameScreen().getUiStage().setMovieText(LocalizationKey.EMPTY);
        GameApp.getInstance().getHud().initiate();
        UIReadyEvent uiReadyEvent = EventManager.getInstance().obtainEvent(UIReadyEvent.class);
        EventManager.getInstance().fireEvent(uiReadyEvent);
        GameApp.getInstance().getNavigationManager().setMoveDisabled(false);
        GameApp.getInstance().getPlayerData().setTutorialStep(GameHelperManager.TutorialStep.OPEN_CHEST.getStep());
        GameApp.getInstance().getGameHelperManager().checkTutorial();
        GameApp.getInstance().getGameScreen().getUiStage().showHud();
        GameApp.getInstance().getGameScreen().getGameRenderer().fadeOverlay(0.7f, 2.0f);

        GameApp.getInstance().getAudioManager().postGlobalEvent(37035452L);

    }

    /**
     * Each tap restarts the one-second window; the fifth tap inside it skips the movie with isSkip
     * true.
     */
    @Override
    public void onTap() {
        super.onTap();
        tapCount++;
        tapTimer = 0.0f;
        if (tapCount >= 5 && !skipped) {
            skipMovie(true);
        }
    }

    /**
     * movieTime restarts at 0 here, so the step timestamps in update count from this call; city
     * rewards are hidden only when they exist.
     */
    @Override
    public void start() {
        super.start();
        movieTime = 0;
        GameApp.getInstance().getAudioManager().postGlobalEvent(1193913419L);
        GameApp.getInstance().getGameScreen().getUiStage().showSkipButton();

        if (GameApp.getInstance().getCityRewards() != null) {
            GameApp.getInstance().getCityRewards().hide();
        }
        // lock all clickable elements
        GameApp.getInstance().getInteractionManager().disableAllClickables();
        GameApp.getInstance().getInteractionManager().disableAllUIElements();

        // The movie_start analytics step carries number 1, matched by movie_end with 2 and
        // movie_skip with -1.
        TutorialAnalyticsEvent tutorialAnalyticsEvent = EventManager.getInstance().obtainEvent(TutorialAnalyticsEvent.class);
        tutorialAnalyticsEvent.setStepName("movie_start", 1);
        EventManager.getInstance().fireEvent(tutorialAnalyticsEvent);
    }

    /**
     * Fades from the intro into the playable world; isSkip is true when the player skipped by tapping.
     */
    public void skipMovie(boolean isSkip) {
        // Repeated triggers after the first return at once, so the effect sequence and world reset
        // run a single time.
        if (skipped) return;
        skipped = true;
        step = -1000;
        GameApp.getInstance().getGameScreen().getUiStage().hideMovieBars();
        GameApp.getInstance().getGameScreen().getUiStage().removeSkipButton();
        GameApp.getInstance().getCameraController().stop();
        // Only a tap skip posts the skip sound, the movie_skip analytics step and
        // GameMovieSkipEvent; the pan end and the 20-second timeout skip without them.
        if (isSkip) {
            GameApp.getInstance().getAudioManager().postGlobalEvent(444227472L);

            TutorialAnalyticsEvent tutorialAnalyticsEvent = EventManager.getInstance().obtainEvent(TutorialAnalyticsEvent.class);
            tutorialAnalyticsEvent.setStepName("movie_skip", -1);
            EventManager.getInstance().fireEvent(tutorialAnalyticsEvent);

            EventManager.quickFire(GameMovieSkipEvent.class);
        }
        GameApp.getInstance().getGameScreen().getUiStage().setMovieText(LocalizationKey.EMPTY);
        // The world reset runs in onHold, the drive-in starts when onHide sets step 11, and ground
        // level is measured in onComplete.
        GameApp.getInstance().getEffectsManager().playTimedSequence(0.5f, 0.5f, 0.5f, new UiEffectsManager.TimedSequenceListener() {
            @Override
            public void onHide() {
                step = 11;
            }

            @Override
            public void onComplete() {
                computeGroundLevel();
            }

            @Override
            public void onShow() {

            }

            @Override
            public void onHold() {
                GameApp.getInstance().getGameScreen().getGameRenderer().getBackground().getCreatures().clearBgCreatures();

                // The camera moves to x -150 and 120 units below its current y.
                GameApp.getInstance().getCameraController().moveTo(-150.0f, GameApp.getInstance().getCameraController().getCamera().position.y - 120.0f, 0.7f, 0.2f);
                GameApp.getInstance().getSaveManager().enableSave();

                // Player data is rebuilt from the save data right after saving is enabled, and the
                // game app then holds this new instance.
                PlayerData playerData = new PlayerData(GameApp.getInstance().getSaveManager().getSaveData());
                GameApp.getInstance().setPlayerData(playerData);

                // The game-start movie flag is cleared and then written by both a normal save and
                // a forced save.
                GameApp.getInstance().getSaveManager().setGameStartMovieData(false);
                GameApp.getInstance().getSaveManager().save();
                GameApp.getInstance().getSaveManager().forceSave();
                GameApp.getInstance().getGameScreen().deInitBuildings();
                GameApp.getInstance().getGameScreen().initBuildings();
                // Interaction is disabled again right after the rebuild; endMovie turns it back
                // on.
                GameApp.getInstance().getInteractionManager().disableAllClickables();
                GameApp.getInstance().getInteractionManager().disableAllUIElements();

                GameMovieStepEvent event = EventManager.getInstance().obtainEvent(GameMovieStepEvent.class);
                event.setMovieScript(TutorialMovieScript.this);
                event.setStep(step);
                EventManager.getInstance().fireEvent(event);
            }
        });
    }

    private void showChestHint() {
        // Selects the warehouse chest named "tutorial-chest" during step 12.
        GameApp.getInstance().getWarehouse().selectChest("tutorial-chest");
    }
}
