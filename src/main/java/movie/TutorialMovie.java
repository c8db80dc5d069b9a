/*
 * Plays the intro as a timed script keyed by step, which update advances once the accumulated
 * elapsed time passes each threshold. Steps 0 to 9 pan and zoom the camera, spawn vehicles and
 * show HUD messages. Skip can be reached from step 9, from the pan's completion callback, or from
 * five quick taps; it sets step to -1000 and runs a fade that reloads saved player data. The
 * fade's onHide sets step 11, where a car drives in, slows, stops at cityWidth, then drives off to
 * stopPosition and calls finish, which restores input and hands over to the chest tutorial.
 */
package movie;

import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.data.PlayerData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.GameMovieStepEvent;
import com.dralevia.digdeep.events.UIReadyEvent;
import com.dralevia.digdeep.events.analytics.TutorialAnalyticsEvent;
import com.dralevia.digdeep.events.firebase.GameMovieSkipEvent;
import com.dralevia.digdeep.managers.GameHelperManager;
import com.dralevia.digdeep.managers.UiEffectsManager;
import com.dralevia.digdeep.managers.citysim.CarCitizen;
import com.dralevia.digdeep.utils.ParticleEffectController;

import app.game.GameScreen;

import app.mine.CraneBuilding;

import stage.AppStage;

import camera.GameCamera;

import core.AppHolder;

public class TutorialMovie extends MovieScript {

    /**
     * -1000 while skip's fade runs, so no branch of update matches.
     */
    private int step = 0;
    private float elapsed;
    /**
     * Scales the car's per-update movement (10 × speed) and its effect speed (5 × speed).
     */
    private float speed = 0.75f;
    private float blinkTimer;
    /**
     * Counts taps that arrive within one second of each other; onTap zeroes blinkTimer on every
     * tap, and update clears the count once a full second passes without one.
     */
    private int tapCount;
    private boolean skipped;
    private ParticleEffectController car;
    private float carPosition;
    /**
     * Set only in updateCameraBounds, to the renderer's base y plus its height; step 11 stops the
     * car when carPosition reaches it.
     */
    private float cityWidth;
    private float startY;
    /**
     * Half the map width plus the car's width to the left of zero; for example, a map width of
     * 2000 and a car width of 100 give -1100.
     */
    private float stopPosition;

    /**
     * Needed because step 11 runs on every update until the car stops, and the global event must
     * be posted only once.
     */
    private boolean achievementSent;

    /**
     * Hides the HUD and disables scrolling before start runs. The car effect is mirrored with an x
     * scale of -1 and starts at x 800.
     */
    public TutorialMovie() {
        GameScreen.getContext().getGameplay().getHud().hideHud();
        GameScreen.getContext().getScroller().setMoveDisabled(true);
        car = new ParticleEffectController("tutorial-car");
        car.start("ride", true, 0);
        car.setScale(-1f, 1f);
        car.updateBounds();
        carPosition = 800;

        startY = GameScreen.getContext().getGameplay().getCamera().getBaseZoom();
        stopPosition = -GameScreen.getContext().getCityView().getCityMap().getWidth() / 2 - car.size.width;
    }

    /**
     * Runs from the fade's onFinish. The cast requires the buildings renderer to be a
     * CraneBuilding.
     */
    private void updateCameraBounds() {
        ((CraneBuilding) GameScreen.getContext().getBuildings().getRenderer()).pauseCrane();
        cityWidth = GameScreen.getContext().getBuildings().getRenderer().getBaseY() + GameScreen.getContext().getBuildings().getRenderer().getHeight();

    }

