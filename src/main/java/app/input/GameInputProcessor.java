/*
 * Turns pointer and key input on the game screen into camera moves, navigation calls and game
 * events, reaching everything through the shared GameScreen context. For the first pointer,
 * touchDown records a start point, a drag point and a timestamp. touchDragged pans the camera by
 * the screen movement since the last drag point, then advances that point. touchUp measures the
 * whole offset from the start point and treats the gesture as a tap or a swipe. While the camera
 * controller reports itself locked, the touch methods return false and do nothing else; key
 * presses trigger fixed actions, several as chains of timer tasks.
 */
package app.input;

import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.data.gamedata.OfficePaperData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.GameSwipeEvent;
import com.dralevia.digdeep.events.GameTouchDownhEvent;
import com.dralevia.digdeep.events.GameTouchUpEvent;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.managers.GameHelperManager;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.utils.ViewportPosition;

import camera.GameCamera;

import app.game.GameScreen;

import java.util.Iterator;

import math.Point2D;

import core.AppHolder;
import core.InputHandler;

public class GameInputProcessor implements InputHandler {

    /**
     * Screen position of the first pointer's last touchDown; touchUp subtracts it to get the total
     * offset of the gesture.
     */
    private Point2D touchDownPos = new Point2D();
    /**
     * Screen position from the previous drag event or from touchDown, so each drag pans only by
     * the movement since then.
     */
    private Point2D dragPos = new Point2D();
    /**
     * Holds the raw release point only briefly; after the subtraction in touchUp it carries the
     * offset from touchDownPos, and the swipe and inertia code read that offset as x and y.
     */
    private Point2D touchUpPos = new Point2D();

    /**
     * Value of TimeUtils.a() taken at touchDown; touchUp subtracts it to decide whether an inertia
     * fling applies.
     */
    private long touchDownTime;

    public GameInputProcessor() {
    }

