/*
 * Turns libGDX keyboard and touch callbacks into game actions. The Back key asks the game screen
 * to handle back, and on desktop a set of letter and number keys grant currencies, skip or
 * complete levels, advance quests and switch language. Pointer-0 touches are tracked across
 * touchDown, touchDragged and touchUp through shared fields holding the down time, the down
 * position and the last drag position. Dragging pans the view through the navigation manager. On
 * release, the total distance decides between a swipe event and a tap, and a short flick outside
 * can add a momentum camera move. Apart from forwarding a tap to an ongoing movie script, the
 * three tracking callbacks return false without acting while the camera controller reports input
 * blocked.
 */
package app.input;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.TimeUtils;
import com.dralevia.digdeep.boosts.TimeBenderBooster;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.data.gamedata.TimeBenderData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.GameSwipeEvent;
import com.dralevia.digdeep.events.GameTouchDownhEvent;
import com.dralevia.digdeep.events.GameTouchUpEvent;
import com.dralevia.digdeep.events.MasterSkillAddEvent;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.managers.GameHelperManager;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.quests.AbstractQuest;
import com.dralevia.digdeep.utils.StageCoords;

import app.reward.LabelFactory;

import app.locale.Language;

import app.context.GameApp;

public class GameInputHandler implements InputProcessor {

    /**
     * Millisecond timestamp of the latest pointer-0 touch down. touchUp subtracts it to time a
     * flick, and touchDragged uses it to decide when to show the navigate widget.
     */
    private long touchDownTime;

    /**
     * Screen position of the latest pointer-0 touch down, the origin from which touchUp measures
     * the total drag distance.
     */
    private Vector2 touchDownPos = new Vector2();
    /**
     * Screen position seen at the previous drag callback, reset on touch down, so each
     * touchDragged call pans only by the movement since the last accepted call.
     */
    private Vector2 lastDragPos = new Vector2();
    /**
     * Scratch vector reused by touchUp. It is set to the release point and then has touchDownPos
     * subtracted in place, so afterwards it holds the release-minus-down offset read by the swipe
     * direction and momentum code.
     */
    private Vector2 dragOffset = new Vector2();