    /**
     * The branches form a single else-if chain, so each call moves at most one step even after a
     * long frame. Timed steps compare against the total elapsed time since the start, or since
     * step 11 resets it.
     */
    @Override
    public void update(float delta) {
        elapsed += delta;

        blinkTimer += delta;
        if (blinkTimer >= 1f) {
            blinkTimer = 0;
            tapCount = 0;
        }

        // Step 0 moves to 1 once elapsed reaches 2.7, starting the zoom and the pan toward the
        // city's right side.
        if (step == 0 && elapsed >= 2.7f) {
            step = 1;
            GameScreen.getContext().getGameplay().getCamera().animateZoom(0.2f, 0.01f);
            GameScreen.getContext().getCityView().panTo(GameScreen.getContext().getScroller().getRightLinePosition() - GameScreen.getContext().getCityView().getCityMap().getWidth(), 35 * 0.5f, new Runnable() {
                @Override
                public void run() {
                    // When the pan completes, it skips as a non-user skip, which can end the timed
                    // part before step 9 does.
                    TutorialMovie.this.skip(false);
                }
            });
        } else if (step == 1 && elapsed >= 2.8f) {
            GameScreen.getContext().getGameplay().getHud().showHud();
            step = 2;

            GameScreen.getContext().getGameplay().getHud().showMessage("Welcome to Metropolis !!!");
        } else if (step == 2 && elapsed >= 4f) {
            step = 3;

            CarCitizen carCitizen = GameScreen.getContext().getCitySim().spawnCar(true);

            carCitizen.setRide(((GameCamera) GameScreen.getContext().getCityView().getCityMap().getCamera()).bounds.right - GameScreen.getContext().getCityView().getCityMap().getWidth() / 2 - 300, 800, GameScreen.getContext().getScroller().getRightLinePosition() + 1000);
            carCitizen.startRide("police-car");

            Timer.Task action = new Timer.Task() {
                @Override
                public void run() {
                    GameScreen.getContext().getGameplay().getCamera().getBackground().getCreatures().startDancing();

                }
            };
            // The creatures start dancing half a second after the police car begins its ride.
            Timer.schedule(action, 0.5f);
        } else if (step == 3 && elapsed >= 5.9f) {
            step = 4;
            GameScreen.getContext().getGameplay().getHud().showMessage("The city of your dreams");
        } else if (step == 4 && elapsed >= 8f) {
            step = 5;
            GameScreen.getContext().getGameplay().getHud().showMessage("");
        } else if (step == 5 && elapsed >= 10.5f) {
            step = 6;
            GameScreen.getContext().getGameplay().getHud().showMessage("Steaming with life and opportunity!");
        } else if (step == 6 && elapsed >= 12) {
            // plane
            GameScreen.getContext().getCitySim().spawnPlane().setRide(((GameCamera) GameScreen.getContext().getCityView().getCityMap().getCamera()).bounds.right - GameScreen.getContext().getCityView().getCityMap().getWidth() / 2 - 300, 800, GameScreen.getContext().getScroller().getRightLinePosition() + 1000);
            GameScreen.getContext().getGameplay().getHud().showMessage("After all - you made it happen!");
            step = 7;

        } else if (step == 7 && elapsed >= 14.5f) {
            GameScreen.getContext().getGameplay().getHud().showMessage("");
            step = 8;
        } else if (step == 8 && elapsed >= 17f) {
            GameScreen.getContext().getGameplay().getHud().showMessage("This place was very different just a while ago...");
            step = 9;
        } else if (step == 9 && elapsed >= 20f) {
            GameScreen.getContext().getGameplay().getHud().showMessage("");

            // skip sets step to -1000, but the assignment of 10 below overrides it. No branch
            // handles 10, so update stays idle until onHide sets 11, while render already draws
            // the car.
            skip(false);
            GameScreen.getContext().getGameplay().getCamera().animateZoom(0.00f, 0.2f);
            step = 10;
        } else if (step == 11) {
            if(!achievementSent) {
                // post this event only the first time this step runs
                GameScreen.getContext().getAnalytics().postGlobalEvent(4037228817l);
                achievementSent = true;
            }
            GameScreen.getContext().getBuildings().hideBuilding();
            GameScreen.getContext().getGameplay().getHud().showMessage("1922, Feb 4th");
            // This branch repeats on every update. At speed 0.75 the car moves 7.5 units per call;
            // within 500 units of cityWidth, speed drops by 0.00575 per call down to a floor of
            // 0.075, which takes about 118 calls from 0.75.
            carPosition -= 10f * speed;
            car.setSpeed(5f * speed);
            if (carPosition < cityWidth + 500) {
                speed -= 0.00575f;
                if (speed < 0.075f) {
                    speed = 0.075f;
                    GameScreen.getContext().getGameplay().getHud().showMessage("");
                }
            }

            if (carPosition <= cityWidth) {
                step = 12;
                // Resetting elapsed makes step 12 wait one second, measured from the moment the
                // car stops.
                elapsed = 0;
                car.setSpeed(0f);
                GameScreen.getContext().getGameplay().getHud().showMessage("Get out!");
            }
        } else if (step == 12 && elapsed >= 1f) {
            GameScreen.getContext().getGameplay().getHud().showMessage("Let’s hope boss never sees you again!");
            highlightChest();
            step = 13;

            // Restarts the car slowly. Step 13 adds 0.01 before each move, so after n calls speed
            // is 0.01 × (n + 1) and the car accelerates until it passes stopPosition.
            speed = 0.01f;
            car.setSpeed(5f * speed);
        } else if (step == 13) {
            speed += 0.01f;
            car.setSpeed(5f * speed);

            carPosition -= 10f * speed;
            if (carPosition <= stopPosition) {
                // No branch handles 14, so finish runs only once from here.
                step = 14;

                finish();
            }
        }
    }