    @Override
    public boolean keyDown(int keycode) {

        if (keycode == 46) { // R
            // show the radio
            GameScreen.getContext().getHud().showRadio();
        } else if (keycode == 31) { // C
            // Puts the detective master into slot 0 of the first master building; key D does the
            // same for the second building.
            GameScreen.getContext().getFirstMasterBuilding().addMasterToSlot("master_detective", 0);

        } else if (keycode == 32) { // D
            GameScreen.getContext().getSecondMasterBuilding().addMasterToSlot("master_detective", 0);
        } else if (keycode == 54) { // Z
            // Pans to the mine over 1.5 s; the nested delays add up, so entry runs at 2.1 s, a 2 s
            // pan down to y -1200 starts at 3.2 s, and the exit runs at 7.2 s after the key press.
            GameScreen.getContext().getCameraController().moveToX(GameScreen.getContext().getMineBuilding().getRenderer().getX(), 1.5f);

            Timer.instance().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    GameScreen.getContext().getNavigationManager().enterMineLocation();

                    Timer.instance().scheduleTask(new Timer.Task() {
                        @Override
                        public void run() {
                            GameScreen.getContext().getCameraController().moveToY(-1200, 2f);

                            Timer.instance().scheduleTask(new Timer.Task() {
                                @Override
                                public void run() {
                                    GameScreen.getContext().getNavigationManager().exitMineLocation();
                                }
                            }, 4f);
                        }
                    }, 1.1f);
                }
            }, 2.1f);
        } else if (keycode == 40) { // L
            GameScreen.getContext().getPlayerData().getWarehouse().addMaterial("toolbox", 5);
        } else if (keycode == 51) { // W
            // Pans to 500 world units right of the base building over 1 s and enters it 1.5 s
            // after the key press, once the pan has finished.
            GameScreen.getContext().getCameraController().moveToX(GameScreen.getContext().getBaseBuilding().getRenderer().getX() + 500, 1f);

            Timer.instance().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    GameScreen.getContext().getNavigationManager().enterBaseBuilding();
                }
            }, 1.5f);
        }else if (keycode == 47) { // S
            // Grants one card of every master in the game data, each tagged with the warehouse
            // origin type and the bar origin; the raw Iterator makes the cast necessary.
            Iterator iterator = GameScreen.getContext().getGameData().getMastersList().iterator();
            while (iterator.hasNext()) {
                MasterData masterData = (MasterData) iterator.next();
                GameScreen.getContext().getPlayerData().addMasterCard(masterData.getId(), 1, OriginType.warehouse, Origin.bar);
            }
        } else if (keycode == 30) { // B
            // Selects five materials one after another, each 0.5 s after the previous one, so
            // nickel is selected 2 s after the key press.
            GameScreen.getContext().getCraftingController().getMaterialPicker().selectMaterialItem("compass");

            Timer.instance().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    GameScreen.getContext().getCraftingController().getMaterialPicker().selectMaterialItem("copper-wire");
                    Timer.instance().scheduleTask(new Timer.Task() {
                        @Override
                        public void run() {
                            GameScreen.getContext().getCraftingController().getMaterialPicker().selectMaterialItem("iron-bolt");
                            Timer.instance().scheduleTask(new Timer.Task() {
                                @Override
                                public void run() {
                                    GameScreen.getContext().getCraftingController().getMaterialPicker().selectMaterialItem("copper-bar");

                                    Timer.instance().scheduleTask(new Timer.Task() {
                                        @Override
                                        public void run() {
                                            GameScreen.getContext().getCraftingController().getMaterialPicker().selectMaterialItem("nickel");
                                        }
                                    }, 0.5f);
                                }
                            }, 0.5f);
                        }
                    }, 0.5f);
                }
            }, 0.5f);

        } else if (keycode == 33) { // E
            // Pans over 0.3 s to the X that the elevator view computes from these two arguments.
            float elevatorCenter = GameScreen.getContext().getWorldController().getElevator().getView().getTargetX(-300, 1180);
            GameScreen.getContext().getCameraController().moveToX(elevatorCenter, 0.3f);
        } else if (keycode == 49) { // U
            // Adds ten of every office paper listed in the game data.
            Iterator iterator = GameScreen.getContext().getGameData().getOfficePapersList().iterator();
            while (iterator.hasNext()) {
                OfficePaperData officePaperData = (OfficePaperData) iterator.next();
                GameScreen.getContext().getPlayerData().addOfficePaper(officePaperData.getId(), 10);
            }
        } else if (keycode == 4) { // BACK
            // Only this branch checks the context and dialog manager for null, so a back press
            // before they exist is ignored instead of throwing.
            if (GameScreen.getContext() != null && GameScreen.getContext().getDialogManager() != null) {
                GameScreen.getContext().getDialogManager().handleBack();
            }
        } else if (keycode == 52) { // X
            GameScreen.getContext().getDialogManager().runDebugAction();
        }

        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {

        if (GameScreen.getContext().getCameraController().isLocked()) return false;

        if (pointer == 0) {
            touchUpPos.set(screenX, screenY);

            // turns touchUpPos into the offset from the touch down position
            float dragDist = touchUpPos.subtract(touchDownPos).length();

            // The touch-up event carries the world position of the release, not the offset.
            Point2D po = ViewportPosition.worldPosition(screenX, screenY);
            GameTouchUpEvent event = EventManager.getInstance().obtainEvent(GameTouchUpEvent.class);
            event.set(po.x, po.y);

            // A release counts as dragged past 1/30 of the screen height, e.g. 36 pixels on a
            // 1080-pixel screen; a swipe needs more than 1/7 (about 154 pixels there) and a strong
            // swipe more than 1/1.5 (720 pixels).
            event.setDraggedBeforeTouchUp(dragDist > AppHolder.graphics.getHeight() / 30.0f);
            EventManager.getInstance().fireEvent(event);

            if (dragDist > AppHolder.graphics.getHeight() / 7.0f) {
                int swipeType = -1; // -1 none, 0 up, 1 down, 2 left, 3 right
                float xDist = touchUpPos.x;
                float yDist = touchUpPos.y;
                // Horizontal swipes are recognised only outside; in every other mode, and outside
                // when the vertical part is at least as large, the offset is read as vertical. For
                // example, outside, an offset of (-250, 40) gives type 2.
                if (Math.abs(xDist) > Math.abs(yDist) && GameScreen.getContext().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
                    // A horizontal offset between -100 and 100 leaves the type at -1, as on y.
                    if (xDist >= 100f) {
                        // to the right
                        swipeType = 3;
                    } else if (xDist <= -100f) {
                        //to the left
                        swipeType = 2;
                    }
                } else {
                    // Screen y grows downwards, so a positive y offset is a downward finger
                    // movement and maps to type 1.
                    if (yDist >= 100f) {
                        swipeType = 1;
                    } else if (yDist <= -100f) {
                        swipeType = 0;
                    }
                }

                // The swipe event is fired even when the type stays -1, e.g. a long horizontal
                // drag underground, so listeners must handle that value.
                GameSwipeEvent swipeEvent = EventManager.getInstance().obtainEvent(GameSwipeEvent.class);
                swipeEvent.setSwipeType(swipeType);
                swipeEvent.setDragDist(dragDist);
                swipeEvent.setStrongSwipe(dragDist > AppHolder.graphics.getHeight() / 1.5f);
                EventManager.getInstance().fireEvent(swipeEvent);
            } else {
                // this is click
                if (GameScreen.getContext().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {
                    // if inside mine and the camera is not moving - move to the current floor
                    if (!GameScreen.getContext().getCameraController().isMoving()) {
                        // A tap underground re-centres on the current floor, but not while a
                        // camera move is already running.
                        int currentFloor = GameScreen.getContext().getNavigationManager().getCurrentFloor();
                        GameScreen.getContext().getNavigationManager().moveToSegment(currentFloor);
                    }
                } else if (GameScreen.getContext().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BASE_BUILDING) {
                    // move to the current floor unless exit by tap is disabled
                    if (!GameScreen.getContext().getBaseBuilding().isExitByTapDisabled()) {
                        GameScreen.getContext().getNavigationManager().moveToFloor(GameScreen.getContext().getNavigationManager().getCurrentFloor());
                    }

                } else if (GameScreen.getContext().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OFFICE_BUILDING) {
                    //just enter
                    GameScreen.getContext().getNavigationManager().moveToOfficeLab(GameScreen.getContext().getNavigationManager().getCurrentFloor());
                } else if (GameScreen.getContext().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.STATION_BUILDING) {
                    //just enter
                    GameScreen.getContext().getNavigationManager().moveToStationLine(GameScreen.getContext().getNavigationManager().getCurrentFloor());
                }
            }


            // Outside, and only once the tutorial step index has reached the finished step, any
            // release snaps the camera back into 0 to rightLinePosition minus half the world
            // width, or starts a fling if it is already inside that range.
            if (GameScreen.getContext().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE
                && GameScreen.getContext().getPlayerData().getTutorialStep() >= GameHelperManager.GameHelperStep.FINISHED.getIndex()) {
                //check for inertia scrolling
                if (GameScreen.getContext().getCameraController().getCamera().position.x < 0) {
                    GameScreen.getContext().getCameraController().moveToX(0, 0.25f);
                } else if (GameScreen.getContext().getCameraController().getCamera().position.x > GameScreen.getContext().getNavigationManager().getRightLinePosition() - GameScreen.getContext().getCameraController().getViewport().getWorldWidth() / 2) {
                    GameScreen.getContext().getCameraController().moveToX(GameScreen.getContext().getNavigationManager().getRightLinePosition() - GameScreen.getContext().getCameraController().getViewport().getWorldWidth() / 2, 0.25f);
                } else {
                    // A fling needs the press to have lasted less than 450 and more than 0 in
                    // TimeUtils.a() units; a zero duration would divide by zero below.
                    long time = TimeUtils.a();
                    long dt = time - touchDownTime;
                    if (dt < 450 && dt > 0) {
                        // The camera moves against the finger by the offset times this speed: an
                        // offset of 300 over a dt of 200 gives speed 0.75 and a destination 225
                        // units left of the current x.
                        float speed = Math.abs((float) touchUpPos.x / dt / 2f);
                        // The fling is skipped while movement is disabled, a dialog is open or
                        // crafting is open; otherwise a destination past either edge is clamped to
                        // that edge with a quicker 0.25 s move.
                        float destination = GameScreen.getContext().getCameraController().getCamera().position.x - touchUpPos.x * speed;
                        //check if destination is legal, if not - approximate to the border
                        if (GameScreen.getContext().getNavigationManager() != null && !GameScreen.getContext().getNavigationManager().isMoveDisabled() && GameScreen.getContext().getDialogManager() != null &&
                            !GameScreen.getContext().getDialogManager().isDialogOpen() && GameScreen.getContext().getCraftingController() != null && !GameScreen.getContext().getCraftingController().isOpen()) {
                            if (destination < 0) {
                                GameScreen.getContext().getCameraController().moveToX(0, 0.25f);
                            } else if (destination > GameScreen.getContext().getNavigationManager().getRightLinePosition() - GameScreen.getContext().getCameraController().getViewport().getWorldWidth() / 2) {
                                GameScreen.getContext().getCameraController().moveToX(GameScreen.getContext().getNavigationManager().getRightLinePosition() - GameScreen.getContext().getCameraController().getViewport().getWorldWidth() / 2, 0.25f);
                            } else {
                                GameScreen.getContext().getCameraController().moveToX(destination, 0.3f);
                            }
                        }
                    }
                }
            }
        }

        return true;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {

        if (GameScreen.getContext().getCameraController().isLocked()) return false;

        if (pointer == 0) {
            if (GameScreen.getContext().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {

                // World units per screen pixel on each axis, scaled by the camera zoom, so at zoom
                // 2 a 10-pixel drag moves the camera twice as far as at zoom 1.
                float scaleX = GameScreen.getContext().getCameraController().getViewport().getWorldWidth() / GameScreen.getContext().getCameraController().getViewport().getScreenWidth() * ((GameCamera) GameScreen.getContext().getCameraController().getCamera()).zoom;
                float scaleY = GameScreen.getContext().getCameraController().getViewport().getWorldHeight() / GameScreen.getContext().getCameraController().getViewport().getScreenHeight() * ((GameCamera) GameScreen.getContext().getCameraController().getCamera()).zoom;

                // The content follows the finger: a drag to the right lowers camera x, and a
                // downward drag, where screen y grows, raises camera y.
                float x = GameScreen.getContext().getCameraController().getCamera().position.x + (dragPos.x - screenX) * scaleX;
                float y = GameScreen.getContext().getCameraController().getCamera().position.y - (dragPos.y - screenY) * scaleY;

                GameScreen.getContext().getNavigationManager().moveByDrag(x, y);
            } else {
                float scaleX = GameScreen.getContext().getCameraController().getViewport().getWorldWidth() / GameScreen.getContext().getCameraController().getViewport().getScreenWidth() * ((GameCamera) GameScreen.getContext().getCameraController().getCamera()).zoom;
                float scaleY = GameScreen.getContext().getCameraController().getViewport().getWorldHeight() / GameScreen.getContext().getCameraController().getViewport().getScreenHeight() * ((GameCamera) GameScreen.getContext().getCameraController().getCamera()).zoom;

                float x = GameScreen.getContext().getCameraController().getCamera().position.x + (dragPos.x - screenX) * scaleX;
                float y = GameScreen.getContext().getCameraController().getCamera().position.y - (dragPos.y - screenY) * scaleY;
                GameScreen.getContext().getNavigationManager().moveByDrag(x, y);
            }
            // Advancing the reference point after each event keeps every pan incremental;
            // otherwise each event would reapply the whole drag since touchDown.
            dragPos.set(screenX, screenY);
        }

        return true;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if (GameScreen.getContext().getWorldController().getActiveTooltip() != null) {
            GameScreen.getContext().getWorldController().getActiveTooltip().hide();
        }
        if (GameScreen.getContext().getCameraController().isLocked()) return false;
        if (pointer == 0) {
            touchDownPos.set(screenX, screenY);
            dragPos.set(screenX, screenY);
            touchDownTime = TimeUtils.a();

            Point2D po = ViewportPosition.worldPosition(screenX, screenY);
            GameTouchDownhEvent event = EventManager.getInstance().obtainEvent(GameTouchDownhEvent.class);
            event.set(po.x, po.y);
            EventManager.getInstance().fireEvent(event);
        }

        return true;
    }

    /**
     * Mouse movement, typed characters, scrolling and key releases all return false and are left
     * unhandled.
     */
    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }
}