    /**
     * Handles Back on every platform, then the desktop-only keys. It always returns false, so no
     * key is reported as consumed by this processor.
     */
    @Override
    public boolean keyDown(int keycode) {
        // Back is checked before the desktop test so the platform back button works on mobile. The
        // null checks skip it while the app or its game screen is not set up.
        if(keycode == Input.Keys.BACK) {
            if(GameApp.getInstance() != null) {
                if(GameApp.getInstance().getGameScreen() != null) {
                    GameApp.getInstance().getGameScreen().onBackPressed();
                }
            }

        }
        // cheat keys are only available on desktop
        if(Gdx.app.getType() != Application.ApplicationType.Desktop) return false;

        // Read once per key. The coin keys use it to choose between player data in GAME mode and
        // the LTE manager in LTE mode; in any other mode they do nothing.
        GameMode gameMode = GameApp.getInstance().getNavigationManager().getGameMode();

        if(keycode == Input.Keys.A) {
            if(gameMode == GameMode.GAME) {
                GameApp.getInstance().getPlayerData().addCoins(1000, OriginType.warehouse, "cheat");
            } else if(gameMode == GameMode.LTE) {
                GameApp.getInstance().getLteManager().addCoins(1000);
            }
        } else if(keycode == Input.Keys.S) {
            if(gameMode == GameMode.GAME) {
                // 10000
                GameApp.getInstance().getPlayerData().addCoins(10000, OriginType.warehouse, "cheat");
            } else if(gameMode == GameMode.LTE) {
                GameApp.getInstance().getLteManager().addCoins(10000);
            }
        } else if(keycode == Input.Keys.D) {
            if(gameMode == GameMode.GAME) {
                // 100000
                GameApp.getInstance().getPlayerData().addCoins(100000, OriginType.warehouse, "cheat");
            } else if(gameMode == GameMode.LTE) {
                GameApp.getInstance().getLteManager().addCoins(100000);
            }
        } else if(keycode == Input.Keys.F) {
            if(gameMode == GameMode.GAME) {
                // 1000000
                GameApp.getInstance().getPlayerData().addCoins(1000000, OriginType.warehouse, "cheat");
            } else if(gameMode == GameMode.LTE) {
                GameApp.getInstance().getLteManager().addCoins(1000000);
            }
        } else if(keycode == Input.Keys.Q) {
            // Crystals and tokens always go to player data whatever the game mode, unlike the coin
            // keys above.
            GameApp.getInstance().getPlayerData().addCrystals(10, OriginType.warehouse, "cheat");
        } else if(keycode == Input.Keys.W) {
            GameApp.getInstance().getPlayerData().addCrystals(100, OriginType.warehouse, "cheat");
        } else if(keycode == Input.Keys.E) {
            GameApp.getInstance().getPlayerData().addCrystals(500, OriginType.warehouse, "cheat");
        } else if(keycode == Input.Keys.Z) {
            GameApp.getInstance().getPlayerData().addTokens(1, OriginType.warehouse, "cheat");
        } else if(keycode == Input.Keys.X) {
            GameApp.getInstance().getPlayerData().addTokens(5, OriginType.warehouse, "cheat");
        } else if(keycode == Input.Keys.C) {
            GameApp.getInstance().getPlayerData().addTokens(10, OriginType.warehouse, "cheat");
        } else if(keycode == Input.Keys.M) {
            // M and L hand level skipping and completing to the game screen's cheat methods.
            GameApp.getInstance().getGameScreen().cheatSkipLevel();
        } else if(keycode == Input.Keys.L) {
            GameApp.getInstance().getGameScreen().cheatCompleteLevel();
        } else if(keycode == Input.Keys.NUM_1) {
            // Number keys 1 to 3 map to active quest slots 0 to 2.
            addProgressToActiveQuest(0);
        } else if(keycode == Input.Keys.NUM_2) {
            addProgressToActiveQuest(1);
        }  else if(keycode == Input.Keys.NUM_3) {
            addProgressToActiveQuest(2);
        } else if(keycode == Input.Keys.N) {
            // The skill is added to player data first. It is then announced with a pooled event
            // obtained from and fired through the event manager, carrying the same master ID and
            // skill value 100.
            GameApp.getInstance().getPlayerData().addMasterSkill("master_detective", 0, 100);
            MasterSkillAddEvent masterSkillAddEvent = EventManager.getInstance().obtainEvent(MasterSkillAddEvent.class);
            masterSkillAddEvent.setMasterID("master_detective");
            masterSkillAddEvent.setSkillID(100);
            EventManager.getInstance().fireEvent(masterSkillAddEvent);
        } else if(keycode == Input.Keys.H) {
            GameApp.getInstance().getGameHelperManager().helpWithDetektiveUpgrade();

        } else if(keycode == Input.Keys.U) {
            // U, I, O, P and R all go through changeLanguage, each with its own Language constant.
            changeLanguage(Language.EN);
        }
        else if (keycode == Input.Keys.T) {
            // Adds one card for every master listed in the game data.
            for(MasterData masterData : GameApp.getInstance().getGameData().getMastersList()) {
                GameApp.getInstance().getPlayerData().addMasterCard(masterData.getId(), 1);
            }

        } else if(keycode == Input.Keys.K) {
            // Builds a booster from the entry at index 2 of the time bender list and runs its shop
            // fast-forward, so the list must hold at least three entries.
            TimeBenderData timeBenderData = GameApp.getInstance().getGameData().getTimeBenderDataList().get(2);
            TimeBenderBooster timeBenderBooster = new TimeBenderBooster(timeBenderData);
            timeBenderBooster.fastForwardFromShop();
        } else if(keycode == Input.Keys.I) {
            changeLanguage(Language.FR);
        }
        else if(keycode == Input.Keys.O) {
            changeLanguage(Language.DE);
        }
        else if(keycode == Input.Keys.P) {
            changeLanguage(Language.ES);
        }
        else if(keycode == Input.Keys.R) {
            changeLanguage(Language.RU);
        }
        else if(keycode == Input.Keys.V) {
            // On desktop, V calls the same onBackPressed as the Back key, but without the null
            // checks.
            GameApp.getInstance().getGameScreen().onBackPressed();
        }

        return false;
    }