    @Override
    public void finish() {
        // The base class ends the movie in gameplay first; the lines below then undo the input
        // blocking from start and the scroll lock from the constructor.
        super.finish();

        GameScreen.getContext().getInputBlocker().enableAllClickables();
        GameScreen.getContext().getInputBlocker().enableAllUIElements();

        TutorialAnalyticsEvent step4 = EventManager.getInstance().obtainEvent(TutorialAnalyticsEvent.class);
        step4.setStepName("movie_end", 2);
        EventManager.getInstance().fireEvent(step4);

        GameScreen.getContext().getGameplay().getHud().showMessage("");

        GameScreen.getContext().getPanels().initiate();
        UIReadyEvent uiReadyEvent = EventManager.getInstance().obtainEvent(UIReadyEvent.class);
        EventManager.getInstance().fireEvent(uiReadyEvent);

        GameScreen.getContext().getScroller().setMoveDisabled(false);

        // The helper step is set before checkTutorial, so the check sees the open-chest step.
        GameScreen.getContext().getHelperManager().setTutorialStep(GameHelperManager.GameHelperStep.OPEN_CHEST.getIndex());
        GameScreen.getContext().getTutorialSystem().checkTutorial();

        GameScreen.getContext().getGameplay().getHud().refreshHud();
        GameScreen.getContext().getGameplay().getCamera().animateZoom(0.7f, 2f);

        GameScreen.getContext().getAnalytics().postGlobalEvent(37035452l);
    }

    @Override
    public void onTap() {
        super.onTap();

        tapCount++;
        blinkTimer = 0;
        // For example, five taps each within a second of the previous one count as a user skip; a
        // one-second pause resets the count to zero.
        if (tapCount >= 5) {
            if (!skipped) {
                skip(true);
            }
        }
    }

    @Override
    public void render(AppStage stage) {
        // update moves carPosition; this copies it into the car's bounds each frame, with startY
        // as the y value.
        if (step >= 10) {
            car.update(AppHolder.timer.getDelta());
            car.draw(stage, 1f);
            car.bounds.setPosition(carPosition, startY);
        }
    }

    @Override
    public void start() {
        super.start();

        GameScreen.getContext().getAnalytics().postGlobalEvent(1193913419l);

        // A popup is closed only if one is open, because getPopup can return null.
        if(GameScreen.getContext().getPopup() != null) {
            GameScreen.getContext().getPopup().close();
        }
        GameScreen.getContext().getInputBlocker().disableAllClickables();
        GameScreen.getContext().getInputBlocker().disableAllUIElements();

        TutorialAnalyticsEvent step4 = EventManager.getInstance().obtainEvent(TutorialAnalyticsEvent.class);
        step4.setStepName("movie_start", 1);
        EventManager.getInstance().fireEvent(step4);
    }

    /**
     * The skipped flag limits skip to one run per instance. Only a user skip posts analytics and
     * fires the skip events.
     */
    public void skip(boolean byUser) {
        if (skipped) return;
        skipped = true;
        step = -1000;
        GameScreen.getContext().getGameplay().getHud().clearPanels();
        GameScreen.getContext().getCityView().freezeCity();

        if (byUser) {
            GameScreen.getContext().getAnalytics().postGlobalEvent(444227472l);

            TutorialAnalyticsEvent step3 = EventManager.getInstance().obtainEvent(TutorialAnalyticsEvent.class);
            step3.setStepName("movie_skip", -1);
            EventManager.getInstance().fireEvent(step3);

            EventManager.quickFire(GameMovieSkipEvent.class);
        }
        GameScreen.getContext().getGameplay().getHud().showMessage("");
        GameScreen.getContext().getUiEffectsManager().playFadeSequence(0.5f, 0.5f, 0.5f, new UiEffectsManager.EffectCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onShow() {
                // focus camera
                GameScreen.getContext().getGameplay().getCamera().getBackground().getCreatures().clearBgCreatures();
                // At the fade's midpoint, this rebuilds the game from the save: it enables saving,
                // applies a PlayerData built from the save data, saves, and resets and restores
                // the scene. It then blocks input again and reports the current step.
                GameScreen.getContext().getCityView().focusCamera(-150, GameScreen.getContext().getCityView().getCityLayout().bounds.top - 120f, 0.7f, 0.2f);

                GameScreen.getContext().getSaveManager().enableSave();
                PlayerData playerData = new PlayerData(GameScreen.getContext().getSaveManager().getSaveData());
                GameScreen.getContext().applyPlayerData(playerData);
                GameScreen.getContext().getSaveManager().save();
                GameScreen.getContext().getSaveManager().forceSave();

                GameScreen.getContext().getGameplay().resetScene();
                GameScreen.getContext().getGameplay().restoreScene();

                GameScreen.getContext().getInputBlocker().disableAllClickables();
                GameScreen.getContext().getInputBlocker().disableAllUIElements();

                GameMovieStepEvent movieStepEvent = EventManager.getInstance().obtainEvent(GameMovieStepEvent.class);
                movieStepEvent.setMovieScript(TutorialMovie.this);
                movieStepEvent.setStep(step);
                EventManager.getInstance().fireEvent(movieStepEvent);

            }

            @Override
            public void onHide() {
                // When the fade hides, step 11 starts the car sequence in update.
                step = 11;
            }

            @Override
            public void onFinish() {
                // Until this runs, cityWidth keeps its default of 0.
                updateCameraBounds();
            }
        });
    }

    private void highlightChest() {
        GameScreen.getContext().getHighlighter().highlight("tutorial-chest");
    }

    /**
     * Nothing extra is needed here, because the overridden finish already performs this movie's
     * cleanup.
     */
    @Override
    public void onEnd() {

    }
}
