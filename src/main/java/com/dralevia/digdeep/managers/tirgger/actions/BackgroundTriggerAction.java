/*
 * Runs a "background" trigger. It first stores the creature's visibility, background and idle
 * state in player data, then plays a cinematic. The cinematic fires a state-change event and may
 * move or zoom the camera. When it has a duration, it also blocks input and hides the UI for that
 * many seconds, then restores everything and fires an end event. If navigation movement is
 * disabled when the action executes, the cinematic starts later, on the next
 * LevelUpDialogCloseEvent. The payload wraps the raw params JSON and reads each field on demand.
 */
package com.dralevia.digdeep.managers.tirgger.actions;

import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.data.gamedata.BgData;
import com.dralevia.digdeep.events.BackgroundCreatureStateChangedEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.LevelUpDialogCloseEvent;
import com.dralevia.digdeep.events.analytics.BackgroundTriggerActionEndEvent;

import geometry.CameraData;


import app.quest.ui.QuestWindow;

import app.context.GameApp;

public class BackgroundTriggerAction extends TriggerAction {
    @Override
    public void execute(Object obj) {
        BackgroundPayload payload = (BackgroundPayload) obj;

        // The state is saved before any cinematic, so it persists even while the cinematic is
        // deferred or skipped.
        GameApp.getInstance().getPlayerData().setAnimStateAndSave(payload.isVisible(), payload.getBackground(), payload.getIdle());

        //doing cinematic
        PostLifeCinematic cinematic = new PostLifeCinematic(payload);
        if (!GameApp.getInstance().getNavigationManager().isMoveDisabled()) {
            cinematic.doCinematic();
        }
    }

    @Override
    public Object createPayload(JsonValue actionRoot) {
        return new BackgroundPayload(actionRoot);
    }

    /**
     * Getters without a default read required keys. Optional keys default to: cinematic true,
     * silent false, visible true.
     */
    private class BackgroundPayload {
        private JsonValue data;

        private BackgroundPayload(JsonValue data) {
            this.data = data;
        }

        public String getAnimation() {
            return this.data.getString("animation");
        }

        public String getBackground() {
            return this.data.getString("background");
        }

        public float getCamTime() {
            return this.data.getFloat("camTime");
        }

        public float getCamX() {
            return this.data.getFloat("camX");
        }

        public float getCamY() {
            return this.data.getFloat("camY");
        }

        public float getCamZoom() {
            return this.data.getFloat("camZoom");
        }

        public float getDuration() {
            return this.data.getFloat("duration");
        }

        public String getIdle() {
            return this.data.getString("idle");
        }

        /**
         * A custom pan needs both coordinates; having only one counts as no position.
         */
        public boolean hasCamPosition() {
            return this.data.has("camX") && this.data.has("camY");
        }

        public boolean hasCamZoom() {
            return this.data.has("camZoom");
        }

        public boolean isCinematic() {
            return this.data.getBoolean("cinematic", true);
        }

        public boolean isSilent() {
            return this.data.getBoolean("silent", false);
        }

        public boolean isVisible() {
            return this.data.getBoolean("visible", true);
        }
    }

    /**
     * Holds the state of one cinematic run. The timer tasks and the navigation callback all share
     * originalCameraData and finished.
     */
    public static class PostLifeCinematic implements IObserver {
        /**
         * Camera position and zoom captured before the cinematic moves the camera, so the end task
         * can restore them.
         */
        private CameraData originalCameraData = new CameraData();
        private BackgroundPayload payload;
        /**
         * Set by the end task so the delayed movie-bar task can tell the cinematic is over. For
         * example, with duration 0.3 the end task runs at 0.3s, and the bar task at 0.5s then
         * skips showMovieBars.
         */
        private boolean finished;

        public PostLifeCinematic(BackgroundPayload payload) {
            this.payload = payload;
            EventManager.getInstance().registerObserver(this);
        }