    /**
     * Adds one progress step to the active quest in the given slot. An index outside 0 to 2, an
     * empty slot or an already completed quest leaves everything unchanged.
     */
    private void addProgressToActiveQuest(int index) {
        if(index < 0 || index > 2) {
            return;
        }

        AbstractQuest abstractQuest = GameApp.getInstance().getQuestManager().getActiveQuests().get(index);
        if(abstractQuest == null) {
            return;
        }
        if(abstractQuest.isCompleted()) {
            return;
        }

        abstractQuest.addProgress(1);


    }

    private void changeLanguage(Language language) {
        // The alphabets must be compared before the save data is overwritten, because afterwards
        // the previous language is no longer available. The result tells LabelFactory whether the
        // alphabet differs between the old and new language.
        boolean isLatinToCyrillic = GameApp.getInstance().getSaveManager().getSaveData().getLanguage().getAlphabet() != language.getAlphabet();

        // Save data is updated first, then the localization manager, then the labels. The two save
        // calls run last so the new language is persisted.
        GameApp.getInstance().getSaveManager().getSaveData().setLanguage(language);
        GameApp.getInstance().getLocalizationManager().setLanguage(language);
        LabelFactory.updateLabels(isLatinToCyrillic);

        GameApp.getInstance().getSaveManager().save();
        GameApp.getInstance().getSaveManager().forceSave(false);
    }

    /**
     * No key-up handling; returning false leaves the event unconsumed.
     */
    @Override
    public boolean keyUp(int keycode) {

        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    /**
     * An ongoing movie script receives the tap even when camera input is blocked, because it is
     * notified before the block check. Otherwise the method returns true for every pointer, but
     * only pointer 0 records the start state used by the drag and release handlers.
     */
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if(GameApp.getInstance().getGameScreen().getOngoingMovieScript() != null) {
            GameApp.getInstance().getGameScreen().getOngoingMovieScript().onTap();
        }
        if(GameApp.getInstance().getCameraController().isInputBlocked()) return false;

        if(pointer == 0) {
            // Both positions start at the touch point. touchUp measures the total drag from
            // touchDownPos, and touchDragged measures each step from lastDragPos.
            touchDownPos.set(screenX, screenY);
            lastDragPos.set(screenX, screenY);
            touchDownTime = TimeUtils.millis();
            // Screen coordinates are converted to stage world coordinates before they go into the
            // pooled touch-down event.
            Vector2 touchDownStage = StageCoords.screenToWorld(screenX, screenY);
            GameTouchDownhEvent touchDownhEvent = EventManager.getInstance().obtainEvent(GameTouchDownhEvent.class);
            touchDownhEvent.set(touchDownStage.x, touchDownStage.y);
            EventManager.getInstance().fireEvent(touchDownhEvent);
        }
        return true;
    }

    /**
     * Classifies a pointer-0 release using the state stored by the most recent pointer-0
     * touchDown. It returns false when input is blocked or movement is disabled, and true
     * otherwise.
     */
    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if(GameApp.getInstance().getCameraController().isInputBlocked()) return false;

        if(pointer == 0) {
            dragOffset.set(screenX, screenY);
            // dragOffset now holds the offset from the touch down position
            float dragDist = dragOffset.sub(touchDownPos).len();

            Vector2 pos = StageCoords.screenToWorld(screenX, screenY);
            GameTouchUpEvent event = EventManager.getInstance().obtainEvent(GameTouchUpEvent.class);
            event.set(pos.x, pos.y);
            // A release counts as dragged once it moved more than a thirtieth of the screen
            // height; on a 1920-pixel-tall screen that is 64 pixels.
            event.setDraggedBeforeTouchUp(dragDist > Gdx.graphics.getHeight() / 30f);

            // The touch-up event is fired before the move-disabled check, so listeners hear every
            // unblocked release even when swipes and taps cannot move the view.
            EventManager.getInstance().fireEvent(event);

            if(GameApp.getInstance().getNavigationManager().isMoveDisabled()) {
                return false;
            }

            // A drag longer than a seventh of the screen height is a swipe, otherwise it is a tap.
            // On a 1920-pixel-tall screen the threshold is about 274 pixels.
            if(dragDist > Gdx.graphics.getHeight() / 7f) {
                // DRAG GESTURE //

                // 0 - swipe down
                // 1 - swipe up
                // 2 - swipe left
                // 3 - swipe right
                int swipeType = -1;
                float dragDiffX = dragOffset.x;
                float dragDiffY = dragOffset.y;

                // Horizontal swipes are recognised only outside; in any other location mode a
                // mostly horizontal drag falls through to the vertical tests. The chosen axis must
                // also reach 100 pixels, otherwise the type stays -1. This can happen when a
                // seventh of the screen height is under 100, about 69 on a 480-pixel-tall screen.
                if(Math.abs(dragDiffX) > Math.abs(dragDiffY) && GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
                    if(dragDiffX >= 100) {
                        // right swipe //
                        swipeType = 3;
                    } else if(dragDiffX <= -100) {
                        //left swipe //
                        swipeType = 2;
                    }
                } else if(dragDiffY >= 100) {
                    // Following the table above, a Y offset of at least +100 screen pixels gives
                    // type 1, and one of at most -100 gives type 0.
                    swipeType = 1;
                } else if(dragDiffY <= -100) {
                    swipeType = 0;
                }

                // The swipe event is fired even when the type is still -1, and it carries the raw
                // distance alongside the type.
                GameSwipeEvent swipeEvent = EventManager.getInstance().obtainEvent(GameSwipeEvent.class);
                swipeEvent.setSwipeType(swipeType);
                swipeEvent.setDragDist(dragDist);
                // A strong swipe covers more than two thirds of the screen height, for example
                // over 1280 pixels on a 1920-pixel-tall screen.
                swipeEvent.setStrongSwipe(dragDist > Gdx.graphics.getHeight() / 1.5f);

                EventManager.getInstance().fireEvent(swipeEvent);

            } else {
                // TAP GESTURE //
                if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {
                    // Each building or underground mode sends the view back to the current floor
                    // in its own form. Underground does so only while the camera is not already
                    // moving.
                    if(!GameApp.getInstance().getCameraController().isMoving()) {
                        GameApp.getInstance().getNavigationManager().moveToSegment(GameApp.getInstance().getNavigationManager().getCurrentFloor());

                    }

                } else if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BASE_BUILDING) {
                    // In base building, a tap leaves to the current floor unless the base building
                    // controller has disabled exit by tap.
                    if(!GameApp.getInstance().getBaseBuildingController().isExitByTapDisabled()) {
                        GameApp.getInstance().getNavigationManager().moveToFloor(GameApp.getInstance().getNavigationManager().getCurrentFloor());
                    }

                } else if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OFFICE_BUILDING) {
                    GameApp.getInstance().getNavigationManager().moveToOfficeLab(GameApp.getInstance().getNavigationManager().getCurrentFloor());
                } else if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.STATION_BUILDING) {
                    GameApp.getInstance().getNavigationManager().moveToStationLine(GameApp.getInstance().getNavigationManager().getCurrentFloor());
                } else if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.DOCKS_BUILDING) {
                    GameApp.getInstance().getNavigationManager().moveToDocksLine(GameApp.getInstance().getNavigationManager().getCurrentFloor());
                } else if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BUNKER_BUILDING) {
                    GameApp.getInstance().getNavigationManager().moveToBunkerFloor(GameApp.getInstance().getNavigationManager().getCurrentFloor());
                } else if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_UNDERGROUND) {
                    GameApp.getInstance().getNavigationManager().moveToSegment(GameApp.getInstance().getNavigationManager().getCurrentFloor());
                }

                // The location mode is read again here, after the tap handling above may have
                // started a move. Only outside and LTE outside get the edge and momentum handling
                // below.
                if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
                    // for outside
                    if(GameApp.getInstance().getPlayerData().getTutorialStep() >= GameHelperManager.TutorialStep.FINISHED.getStep()) {
                        // Outside momentum applies only once the tutorial step has reached the
                        // finished step. getScreenWidth is an int, so the half width used for the
                        // right edge is truncated; a width of 1081 gives 540.
                        if(GameApp.getInstance().getCameraController().getCamera().position.x < 0) {
                            // we are moving to offset on the left
                            GameApp.getInstance().getCameraController().moveToX(0, .25f);
                        } else if(GameApp.getInstance().getCameraController().getCamera().position.x > GameApp.getInstance().getNavigationManager().getRightLinePosition() - GameApp.getInstance().getCameraController().getViewport().getScreenWidth() / 2) {
                            // we are moving to offset on the right
                            GameApp.getInstance().getCameraController().moveToX(GameApp.getInstance().getNavigationManager().getRightLinePosition() - GameApp.getInstance().getCameraController().getViewport().getScreenWidth()/2, .25f);
                        } else {
                            // otherwise we are completely inside, we can move with momentum
                            long deltaT = TimeUtils.millis() - touchDownTime;
                            // A flick counts only if released within 700 milliseconds of touch
                            // down. The lower bound also keeps the division below away from zero.
                            if(deltaT <700 && deltaT > 0) {
                                // shiftX is the horizontal speed in pixels per millisecond divided
                                // by 1.85. For example, 150 pixels in 200 ms gives 0.75 / 1.85 ≈
                                // 0.405.
                                float shiftX = Math.abs(dragOffset.x / (float)deltaT / 1.85f);

                                // With no horizontal offset there is nothing to carry, so the
                                // release is consumed without a camera move.
                                if(dragOffset.x == 0) {
                                    return true;
                                }

                                // The camera moves against the finger by shiftX times the offset,
                                // so travel grows with the square of the offset for a given
                                // duration. In the example it ends about 61 units left of its
                                // position.
                                float endPos = GameApp.getInstance().getCameraController().getCamera().position.x - shiftX * dragOffset.x;

                                // The navigate widget appears for flicks faster than 1.5 × 1.85 ≈
                                // 2.78 pixels per millisecond.
                                if(shiftX > 1.5f) {
                                    GameApp.getInstance().getHud().showUpgroundNavigateWidget();
                                }

                                if(GameApp.getInstance().getNavigationManager() != null) {
                                    if (!GameApp.getInstance().getNavigationManager().isMoveDisabled()) {
                                        if (GameApp.getInstance().getGameScreen() != null) {
                                            if (!GameApp.getInstance().getGameScreen().isGameScreenBusy()) {
                                                if (GameApp.getInstance().getDialogManager() != null) {
                                                    if (!GameApp.getInstance().getDialogManager().isDialogOpen()) {
                                                        // The target is clamped to 0 and to the right line
                                                        // position minus half the screen width. A move that
                                                        // hits a bound takes 0.25 seconds, and one inside
                                                        // the bounds takes 0.3 seconds.
                                                        if (endPos < 0) {
                                                            GameApp.getInstance().getCameraController().moveToX(0, .25f);
                                                        } else if (endPos > GameApp.getInstance().getNavigationManager().getRightLinePosition() - GameApp.getInstance().getCameraController().getViewport().getScreenWidth() / 2) {
                                                            GameApp.getInstance().getCameraController().moveToX(GameApp.getInstance().getNavigationManager().getRightLinePosition() - GameApp.getInstance().getCameraController().getViewport().getScreenWidth() / 2, .25f);
                                                        } else {
                                                            GameApp.getInstance().getCameraController().moveToX(endPos, .3f);
                                                        }


                                                    }
                                                }


                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                } else if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_OUTSIDE) {
                    // LTE outside mirrors the outside branch using the LTE right line position,
                    // with no tutorial gate and no widget. Its flick window is shorter, under 450
                    // milliseconds, and the speed is halved, so 150 pixels in 200 ms gives shiftX
                    // 0.375 and a shift of about 56 units.
                    if(GameApp.getInstance().getCameraController().getCamera().position.x < 0) {
                        // we are moving to offset on the left
                        GameApp.getInstance().getCameraController().moveToX(0, .25f);
                    } else if(GameApp.getInstance().getCameraController().getCamera().position.x > GameApp.getInstance().getNavigationManager().getLteRightLinePosition() - GameApp.getInstance().getCameraController().getViewport().getScreenWidth() / 2) {
                        // we are moving to offset on the right
                        GameApp.getInstance().getCameraController().moveToX(GameApp.getInstance().getNavigationManager().getLteRightLinePosition() - GameApp.getInstance().getCameraController().getViewport().getScreenWidth()/2, .25f);
                    } else {
                        // otherwise we are completely inside, we can move with momentum
                        long deltaT = TimeUtils.millis() - touchDownTime;
                        if(deltaT <450 && deltaT > 0) {
                            float shiftX = Math.abs(dragOffset.x / (float)deltaT / 2f);

                            if(dragOffset.x == 0) {
                                return true;
                            }

                            float endPos = GameApp.getInstance().getCameraController().getCamera().position.x - shiftX * dragOffset.x;


                            if(GameApp.getInstance().getNavigationManager() != null) {
                                if (!GameApp.getInstance().getNavigationManager().isMoveDisabled()) {
                                    if (GameApp.getInstance().getGameScreen() != null) {
                                        if (!GameApp.getInstance().getGameScreen().isGameScreenBusy()) {
                                            // As in the regular outside branch, no momentum
                                            // move while a dialog is open.
                                            if (GameApp.getInstance().getDialogManager() != null) {
                                                if (!GameApp.getInstance().getDialogManager().isDialogOpen()) {
                                                    if (endPos < 0) {
                                                        GameApp.getInstance().getCameraController().moveToX(0, .25f);
                                                    } else if (endPos > GameApp.getInstance().getNavigationManager().getLteRightLinePosition() - GameApp.getInstance().getCameraController().getViewport().getScreenWidth() / 2) {
                                                        GameApp.getInstance().getCameraController().moveToX(GameApp.getInstance().getNavigationManager().getLteRightLinePosition() - GameApp.getInstance().getCameraController().getViewport().getScreenWidth() / 2, .25f);
                                                    } else {
                                                        GameApp.getInstance().getCameraController().moveToX(endPos, .3f);
                                                    }
                                                }
                                            }

                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }

        }


        // Reached by every release not stopped by the two early returns, including pointers other
        // than 0, which fire no events.
        return true;
    }

    /**
     * Cancelled touches are not consumed, and the stored pointer-0 state is left as it is.
     */
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    /**
     * Pans the view while pointer 0 moves, handing the navigation manager a target camera position
     * built from the movement since the previous accepted drag.
     */
    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {


        // Move-disabled is checked before input-blocked, and either leaves the drag unconsumed.
        // lastDragPos is not updated in that case, so the next allowed drag pans by the whole
        // distance since the last accepted position.
        if(GameApp.getInstance().getNavigationManager().isMoveDisabled()) {
            return false;
        }
        if(GameApp.getInstance().getCameraController().isInputBlocked()) return false;

        if(pointer == 0) {
            NavigationManager.LocationMode locationMode = GameApp.getInstance().getNavigationManager().getLocationMode();

            // Each factor is screen size over world size times zoom, and it scales a pixel delta
            // into the camera offset. For example, 1080 screen pixels over a 540-unit world at
            // zoom 1 gives 2.
            float worldToScreenX = GameApp.getInstance().getCameraController().getViewport().getScreenWidth() / GameApp.getInstance().getCameraController().getViewport().getWorldWidth() * GameApp.getInstance().getCameraController().getCamera().zoom;
            float worldToScreenY = GameApp.getInstance().getCameraController().getViewport().getScreenHeight() / GameApp.getInstance().getCameraController().getViewport().getWorldHeight() * GameApp.getInstance().getCameraController().getCamera().zoom;

            // X moves opposite to the finger: dragging 10 pixels right gives camera x minus 20 in
            // the example above. The Y term is subtracted instead because libGDX screen y grows
            // downward, so vertical drags follow the same drag-the-world direction.
            float dragOffsetX = GameApp.getInstance().getCameraController().getCamera().position.x + (lastDragPos.x - screenX) * worldToScreenX;
            float dragOffsetY = GameApp.getInstance().getCameraController().getCamera().position.y - (lastDragPos.y - screenY) * worldToScreenY;

            GameApp.getInstance().getNavigationManager().moveByDrag(dragOffsetX, dragOffsetY);

            // Stored after the move so the next callback measures only new movement.
            lastDragPos.set(screenX, screenY);

            long deltaT = (TimeUtils.millis() - touchDownTime);
            // Drags still in progress 700 milliseconds or more after touch down show the navigate
            // widget on every further drag callback.
            if(deltaT >= 700) {
                GameApp.getInstance().getHud().showUpgroundNavigateWidget();

            }
        }

        return true;
    }

    /**
     * Mouse hover is not handled and is reported as not consumed.
     */
    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    /**
     * Wheel scrolling is not handled and is reported as not consumed.
     */
    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }
}