        private void doCinematic() {
            // The event carries visibility, the background's id, the animation name and the index
            // of the idle animation within that background.
            BackgroundCreatureStateChangedEvent event = EventManager.getInstance().obtainEvent(BackgroundCreatureStateChangedEvent.class);
            final BgData b = GameApp.getInstance().getGameData().getBgData(payload.getBackground());
            int i = b.getAnimIndex(payload.getIdle());
            event.set(payload.isVisible(), b.getId(), payload.getAnimation(), i);
            EventManager.getInstance().fireEvent(event);

            // Only these two tentacle intro animations post a fixed global audio event.
            if (payload.getBackground().equals("tentacle") && payload.getAnimation().equals("game-tentacle-hand-intro")) {
                GameApp.getInstance().getAudioManager().postGlobalEvent(1076791275L);
            } else if (payload.getBackground().equals("tentacle") && payload.getAnimation().equals("game-tentacle-body-intro")) {
                GameApp.getInstance().getAudioManager().postGlobalEvent(2653118627L);
            }

            float duration = payload.getDuration();
            // With a positive duration, the UI, camera, navigation and input are locked, and the
            // end task scheduled after the same duration releases them. With zero or less, nothing
            // is locked and no end event fires.
            if (duration > 0.0F) {
                GameApp.getInstance().getGameScreen().getUiStage().fadeOutRoot();
                GameApp.getInstance().getCameraController().lockCamera();
                GameApp.getInstance().getNavigationManager().setMoveDisabled(true);
                GameApp.getInstance().getInteractionManager().disableAllUIElements();
                GameApp.getInstance().getInteractionManager().disableAllClickables();

                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        // The quest panel collapses unless it is showing the level-up view.
                        if (GameApp.getInstance().getHud().getQuestTopPanelGroup().getState() != QuestWindow.ViewState.LEVEL_UP)
                            GameApp.getInstance().getHud().getQuestTopPanelGroup().collapse();

                        if (payload.isCinematic() && !finished) {
                            GameApp.getInstance().getGameScreen().getUiStage().showMovieBars();
                        }
                    }
                }, 0.5F);
            }

            // Captured now, before any camera movement below.
            if (payload.hasCamPosition()) {
                originalCameraData.x = GameApp.getInstance().getCameraController().getCamera().position.x;
                originalCameraData.y = GameApp.getInstance().getCameraController().getCamera().position.y;
            }
            if (payload.hasCamZoom()) {
                originalCameraData.zoom = GameApp.getInstance().getCameraController().getCamera().zoom;
            }

            // Silent payloads skip all camera movement, and goUp is not even called because of the
            // short-circuit. Otherwise the Runnable goes to goUp. When goUp returns false, the
            // block below runs at once instead, panning to the background's location rather than
            // to camX/camY.
            if (!payload.isSilent() &&
                    !GameApp.getInstance().getNavigationManager().goUp(new Runnable() {
                        @Override
                        public void run() {
                            if (payload.hasCamPosition()) {
                                // Recaptured inside the callback because the camera may have moved
                                // between the call and the callback.
                                originalCameraData.x = GameApp.getInstance().getCameraController().getCamera().position.x;
                                originalCameraData.y = GameApp.getInstance().getCameraController().getCamera().position.y;
                                GameApp.getInstance().getCameraController().moveToX(payload.getCamX(), payload.getCamTime());
                                GameApp.getInstance().getCameraController().moveToY(payload.getCamY(), payload.getCamTime());
                            } else {
                                moveCameraToLocation(b);
                            }

                            if (payload.hasCamZoom()) {
                                // The zoom is remembered so the end task can return to it.
                                originalCameraData.zoom = GameApp.getInstance().getCameraController().getCamera().zoom;
                                GameApp.getInstance().getCameraController().zoomTo(payload.getCamZoom(), payload.getCamTime());
                            }

                        }
                    })) {

                moveCameraToLocation(b);
                if (payload.hasCamZoom()) {
                    originalCameraData.zoom = GameApp.getInstance().getCameraController().getCamera().zoom;
                    GameApp.getInstance().getCameraController().zoomTo(payload.getCamZoom(), payload.getCamTime());
                }

            }

            // The end task restores the captured camera values over 0.1s and then fires
            // BackgroundTriggerActionEndEvent with the background and animation names.
            if (duration > 0.0F) {
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        finished = true;
                        GameApp.getInstance().getGameScreen().getUiStage().showUi();
                        GameApp.getInstance().getCameraController().unlockCamera();
                        GameApp.getInstance().getNavigationManager().setMoveDisabled(false);
                        GameApp.getInstance().getInteractionManager().enableAllUIElements();
                        GameApp.getInstance().getInteractionManager().enableAllClickables();

                        if (payload.isCinematic()) {
                            GameApp.getInstance().getGameScreen().getUiStage().hideMovieBars();
                        }

                        if (payload.hasCamPosition()) {
                            GameApp.getInstance().getCameraController().moveToX(originalCameraData.x, 0.1F);
                            GameApp.getInstance().getCameraController().moveToY(originalCameraData.y, 0.1F);
                        }

                        if (payload.hasCamZoom()) {
                            GameApp.getInstance().getCameraController().zoomTo(originalCameraData.zoom, 0.1F);
                        }

                        BackgroundTriggerActionEndEvent event =
                                EventManager.getInstance().obtainEvent(BackgroundTriggerActionEndEvent.class);
                        event.setBg(payload.getBackground());
                        event.setAnimation(payload.getAnimation());
                        EventManager.getInstance().fireEvent(event);
                    }
                }, duration);
            }
            // Unregistering right after scheduling does not cancel the timer tasks, which still
            // run later.
            EventManager.getInstance().unregisterObserver(this);
        }

        /**
         * Converts the background's world x and y into a parallax-adjusted camera x and pans there
         * over 0.3s; the camera's y is left unchanged.
         */
        private void moveCameraToLocation(BgData b) {
            float x = GameApp.getInstance().getGameScreen().getGameRenderer().getBackground().getParallaxOffset(b.worldX, b.getPosition().y);
            GameApp.getInstance().getCameraController().moveToX(x, 0.3F);
        }

        /**
         * Deferred start for a cinematic that was not played when its action executed.
         */
        @EventHandler
        public void onLevelUpEvent(LevelUpDialogCloseEvent event) {
            doCinematic();
        }
    }
}
