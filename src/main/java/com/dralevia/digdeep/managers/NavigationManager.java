/*
 * Tracks where the view is (the city, a building, a mine, or their LTE counterparts) and drives
 * the shared camera controller between those places, firing location and game-mode events as it
 * goes. Each enter method fires EnterBuildingEvent and starts a camera move toward a renderer.
 * Only when that move calls back does it set the new LocationMode; it then posts the caller's
 * callback and PostEnterBuildingEvent to the main loop with Gdx.app.postRunnable. Exit methods set
 * the outside mode first and then move the camera back. Swipes step the single currentFloor index
 * through the floors, lines, labs or segments of the active location, and stepping up past the
 * first one exits. The two mode switches lock input and the camera, play a timed effect and swap
 * the app's data manager while it holds, then restore input and set the new game mode.
 */
package com.dralevia.digdeep.managers;

import com.badlogic.gdx.utils.Timer;
import building.view.MineBuilding;
import app.context.GameApp;
import com.dralevia.digdeep.controllers.BaseBuildingController;
import com.dralevia.digdeep.controllers.BaseController;
import com.dralevia.digdeep.controllers.BunkerBuildingController;
import com.dralevia.digdeep.controllers.DocksBuildingController;
import com.dralevia.digdeep.controllers.MineAreaController;
import com.dralevia.digdeep.controllers.OfficeBuildingController;
import com.dralevia.digdeep.controllers.StationBuildingController;
import com.dralevia.digdeep.events.EnterBuildingEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.GameModeChangedEvent;
import com.dralevia.digdeep.events.GameSwipeEvent;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.LocationChangeEvent;
import com.dralevia.digdeep.events.PostEnterBuildingEvent;
import com.dralevia.digdeep.events.firebase.ExitToCity;
import com.dralevia.digdeep.events.firebase.PostExitToCity;
import com.dralevia.digdeep.events.lte.analytics.BackToCityEvent;
import com.dralevia.digdeep.events.lte.analytics.OpenLteEvent;
import com.dralevia.digdeep.lte.kansas.controllers.LTEMineAreaController;

import kansas.MineAreaActor;

import com.badlogic.gdx.Gdx;

/**
 * Moves the camera between the city, the buildings and the mines, and switches game modes.
 */
public class NavigationManager implements IObserver {


	/**
	 * Current place of the view. It starts at OUTSIDE and changes only through setLocationMode,
	 * which also fires LocationChangeEvent and resets currentFloor.
	 */
	private LocationMode location = LocationMode.OUTSIDE;
	/**
	 * Active game mode. It starts at GAME and changes only through setGameMode.
	 */
	private GameMode gameMode = GameMode.GAME;

	/**
	 * While true, drags and swipes are ignored. Both mode switches set it before their effect
	 * starts and clear it when they restore input.
	 */
	private boolean moveDisabled;
	/**
	 * Written by setRightLinePosition, which only lets the value grow unless the caller overrides.
	 */
	private float rightLinePosition;
	/**
	 * Only stored and returned by this class; no range check is made on it.
	 */
	private float lteRightLinePosition;
	/**
	 * Like lteRightLinePosition, only stored and returned here.
	 */
	private float bottomLinePosition;
	/**
	 * One index shared by every location: a floor, line or lab inside a building, or a segment in
	 * a mine. setLocationMode resets it to 0, so inside a mine it starts below 1, the lowest
	 * segment the up-swipe handlers keep.
	 */
	private int currentFloor;

	public NavigationManager () {
		EventManager.getInstance().registerObserver(this);
	}

    /**
     * Passes an empty lambda, not null, because enterBaseBuilding(Runnable) runs onDone without a
     * null check, unlike the other enter and exit overloads.
     */
    public void enterBaseBuilding() {
	    enterBaseBuilding(() -> {});
    }

    /**
     * Passes null. Every one-argument enter and exit method called this way checks onDone for null
     * before running it, so nothing extra runs when the move ends.
     */
    public void enterBaseMineLocation() {
		enterBaseMineLocation(null);
	}

    public void enterBunkerBuilding() {
		enterBunkerBuilding(null);
	}

	public void enterDocksBuilding () {
		enterDocksBuilding(null);
	}

    public void enterLTEBaseMineLocation() {
		enterLTEBaseMineLocation(null);
	}

    public void enterLTEMineLocation() {
		enterLTEMineLocation(null);
	}

    public void enterMineLocation() {
		enterMineLocation(null);
	}

    public void enterOfficeBuilding() {
		enterOfficeBuilding(null);
	}

    public void enterStationBuilding() {
		enterStationBuilding(null);
	}

    public void exitBaseBuilding() {
		exitBaseBuilding(null);
	}

    public void exitBunkerBuilding() {
		exitBunkerBuilding(null);
	}

	public void exitDocksBuilding () {
		exitDocksBuilding(null);
	}

    public void exitLTEMineLocation() {
		exitLTEMineLocation(null);
	}

    public void exitMineLocation() {
		exitMineLocation(null);
	}

    public void exitOfficeBuilding() {
		exitOfficeBuilding(null);
	}

    public void exitStationBuilding() {
		exitStationBuilding(null);
	}

    /**
     * Caps the LTE mine controller's current segment at its mine depth, giving the deepest segment
     * a swipe may reach. For example, current segment 12 with depth 10 gives 10, and current
     * segment 7 gives 7. The value comes from the controller, not from currentFloor.
     */
    public int getLTEMaxAvailableSegmentForMove() {
        final int currentSegment = GameApp.getInstance().getLteMineAreaController().getCurrentSegment();

        if(currentSegment > GameApp.getInstance().getLteMineAreaController().getMineDepth()) {
            return GameApp.getInstance().getLteMineAreaController().getMineDepth();
        }

        return currentSegment;
    }

    /**
     * Same cap for the main mine controller: the smaller of its current segment and its mine
     * depth.
     */
    public int getMaxAvailableSegmentForMove() {
        final int currentSegment = GameApp.getInstance().getMineController().getCurrentSegment();

        if(currentSegment > GameApp.getInstance().getMineController().getMineDepth()) {
            return GameApp.getInstance().getMineController().getMineDepth();
        }

        return currentSegment;
    }

    public boolean goUp() {
		return goUp(null);
	}

	/**
	 * A strong swipe jumps straight to the deepest reachable LTE segment. A normal swipe steps one
	 * segment down and clamps, so at the bottom the camera is sent again to the same segment.
	 */
	private void lteMineMoveDown(boolean isStrongSwipe) {
        if(isStrongSwipe) {
            lteMineMoveToBottom();
        } else {
            currentFloor++;

            if (currentFloor > getLTEMaxAvailableSegmentForMove()) currentFloor = getLTEMaxAvailableSegmentForMove();

            moveToSegment(currentFloor);
        }

    }

	/**
	 * A strong upward swipe returns to segment 1 but stays in the mine. Only a normal swipe from
	 * segment 1, or from 0 right after entering, drops below the boundary and leaves through
	 * exitLTEMineLocation, which shows no rate dialog.
	 */
	private void lteMineMoveUp(boolean isStrongSwipe) {
        if(isStrongSwipe) {
            currentFloor = 1;
            moveToSegment(currentFloor);
        } else {
            currentFloor--;

            int bottomBoundary = 1;

            // The clamp to 1 lasts only until exitLTEMineLocation calls setLocationMode, which
            // sets currentFloor to 0.
            if (currentFloor < bottomBoundary) {
                currentFloor = bottomBoundary;
                exitLTEMineLocation();
            } else {
                moveToSegment(currentFloor);
            }
        }
    }

	/**
	 * For example, currentFloor 4 with a limit of 4 becomes 5, is clamped back to 4, and
	 * moveToSegment(4) runs. With a limit of 0 every normal swipe stays at 0.
	 */
	private void mineMoveDown(boolean isStrongSwipe) {
        if(isStrongSwipe) {
            mineMoveToBottom();
        } else {
            currentFloor++;

            if (currentFloor > getMaxAvailableSegmentForMove()) currentFloor = getMaxAvailableSegmentForMove();

            moveToSegment(currentFloor);
		}
    }

	/**
	 * Same stepping as the LTE version, but leaving the main mine can also schedule the rate
	 * dialog.
	 */
	private void mineMoveUp(boolean isStrongSwipe) {
        if(isStrongSwipe) {
            currentFloor = 1;
            moveToSegment(currentFloor);
        } else {
            currentFloor--;

            int bottomBoundary = 1;

            if (currentFloor < bottomBoundary) {
                currentFloor = bottomBoundary;
                exitMineLocation();

                // After the exit starts, a player who has not rated yet, and whose rate dialog
                // reports isHooked, gets showRateDialog through libGDX's shared Timer one second
                // later rather than during the swipe.
                if(!GameApp.getInstance().getPlayerData().isRated()) {
                    if (GameApp.getInstance().getDialogManager().getRateDialog().isHooked()) {
                        final Timer.Task task = new Timer.Task() {
                            @Override
                            public void run () {
                                GameApp.getInstance().getDialogManager().showRateDialog();
                            }
                        };

                        final Timer timer = Timer.instance();
                        timer.scheduleTask(task, 1);
                    }
                }
            } else {
                moveToSegment(currentFloor);
            }
        }
    }

	/**
	 * Steps one floor down and clamps to the last floor index, floorsAmount - 1. With 0 floors the
	 * clamp gives -1, and moveToFloor then takes its empty-base branch, which ignores the index.
	 */
	private void moveBaseBuildingDown() {
		currentFloor++;
		if(currentFloor > (GameApp.getInstance().getBaseBuildingController().getFloorsAmount() - 1)) {
			currentFloor = (GameApp.getInstance().getBaseBuildingController().getFloorsAmount() - 1);
		}

		moveToFloor(currentFloor);
	}

	/**
	 * Going above floor 0 leaves the base through exitBaseBuilding instead of moving the camera.
	 */
	private void moveBaseBuildingUp() {
		currentFloor--;
		if(currentFloor < 0) {
			currentFloor = 0;
			exitBaseBuilding();
		} else {
			moveToFloor(currentFloor);
		}
	}

	/**
	 * Clamps against the bunker's floor list size. With 3 floors, a swipe from index 2 stays at 2
	 * and targets that floor again. moveToBunkerFloor also writes the index back into
	 * currentFloor.
	 */
	private void moveBunkerBuildingDown() {
        currentFloor++;
        if(currentFloor >= GameApp.getInstance().getBunkerBuildingController().getFloors().size) {
            currentFloor = GameApp.getInstance().getBunkerBuildingController().getFloors().size - 1;
        }

        moveToBunkerFloor(currentFloor);
    }

	/**
	 * From index 0, one upward swipe leaves the bunker through exitBunkerBuilding.
	 */
	private void moveBunkerBuildingUp() {
        currentFloor--;
        if(currentFloor < 0) {
            currentFloor = 0;
            exitBunkerBuilding();
        } else {
            moveToBunkerFloor(currentFloor);
        }
    }

	/**
	 * Same clamping against the docks line count. moveToDocksLine does not store the index, so the
	 * increment here is what keeps currentFloor in step.
	 */
	private void moveDocksBuildingDown () {
		currentFloor++;
		if (currentFloor >= GameApp.getInstance().getDocksController().getDocksLines().size) {
			currentFloor = GameApp.getInstance().getDocksController().getDocksLines().size - 1;
		}

		moveToDocksLine(currentFloor);
	}

	private void moveDocksBuildingUp () {
		currentFloor--;
		if (currentFloor < 0) {
			currentFloor = 0;
			exitDocksBuilding();
		} else {
			moveToDocksLine(currentFloor);
		}
	}

	/**
	 * Clamps against the number of office labs; moveToOfficeLab leaves currentFloor as set here.
	 */
	private void moveOfficeBuildingDown() {
        currentFloor++;
        if(currentFloor >= GameApp.getInstance().getOfficeBuildingController().getOfficeLabs().size) {
            currentFloor = GameApp.getInstance().getOfficeBuildingController().getOfficeLabs().size - 1;
        }

        moveToOfficeLab(currentFloor);
    }

	/**
	 * From lab 0, an upward swipe leaves the office through exitOfficeBuilding.
	 */
	private void moveOfficeBuildingUp() {
        currentFloor--;
        if(currentFloor < 0) {
            currentFloor = 0;
            exitOfficeBuilding();
        } else {
            moveToOfficeLab(currentFloor);
        }
    }

	/**
	 * Clamps against the number of station lines; moveToStationLine leaves currentFloor as set
	 * here.
	 */
	private void moveStationBuildingDown() {
        currentFloor++;
        if(currentFloor >= GameApp.getInstance().getStationBuildingController().getStationLines().size) {
            currentFloor = GameApp.getInstance().getStationBuildingController().getStationLines().size - 1;
        }

        moveToStationLine(currentFloor);
    }

	private void moveStationBuildingUp() {
        currentFloor--;
        if(currentFloor < 0) {
            currentFloor = 0;
            exitStationBuilding();
        } else {
            moveToStationLine(currentFloor);
        }
    }

	/**
	 * Also used by strong downward swipes. It sets currentFloor before moving, so later single
	 * steps start from the bottom.
	 */
	public void lteMineMoveToBottom() {
        currentFloor = getLTEMaxAvailableSegmentForMove();
        moveToSegment(currentFloor);
    }

	/**
	 * Main-mine counterpart of lteMineMoveToBottom.
	 */
	public void mineMoveToBottom() {
		currentFloor = getMaxAvailableSegmentForMove();
		moveToSegment(currentFloor);
	}

	/**
	 * Forwards a drag to the camera controller unless movement is disabled, which the mode
	 * switches do while they run.
	 */
	public void moveByDrag(float x, float y) {
		if(moveDisabled) {
			return;
		}
		GameApp.getInstance().getCameraController().drag(x, y);
	}

	/**
	 * Unlike moveToFloor, it stores the index as currentFloor and has no empty-base branch.
	 */
	public void moveToBaseBuildingFloor(int index) {
        this.currentFloor = index;
        float worldY = GameApp.getInstance().getBaseBuildingController().getFloorCameraY(this.currentFloor);
        GameApp.getInstance().getCameraController().moveToY(worldY);
    }

    /**
     * Stores the index before moving, which lets enterBunkerBuildingAndScrollToCurrentFloor leave
     * later swipes starting from the floor it scrolled to.
     */
    public void moveToBunkerFloor(int index) {
        this.currentFloor = index;
        float worldY = GameApp.getInstance().getBunkerBuildingController().getFloorCameraY(index);
        GameApp.getInstance().getCameraController().moveToY(worldY);
    }

	/**
	 * Moves only the camera's Y and leaves currentFloor unchanged, so callers that need the two in
	 * step set it first, as the docks swipe handlers do.
	 */
	public void moveToDocksLine (int index) {
		float cameraWorldPos = GameApp.getInstance().getDocksController().getFloorCameraY(index);
		// take the world y pos
		GameApp.getInstance().getCameraController().moveToY(cameraWorldPos);
	}

	/**
	 * With zero floors the index is not used: the camera goes to the base renderer's Y minus 0.4
	 * of a seventh of the viewport height. For example, a viewport height of 700 gives renderer Y
	 * minus 40. Otherwise the index is passed to getFloorCameraY.
	 */
	public void moveToFloor(int index) {
		if(GameApp.getInstance().getBaseBuildingController().getFloorsAmount() == 0) {
			// base is empty
			float worldY = GameApp.getInstance().getBaseBuildingController().getRenderer().getY();
			worldY -= (GameApp.getInstance().getCameraController().getCamera().viewportHeight / 7f) * 0.4f;
			GameApp.getInstance().getCameraController().moveToY(worldY);
			return;
		}
		float cameraWorldPos = GameApp.getInstance().getBaseBuildingController().getFloorCameraY(index);
		// take the world y pos
		GameApp.getInstance().getCameraController().moveToY(cameraWorldPos);
	}

	/**
	 * Like moveToDocksLine, this leaves currentFloor unchanged.
	 */
	public void moveToOfficeLab(int index) {
		float cameraWorldPos = GameApp.getInstance().getOfficeBuildingController().getFloorCameraY(index);
		// take the world y pos
		GameApp.getInstance().getCameraController().moveToY(cameraWorldPos);
	}

	/**
	 * Wraps the two-argument overload with an empty Runnable, because that overload runs onDone
	 * without a null check when the camera arrives.
	 */
	public void moveToSegment(int index) {
		moveToSegment(index, new Runnable() {
            @Override
            public void run() {}
        });
	}

	/**
	 * Like moveToDocksLine, this leaves currentFloor unchanged.
	 */
	public void moveToStationLine(int index) {
        float cameraWorldPos = GameApp.getInstance().getStationBuildingController().getFloorCameraY(index);

        // take the world y pos
        GameApp.getInstance().getCameraController().moveToY(cameraWorldPos);
    }

    /**
     * Routes a swipe to the up or down step for the current location. Swipe types other than 1 and
     * 0 do nothing. OUTSIDE and LTE_OUTSIDE fall through every branch, so swipes there are
     * ignored. Only the two mine locations pass on the strong-swipe flag.
     */
    @EventHandler
	public void onGameSwipe(GameSwipeEvent event) {
		if(this.moveDisabled) return;

		// Compares the stored tutorial step with FINISHED's step number, so every earlier step
		// blocks swipe navigation.
		if(GameApp.getInstance().getPlayerData().getTutorialStep() < GameHelperManager.TutorialStep.FINISHED.getStep()) return;

		// swipe type 1 is up, 0 is down
		if(event.getSwipeType() == 1) {
			if (this.getLocationMode() == LocationMode.UNDERGROUND) {
				mineMoveUp(event.isStrongSwipe());
			} else if (this.getLocationMode() == LocationMode.BASE_BUILDING) {
				moveBaseBuildingUp();
			} else if (this.getLocationMode() == LocationMode.OFFICE_BUILDING) {
                moveOfficeBuildingUp();
            } else if (this.getLocationMode() == LocationMode.STATION_BUILDING) {
                moveStationBuildingUp();
            } else if (this.getLocationMode() == LocationMode.BUNKER_BUILDING) {
                moveBunkerBuildingUp();
            } else if (this.getLocationMode() == LocationMode.LTE_UNDERGROUND) {
                lteMineMoveUp(event.isStrongSwipe());
            } else if (this.getLocationMode() == LocationMode.DOCKS_BUILDING) {
				moveDocksBuildingUp();
			}
		} else if(event.getSwipeType() == 0) {
			if (this.getLocationMode() == LocationMode.UNDERGROUND) {
				mineMoveDown(event.isStrongSwipe());
			} else if (this.getLocationMode() == LocationMode.BASE_BUILDING) {
				moveBaseBuildingDown();
			} else if (this.getLocationMode() == LocationMode.OFFICE_BUILDING) {
                moveOfficeBuildingDown();
            } else if (this.getLocationMode() == LocationMode.STATION_BUILDING) {
                moveStationBuildingDown();
            } else if (this.getLocationMode() == LocationMode.BUNKER_BUILDING) {
                moveBunkerBuildingDown();
            } else if (this.getLocationMode() == LocationMode.LTE_UNDERGROUND) {
                lteMineMoveDown(event.isStrongSwipe());
            } else if (this.getLocationMode() == LocationMode.DOCKS_BUILDING) {
				moveDocksBuildingDown();
			}
		}
	}

	/**
	 * Stores the mode, refreshes the HUD and fires GameModeChangedEvent before any mode-specific
	 * work, so listeners see the change before the analytics event and the level-feature call. LTE
	 * fires OpenLteEvent and calls onLteMode. GAME fires BackToCityEvent and calls onCityMode only
	 * when the player level is at least 11; level 10, for example, skips it.
	 */
	public void setGameMode(GameMode mode) {
		this.gameMode = mode;

		GameApp.getInstance().getHud().updateUiChangeables(mode);

		GameModeChangedEvent event = EventManager.getInstance().obtainEvent(GameModeChangedEvent.class);
		event.setGameMode(mode);
		EventManager.getInstance().fireEvent(event);

		switch (mode) {
			case LTE:
				final OpenLteEvent lteEvent = EventManager.getInstance().obtainEvent(OpenLteEvent.class);
				EventManager.getInstance().fireEvent(lteEvent);
				GameApp.getInstance().getLevelFeatureManager().onLteMode();
				break;
			case GAME:
				final BackToCityEvent backToCityEvent = EventManager.getInstance().obtainEvent(BackToCityEvent.class);
				EventManager.getInstance().fireEvent(backToCityEvent);
				if(GameApp.getInstance().getPlayerData().getLevel() >= 11) GameApp.getInstance().getLevelFeatureManager().onCityMode();
				break;
		}
	}

	/**
	 * Resets currentFloor to 0 on every call, even when the mode does not change. The event gets
	 * the old location before the field is overwritten, so listeners receive both the previous and
	 * the new location.
	 */
	public void setLocationMode(LocationMode locationMode) {
		this.currentFloor = 0;

		LocationChangeEvent event = EventManager.getInstance().obtainEvent(LocationChangeEvent.class);

		event.setPrevLocation(this.location);
		this.location = locationMode;
		event.setLocation(this.location);

		EventManager.getInstance().fireEvent(event);
	}

	/**
	 * Grow-only form: a value lower than the stored one is ignored.
	 */
	public void setRightLinePosition(float rightLinePosition) {
		setRightLinePosition(rightLinePosition, false);
	}

    /**
     * Passes an empty lambda because switchGameMode(Runnable) runs its callback in onComplete
     * without a null check.
     */
    public void switchGameMode() {
		switchGameMode(() -> {});
	}

    /**
     * Switches to LTE mode behind a timed screen effect. Before the effect starts, it disposes any
     * running helper, turns off swipes and drags, locks the camera and disables all clickables and
     * UI elements. The switch itself happens in onHold; onHide, onShow and onComplete are empty,
     * and this method takes no completion callback.
     */
    public void switchLTEMode() {
		if(GameApp.getInstance().getGameHelperManager().getOngoingHelper() != null) {
			GameApp.getInstance().getGameHelperManager().getOngoingHelper().dispose();
		}
		GameApp.getInstance().getNavigationManager().setMoveDisabled(true);

		GameApp.getInstance().getCameraController().lockCamera();

		// set all ui disabled
		GameApp.getInstance().getInteractionManager().disableAllClickables();
		GameApp.getInstance().getInteractionManager().disableAllUIElements();

        // Sets the helper character before the effect; switchGameMode sets a different one.
        GameApp.getInstance().getGameHelperManager().setCharacter("lte-sheriff-tutorial-guy");

		GameApp.getInstance().getEffectsManager().playTimedSequence(0.4f, 0.5f, .15f, new UiEffectsManager.TimedSequenceListener() {
			@Override
			public void onHide () {

			}

			@Override
			public void onShow () {

			}

			@Override
			public void onHold () {
                // Swaps the data manager to the LTE manager first. goUp then leaves a main-game
                // building or mine if the view is in one and returns true; in that case input,
                // camera and mode are restored only when its camera move calls back. When goUp
                // returns false, which happens for OUTSIDE and both LTE locations, the same
                // restore runs at once.
                GameApp.getInstance().setDataManager(GameApp.getInstance().getLteManager());

                if(!goUp(new Runnable() {
                    @Override
                    public void run() {
                        GameApp.getInstance().getInteractionManager().enableAllClickables();
                        GameApp.getInstance().getInteractionManager().enableAllUIElements();
                        GameApp.getInstance().getNavigationManager().setMoveDisabled(false);
                        GameApp.getInstance().getCameraController().unlockCamera();
                        GameApp.getInstance().getCameraController().setVelocity(0,0);
                        // The game mode is set before the location, so GameModeChangedEvent fires
                        // ahead of the LocationChangeEvent to LTE_OUTSIDE.
                        setGameMode(GameMode.LTE);

                        setLocationMode(LocationMode.LTE_OUTSIDE);
                        GameApp.getInstance().getGameScreen().getUiStage().showLteUi();
                    }
                })) {
                    GameApp.getInstance().getInteractionManager().enableAllClickables();
                    GameApp.getInstance().getInteractionManager().enableAllUIElements();
                    GameApp.getInstance().getNavigationManager().setMoveDisabled(false);
                    GameApp.getInstance().getCameraController().unlockCamera();
                    GameApp.getInstance().getCameraController().setVelocity(0,0);
                    setGameMode(GameMode.LTE);

                    setLocationMode(LocationMode.LTE_OUTSIDE);
                    GameApp.getInstance().getGameScreen().getUiStage().showLteUi();
                }
			}

			@Override
			public void onComplete () {

			}
		});
    }

    public void act(float delta) {
    }

	/**
	 * When the move calls back, it sets BASE_BUILDING and posts onDone plus PostEnterBuildingEvent
	 * with Gdx.app.postRunnable, so both run on a later pass of the main loop, after the
	 * LocationChangeEvent. onDone must not be null here.
	 */
	public void enterBaseBuilding(Runnable onDone) {
		GameApp.getInstance().getBuildingsUiManager().hideUpgroundControllerUI();

		BaseBuildingController baseCtrl = GameApp.getInstance().getBaseBuildingController();

		// Despite its name, targetY holds the horizontal target: it starts from the renderer's X
		// and is passed as moveAndZoom's first argument. Its value is X + 100, minus 81.5 scaled
		// by camera viewport width over UI world width, plus a quarter of the camera viewport
		// width. For example, X 500, viewport width 800 and UI world width 400 give 500 + 100 -
		// 163 + 200 = 637.
		float targetY = baseCtrl.getRenderer().getX();
		targetY += 100;

		targetY -= 81.5f * (GameApp.getInstance().getCameraController().getCamera().viewportWidth / GameApp.getInstance().getGameScreen().getUiStage().getViewport().getWorldWidth());

		float entranceWidthInUnits = GameApp.getInstance().getCameraController().getCamera().viewportWidth / 2f;
		targetY += entranceWidthInUnits * 0.5f;

		final EnterBuildingEvent enterBuildingEvent = EventManager.getInstance().obtainEvent(EnterBuildingEvent.class);
		enterBuildingEvent.setBuildingId(baseCtrl.getID());
		EventManager.getInstance().fireEvent(enterBuildingEvent);

		// The vertical target is the renderer's Y minus half of a seventh of the viewport height;
		// a height of 700 gives Y - 50.
		GameApp.getInstance().getCameraController().moveAndZoom(targetY,
                baseCtrl.getRenderer().getY() - (GameApp.getInstance().getCameraController().getCamera().viewportHeight / 7) * 0.5f, 0.5f, 0.2f,
				() -> {
					setLocationMode(LocationMode.BASE_BUILDING);

					Gdx.app.postRunnable(() -> {
						onDone.run();
						final PostEnterBuildingEvent postEnterBuildingEvent = EventManager.getInstance().obtainEvent(PostEnterBuildingEvent.class);
						postEnterBuildingEvent.setBuildingID(baseCtrl.getID());
						EventManager.getInstance().fireEvent(postEnterBuildingEvent);
					});
				}
		);

        // enter() is called once the move has been started, not from the move's callback.
        baseCtrl.enter();
    }

	/**
	 * @param onDone gets called to when gameCamera enters mine (last step in entering mine)
	 */
	public void enterBaseMineLocation(Runnable onDone) {
		// Takes the current mine area from the app and installs it with setMineAreaController
		// before anything else; enterMineLocation instead uses getMineController as it is. The
		// mine config id identifies the mine in both enter events.
		GameApp.getInstance().getBuildingsUiManager().hideUpgroundControllerUI();

        final MineAreaController mine = GameApp.getInstance().getCurrentMineArea();

        GameApp.getInstance().setMineAreaController(mine);

        final EnterBuildingEvent enterBuildingEvent = EventManager.getInstance().obtainEvent(EnterBuildingEvent.class);
        enterBuildingEvent.setBuildingId(mine.getMineConfigData().getId());
        EventManager.getInstance().fireEvent(enterBuildingEvent);

        // X target is the renderer's X, minus 163 scaled by camera viewport width over UI world
        // width and by 0.45, plus 0.45 of half the viewport width. For example, X 500, viewport
        // width 800 and UI width 400 give 500 - 146.7 + 180 = 533.3. The same formula is used by
        // all four mine entries.
        final float mineControllerX = mine.getRenderer().getX() - (163f * (GameApp.getInstance().getCameraController().getCamera().viewportWidth / GameApp.getInstance().getGameScreen().getUiStage().getViewport().getWorldWidth()) * 0.45f) + GameApp.getInstance().getCameraController().getCamera().viewportWidth / 2 * 0.45f;

        // The Y target is the renderer's Y minus 0.45 of a seventh of the viewport height. Mining
        // mode is set on the renderer after the move starts. The cast needs the renderer to be a
        // MineBuilding, or a ClassCastException is thrown.
        GameApp.getInstance().getCameraController().moveAndZoom(mineControllerX,
                mine.getRenderer().getY() - (GameApp.getInstance().getCameraController().getCamera().viewportHeight / 7) * 0.45f, 0.45f, 0.2f, new Runnable() {
            @Override
            public void run() {
                setLocationMode(LocationMode.UNDERGROUND);

                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if(onDone != null) {
                            onDone.run();
                        }

                        final PostEnterBuildingEvent postEnterBuildingEvent = EventManager.getInstance().obtainEvent(PostEnterBuildingEvent.class);
                        postEnterBuildingEvent.setBuildingID(mine.getMineConfigData().getId());
                        EventManager.getInstance().fireEvent(postEnterBuildingEvent);
                    }
                });
            }
        });

        ((MineBuilding)mine.getRenderer()).setMiningMode();
    }

    /**
     * @param onDone gets called to when gameCamera enters Bunker (last step in entering Bunker)
     */
    public void enterBunkerBuilding(Runnable onDone) {
        // Follows the same event and callback order as the base. The X target is the renderer's X
        // minus 81.5 times the viewport ratio, plus a quarter of the viewport width, with no +100
        // offset. The Y target is the camera Y of floor 0, which matches the currentFloor of 0
        // that setLocationMode sets on arrival.
        GameApp.getInstance().getBuildingsUiManager().hideUpgroundControllerUI();

        BunkerBuildingController bunkerBuildingController = GameApp.getInstance().getBunkerBuildingController();

        float worldX = bunkerBuildingController.getRenderer().getX();

        worldX -= 81.5f * (GameApp.getInstance().getCameraController().getCamera().viewportWidth / GameApp.getInstance().getGameScreen().getUiStage().getViewport().getWorldWidth());

        float entranceWidthInUnits = GameApp.getInstance().getCameraController().getCamera().viewportWidth / 2;
        worldX += entranceWidthInUnits * 0.5f;

        float worldCameraY = bunkerBuildingController.getFloorCameraY(0);

        final EnterBuildingEvent enterBuildingEvent = EventManager.getInstance().obtainEvent(EnterBuildingEvent.class);
        enterBuildingEvent.setBuildingId(bunkerBuildingController.getID());
        EventManager.getInstance().fireEvent(enterBuildingEvent);

        GameApp.getInstance().getCameraController().moveAndZoom(worldX, worldCameraY, 0.5f, 0.2f, new Runnable() {
            @Override
            public void run() {
                // update locationMode
                setLocationMode(LocationMode.BUNKER_BUILDING);

                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if(onDone != null) {
                            onDone.run();
                        }

                        final PostEnterBuildingEvent postEnterBuildingEvent = EventManager.getInstance().obtainEvent(PostEnterBuildingEvent.class);
                        postEnterBuildingEvent.setBuildingID(bunkerBuildingController.getID());
                        EventManager.getInstance().fireEvent(postEnterBuildingEvent);
                    }
                });
            }
        });

        // Called once the move has been started, as in enterBaseBuilding.
        bunkerBuildingController.enter();
    }

	/**
	 * @param onDone gets called to when gameCamera enters docks (last step in entering docks)
	 */
	public void enterDocksBuilding (Runnable onDone) {
		// Same as the bunker, but 100 is added to the X target first. For example, X 500, ratio 2
		// and viewport width 800 give 500 + 100 - 163 + 200 = 637.
		GameApp.getInstance().getBuildingsUiManager().hideUpgroundControllerUI();

		DocksBuildingController docksBuildingController = GameApp.getInstance().getDocksController();

		float worldX = docksBuildingController.getRenderer().getX();

		worldX += 100;
		worldX -= 81.5f * (GameApp.getInstance().getCameraController().getCamera().viewportWidth / GameApp.getInstance().getGameScreen().getUiStage().getViewport().getWorldWidth());

		float entranceWidthInUnits = GameApp.getInstance().getCameraController().getCamera().viewportWidth / 2;
		worldX += entranceWidthInUnits * 0.5f;

		float worldCameraY = docksBuildingController.getFloorCameraY(0);

		final EnterBuildingEvent enterBuildingEvent = EventManager.getInstance().obtainEvent(EnterBuildingEvent.class);
		enterBuildingEvent.setBuildingId(docksBuildingController.getID());
		EventManager.getInstance().fireEvent(enterBuildingEvent);

		GameApp.getInstance().getCameraController().moveAndZoom(worldX, worldCameraY, 0.5f, 0.2f, new Runnable() {
			@Override
			public void run() {
				// update locationMode
				setLocationMode(LocationMode.DOCKS_BUILDING);

				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						if (onDone != null) {
							onDone.run();
						}

						final PostEnterBuildingEvent postEnterBuildingEvent = EventManager.getInstance().obtainEvent(PostEnterBuildingEvent.class);
						postEnterBuildingEvent.setBuildingID(docksBuildingController.getID());
						EventManager.getInstance().fireEvent(postEnterBuildingEvent);
					}
				});
			}
		});

		docksBuildingController.enter();
	}

	/**
	 * @param onDone gets called to when gameCamera enters mine (last step in entering mine)
	 */
	public void enterLTEBaseMineLocation(Runnable onDone) {
        // LTE counterpart of enterBaseMineLocation. It hides the LTE above-ground UI, passes the
        // LTE mine controller it just got back to setLteMineAreaController, uses the same X and Y
        // formulas and sets LTE_UNDERGROUND on arrival. Its renderer is cast to MineAreaActor for
        // setMiningMode.
        GameApp.getInstance().getBuildingsUiManager().hideLTEUpGroundBuildingsUI();

        final LTEMineAreaController mine = GameApp.getInstance().getLteMineAreaController();

        GameApp.getInstance().setLteMineAreaController(mine);

        final EnterBuildingEvent enterBuildingEvent = EventManager.getInstance().obtainEvent(EnterBuildingEvent.class);
        enterBuildingEvent.setBuildingId(mine.getMineConfigData().getId());
        EventManager.getInstance().fireEvent(enterBuildingEvent);

        final float mineControllerX = mine.getRenderer().getX() - (163f * (GameApp.getInstance().getCameraController().getCamera().viewportWidth / GameApp.getInstance().getGameScreen().getUiStage().getViewport().getWorldWidth()) * 0.45f) + GameApp.getInstance().getCameraController().getCamera().viewportWidth / 2 * 0.45f;

        GameApp.getInstance().getCameraController().moveAndZoom(mineControllerX,
                mine.getRenderer().getY() - (GameApp.getInstance().getCameraController().getCamera().viewportHeight / 7) * 0.45f, 0.45f, 0.2f, new Runnable() {
                    @Override
                    public void run() {
                        setLocationMode(LocationMode.LTE_UNDERGROUND);

                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                if(onDone != null) {
                                    onDone.run();
                                }

                                final PostEnterBuildingEvent postEnterBuildingEvent = EventManager.getInstance().obtainEvent(PostEnterBuildingEvent.class);
                                postEnterBuildingEvent.setBuildingID(mine.getMineConfigData().getId());
                                EventManager.getInstance().fireEvent(postEnterBuildingEvent);
                            }
                        });
                    }
                });

        ((MineAreaActor)mine.getRenderer()).setMiningMode();
    }

    /**
     * Same steps as enterLTEBaseMineLocation, except that it does not call
     * setLteMineAreaController.
     */
    public void enterLTEMineLocation(Runnable onDone) {
        GameApp.getInstance().getBuildingsUiManager().hideLTEUpGroundBuildingsUI();

        final LTEMineAreaController mine = GameApp.getInstance().getLteMineAreaController();

        final EnterBuildingEvent enterBuildingEvent = EventManager.getInstance().obtainEvent(EnterBuildingEvent.class);
        enterBuildingEvent.setBuildingId(mine.getMineConfigData().getId());
        EventManager.getInstance().fireEvent(enterBuildingEvent);

        final float mineControllerX = mine.getRenderer().getX() - (163f * (GameApp.getInstance().getCameraController().getCamera().viewportWidth / GameApp.getInstance().getGameScreen().getUiStage().getViewport().getWorldWidth()) * 0.45f) + GameApp.getInstance().getCameraController().getCamera().viewportWidth / 2 * 0.45f;

        GameApp.getInstance().getCameraController().moveAndZoom(mineControllerX,
                mine.getRenderer().getY() - (GameApp.getInstance().getCameraController().getCamera().viewportHeight / 7) * 0.45f, 0.45f, 0.2f, new Runnable() {
            @Override
            public void run() {
                setLocationMode(LocationMode.LTE_UNDERGROUND);

                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if(onDone != null) {
                            onDone.run();
                        }

                        final PostEnterBuildingEvent postEnterBuildingEvent = EventManager.getInstance().obtainEvent(PostEnterBuildingEvent.class);
                        postEnterBuildingEvent.setBuildingID(mine.getMineConfigData().getId());
                        EventManager.getInstance().fireEvent(postEnterBuildingEvent);
                    }
                });
            }
        });

        ((MineAreaActor)mine.getRenderer()).setMiningMode();
    }

    /**
     * @param onDone gets called to when gameCamera enters mine (last step in entering mine)
     */
    public void enterMineLocation(Runnable onDone) {
        // Enters the mine currently held by getMineController without replacing it. The camera
        // formulas, the events and the MineBuilding cast match enterBaseMineLocation.
        GameApp.getInstance().getBuildingsUiManager().hideUpgroundControllerUI();

        final MineAreaController mine = GameApp.getInstance().getMineController();

        final EnterBuildingEvent enterBuildingEvent = EventManager.getInstance().obtainEvent(EnterBuildingEvent.class);
        enterBuildingEvent.setBuildingId(mine.getMineConfigData().getId());
        EventManager.getInstance().fireEvent(enterBuildingEvent);

        final float mineControllerX = mine.getRenderer().getX() - (163f * (GameApp.getInstance().getCameraController().getCamera().viewportWidth / GameApp.getInstance().getGameScreen().getUiStage().getViewport().getWorldWidth()) * 0.45f) + GameApp.getInstance().getCameraController().getCamera().viewportWidth / 2 * 0.45f;

        GameApp.getInstance().getCameraController().moveAndZoom(mineControllerX,
                mine.getRenderer().getY() - (GameApp.getInstance().getCameraController().getCamera().viewportHeight / 7) * 0.45f, 0.45f, 0.2f, new Runnable() {
            @Override
            public void run() {
                setLocationMode(LocationMode.UNDERGROUND);

                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if(onDone != null) {
                            onDone.run();
                        }

                        final PostEnterBuildingEvent postEnterBuildingEvent = EventManager.getInstance().obtainEvent(PostEnterBuildingEvent.class);
                        postEnterBuildingEvent.setBuildingID(mine.getMineConfigData().getId());
                        EventManager.getInstance().fireEvent(postEnterBuildingEvent);
                    }
                });
            }
        });

        ((MineBuilding)mine.getRenderer()).setMiningMode();
    }

    /**
     * @param onDone gets called to when gameCamera enters the office (last step in entering the office)
     */
    public void enterOfficeBuilding(Runnable onDone) {
        // Uses the bunker's X formula with no extra offset, and the camera Y of floor 0.
        GameApp.getInstance().getBuildingsUiManager().hideUpgroundControllerUI();

        OfficeBuildingController officeBuildingController = GameApp.getInstance().getOfficeBuildingController();

        float worldX = officeBuildingController.getRenderer().getX();

        worldX -= 81.5f * (GameApp.getInstance().getCameraController().getCamera().viewportWidth / GameApp.getInstance().getGameScreen().getUiStage().getViewport().getWorldWidth());

        float entranceWidthInUnits = GameApp.getInstance().getCameraController().getCamera().viewportWidth / 2;
        worldX += entranceWidthInUnits * 0.5f;

        float worldCameraY = officeBuildingController.getFloorCameraY(0);

        final EnterBuildingEvent enterBuildingEvent = EventManager.getInstance().obtainEvent(EnterBuildingEvent.class);
        enterBuildingEvent.setBuildingId(officeBuildingController.getID());
        EventManager.getInstance().fireEvent(enterBuildingEvent);

        GameApp.getInstance().getCameraController().moveAndZoom(worldX, worldCameraY, 0.5f, 0.2f, new Runnable() {
            @Override
            public void run() {
                // update locationMode
                setLocationMode(LocationMode.OFFICE_BUILDING);

                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (onDone != null) {
                            onDone.run();
                        }

                        final PostEnterBuildingEvent postEnterBuildingEvent = EventManager.getInstance().obtainEvent(PostEnterBuildingEvent.class);
                        postEnterBuildingEvent.setBuildingID(officeBuildingController.getID());
                        EventManager.getInstance().fireEvent(postEnterBuildingEvent);
                    }
                });
            }
        });

        officeBuildingController.enter();
    }

    /**
     * @param onDone gets called to when gameCamera enters the station (last step in entering the station)
     */
    public void enterStationBuilding(Runnable onDone) {
        // Adds 200 to the renderer's X before the shared offsets. For example, X 500, ratio 2 and
        // viewport width 800 give 500 + 200 - 163 + 200 = 737.
        GameApp.getInstance().getBuildingsUiManager().hideUpgroundControllerUI();

        StationBuildingController controller = GameApp.getInstance().getStationBuildingController();

        float worldX = controller.getRenderer().getX();

        worldX += 200;
        worldX -= 81.5f * (GameApp.getInstance().getCameraController().getCamera().viewportWidth / GameApp.getInstance().getGameScreen().getUiStage().getViewport().getWorldWidth());

        float entranceWidthInUnits = GameApp.getInstance().getCameraController().getCamera().viewportWidth / 2;
        worldX += entranceWidthInUnits * 0.5f;

        float worldCameraY = controller.getFloorCameraY(0);

        final EnterBuildingEvent enterBuildingEvent = EventManager.getInstance().obtainEvent(EnterBuildingEvent.class);
        enterBuildingEvent.setBuildingId(controller.getID());
        EventManager.getInstance().fireEvent(enterBuildingEvent);

        GameApp.getInstance().getCameraController().moveAndZoom(worldX, worldCameraY, 0.5f, 0.2f, new Runnable() {
            @Override
            public void run() {
                // update locationMode
                setLocationMode(LocationMode.STATION_BUILDING);

                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (onDone != null) {
                            onDone.run();
                        }

                        final PostEnterBuildingEvent postEnterBuildingEvent = EventManager.getInstance().obtainEvent(PostEnterBuildingEvent.class);
                        postEnterBuildingEvent.setBuildingID(controller.getID());
                        EventManager.getInstance().fireEvent(postEnterBuildingEvent);
                    }
                });
            }
        });

        controller.enter();
    }

    /**
     * Sets OUTSIDE before the camera starts moving, so swipes during the move already see the
     * outside location and currentFloor is back at 0. The camera heads for (0, 0). exit() and
     * ExitToCity run right after the move is started, and onDone, which may be null, runs from the
     * move's callback.
     */
    public void exitBaseBuilding(Runnable onDone) {
        // set mode switch
        setLocationMode(LocationMode.OUTSIDE);

        BaseBuildingController baseBuildingController = GameApp.getInstance().getBaseBuildingController();

        GameApp.getInstance().getCameraController().getViewport().getWorldWidth();
        GameApp.getInstance().getCameraController().moveAndZoom(0, 0, 1f, 0.2f, new Runnable() {
            @Override
            public void run() {
                if (onDone != null) {
                    onDone.run();
                }
            }
        });

        baseBuildingController.exit();

        EventManager.quickFire(ExitToCity.class);
    }

    /**
     * X target is the renderer's X plus getWidth2(), plus 400, minus half the viewport width. For
     * example, X 1000, getWidth2 300 and viewport width 800 give 1000 + 300 + 400 - 400 = 1300.
     */
    public void exitBunkerBuilding(Runnable onDone) {
        // set mode switch
        setLocationMode(LocationMode.OUTSIDE);

        BunkerBuildingController bunkerBuildingController = GameApp.getInstance().getBunkerBuildingController();

        float worldX = bunkerBuildingController.getRenderer().getX() + bunkerBuildingController.getRenderer().getWidth2() + 400 - GameApp.getInstance().getCameraController().getCamera().viewportWidth / 2 * 1f;

        GameApp.getInstance().getCameraController().moveAndZoom(worldX, 0, 1f, 0.2f, new Runnable() {
            @Override
            public void run() {
                if (onDone != null) {
                    onDone.run();
                }
            }
        });

        bunkerBuildingController.exit();

        EventManager.quickFire(ExitToCity.class);
    }

	/**
	 * Targets the docks renderer's X with Y 0, in the same order of steps as the other building
	 * exits.
	 */
	public void exitDocksBuilding (Runnable onDone) {
		// set mode switch
		setLocationMode(LocationMode.OUTSIDE);

		DocksBuildingController docksBuildingController = GameApp.getInstance().getDocksController();

		float worldX = docksBuildingController.getRenderer().getX();

		GameApp.getInstance().getCameraController().moveAndZoom(worldX, 0, 1f, 0.2f, new Runnable() {
			@Override
			public void run() {
				if (onDone != null) {
					onDone.run();
				}
			}
		});

		docksBuildingController.exit();

		EventManager.quickFire(ExitToCity.class);
	}

    /**
     * Sets LTE_OUTSIDE rather than OUTSIDE and fires neither ExitToCity nor PostExitToCity. The
     * renderer is put back in base mode through a MineAreaActor cast right after the move starts.
     */
    public void exitLTEMineLocation(Runnable onDone) {
        // set mode switch
        setLocationMode(LocationMode.LTE_OUTSIDE);

        BaseController baseController = GameApp.getInstance().getLteMineAreaController();

        float worldX = baseController.getRenderer().getX();

        // A renderer X below half the viewport's world width snaps the camera X to 0. With a world
        // width of 800, X 300 becomes 0 and X 900 stays 900.
        worldX = worldX < GameApp.getInstance().getCameraController().getViewport().getWorldWidth() / 2 ? 0 : worldX;

        GameApp.getInstance().getCameraController().moveAndZoom(worldX, 0, 1f, 0.2f, new Runnable() {
            @Override
            public void run() {
                if (onDone != null) {
                    onDone.run();
                }
            }
        });

        ((MineAreaActor)baseController.getRenderer()).setBaseMode();
    }

    /**
     * Order of effects: LocationChangeEvent to OUTSIDE, base mode on the MineBuilding renderer,
     * then ExitToCity right away. After the camera move calls back, onDone runs, followed by
     * PostExitToCity.
     */
    public void exitMineLocation(Runnable onDone) {
        // set mode switch
        setLocationMode(LocationMode.OUTSIDE);

        BaseController baseController = GameApp.getInstance().getMineController();

        float worldX = baseController.getRenderer().getX();

        // Same snap to 0 as exitLTEMineLocation, for renderers within the first half of the world
        // width.
        worldX = worldX < GameApp.getInstance().getCameraController().getViewport().getWorldWidth() / 2 ? 0 : worldX;


        GameApp.getInstance().getCameraController().moveAndZoom(worldX, 0, 1f, 0.2f, new Runnable() {
            @Override
            public void run() {
                if (onDone != null) {
                    onDone.run();
                }

                EventManager.quickFire(PostExitToCity.class);
            }
        });



        ((MineBuilding)baseController.getRenderer()).setBaseMode();

        EventManager.quickFire(ExitToCity.class);
    }

    /**
     * Uses the same X formula as the bunker exit: X + getWidth2() + 400 minus half the viewport
     * width.
     */
    public void exitOfficeBuilding(Runnable onDone) {
        // set mode switch
        setLocationMode(LocationMode.OUTSIDE);

        OfficeBuildingController officeBuildingController = GameApp.getInstance().getOfficeBuildingController();

        float worldX = officeBuildingController.getRenderer().getX() + officeBuildingController.getRenderer().getWidth2() + 400 - GameApp.getInstance().getCameraController().getCamera().viewportWidth / 2 * 1f;

        GameApp.getInstance().getCameraController().moveAndZoom(worldX, 0, 1f, 0.2f, new Runnable() {
            @Override
            public void run() {
                if (onDone != null) {
                    onDone.run();
                }
            }
        });

        officeBuildingController.exit();

        EventManager.quickFire(ExitToCity.class);
    }

    /**
     * Targets the station renderer's X with Y 0, followed by exit() and ExitToCity.
     */
    public void exitStationBuilding(Runnable onDone) {
        // set mode switch
        setLocationMode(LocationMode.OUTSIDE);

        StationBuildingController stationBuildingController = GameApp.getInstance().getStationBuildingController();

        float worldX = stationBuildingController.getRenderer().getX();

        GameApp.getInstance().getCameraController().moveAndZoom(worldX, 0, 1f, 0.2f, new Runnable() {
            @Override
            public void run() {
                if (onDone != null) {
                    onDone.run();
                }
            }
        });

        stationBuildingController.exit();

        EventManager.quickFire(ExitToCity.class);
    }

    /**
     * Leaves whichever main-game building or mine is active and returns true. For OUTSIDE,
     * LTE_OUTSIDE and LTE_UNDERGROUND it does nothing and returns false, which tells switchLTEMode
     * to restore at once. The location is read, and the exit called, through the app's navigation
     * manager. onDone may be null because every exit it calls checks it.
     */
    public boolean goUp(Runnable onDone) {
        if (GameApp.getInstance().getNavigationManager().getLocationMode() == LocationMode.UNDERGROUND) {
            GameApp.getInstance().getNavigationManager().exitMineLocation(onDone);
            return true;
        } else if (GameApp.getInstance().getNavigationManager().getLocationMode() == LocationMode.OFFICE_BUILDING) {
            GameApp.getInstance().getNavigationManager().exitOfficeBuilding(onDone);
            return true;
        } else if(GameApp.getInstance().getNavigationManager().getLocationMode() == LocationMode.BUNKER_BUILDING) {
            GameApp.getInstance().getNavigationManager().exitBunkerBuilding(onDone);
            return true;
        } else if(GameApp.getInstance().getNavigationManager().getLocationMode() == LocationMode.STATION_BUILDING) {
            GameApp.getInstance().getNavigationManager().exitStationBuilding(onDone);
            return true;
        } else if(GameApp.getInstance().getNavigationManager().getLocationMode() == LocationMode.BASE_BUILDING) {
        	GameApp.getInstance().getNavigationManager().exitBaseBuilding(onDone);
			return true;
		} else if(GameApp.getInstance().getNavigationManager().getLocationMode() == LocationMode.DOCKS_BUILDING) {
            GameApp.getInstance().getNavigationManager().exitDocksBuilding(onDone);
            return true;
        }

        return false;
    }

    /**
     * Stores the index as currentFloor, turns it into a camera Y with getSegmentCameraY and moves
     * there. onDone runs from the camera move's callback and must be non-null.
     */
    public void moveToSegment(int index, Runnable onDone) {
        this.currentFloor = index;

        float worldY = getSegmentCameraY(index);

        GameApp.getInstance().getCameraController().moveToY(worldY, new Runnable() {
            @Override
            public void run() {
                onDone.run();
            }
        });
    }

    /**
     * With a stored value of 500, a call with 400 keeps 500 and a call with 600 stores 600. A call
     * with 400 and override true stores 400.
     */
    public void setRightLinePosition(float rightLinePosition, boolean override) {
		if(rightLinePosition > this.rightLinePosition || override) {
			this.rightLinePosition = rightLinePosition;
		}
	}

    /**
     * Switches back to GAME behind the same timed effect as switchLTEMode, with the same disposal
     * and input lock up front. callback runs in onComplete and must be non-null.
     */
    public void switchGameMode(Runnable callback) {
		if(GameApp.getInstance().getGameHelperManager().getOngoingHelper() != null) {
			GameApp.getInstance().getGameHelperManager().getOngoingHelper().dispose();
		}
		GameApp.getInstance().getNavigationManager().setMoveDisabled(true);

		GameApp.getInstance().getCameraController().lockCamera();

		// set all ui disabled
		GameApp.getInstance().getInteractionManager().disableAllClickables();
		GameApp.getInstance().getInteractionManager().disableAllUIElements();

        GameApp.getInstance().getGameHelperManager().setCharacter("tutorial-guy");

		GameApp.getInstance().getEffectsManager().playTimedSequence(0.4f, 0.5f, .15f, new UiEffectsManager.TimedSequenceListener() {
    		@Override
    		public void onHide () {

    		}

    		@Override
    		public void onShow () {

    		}

    		@Override
    		public void onHold () {
    			// Swaps the data manager back to the game data. Only LTE_UNDERGROUND is left with
    			// a camera move, so the restore waits for exitLTEMineLocation, which first sets
    			// LTE_OUTSIDE; listeners then see two LocationChangeEvents. Every other location,
    			// including a main-game building, is restored at once and set straight to OUTSIDE.
    			GameApp.getInstance().setDataManager(GameApp.getInstance().getGameData());

				if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_UNDERGROUND) {
					GameApp.getInstance().getNavigationManager().exitLTEMineLocation(new Runnable() {
						@Override
						public void run() {
							GameApp.getInstance().getCameraController().setVelocity(0,0);
							GameApp.getInstance().getInteractionManager().enableAllClickables();
							GameApp.getInstance().getInteractionManager().enableAllUIElements();

							GameApp.getInstance().getNavigationManager().setMoveDisabled(false);
							GameApp.getInstance().getCameraController().unlockCamera();

							// Game mode before location here too, so GameModeChangedEvent comes
							// before the LocationChangeEvent to OUTSIDE.
							setGameMode(GameMode.GAME);
							setLocationMode(LocationMode.OUTSIDE);
							GameApp.getInstance().getGameScreen().getUiStage().showGameUi();
						}
					});
				} else {
					GameApp.getInstance().getInteractionManager().enableAllClickables();
					GameApp.getInstance().getInteractionManager().enableAllUIElements();
					GameApp.getInstance().getNavigationManager().setMoveDisabled(false);
					GameApp.getInstance().getCameraController().unlockCamera();
					GameApp.getInstance().getCameraController().setVelocity(0,0);
					setGameMode(GameMode.GAME);
					setLocationMode(LocationMode.OUTSIDE);
					GameApp.getInstance().getGameScreen().getUiStage().showGameUi();
				}
			}

    		// Runs after onHold's work has been set in motion; when the restore waits on a camera
    		// move, it may not have finished yet.
    		@Override
    		public void onComplete () {
                callback.run();
    		}
    	});
    }

    /**
     * Enters the bunker and, in the posted post-enter step, moves to the bunker controller's
     * current floor index. Doing it there matters: arrival calls setLocationMode, which would
     * reset currentFloor to 0 after any earlier move.
     */
    public void enterBunkerBuildingAndScrollToCurrentFloor() {
        enterBunkerBuilding(() -> {
            moveToBunkerFloor(GameApp.getInstance().getBunkerBuildingController().getCurrentFloorIndex());
	    });
    }


    public float getBottomLinePosition () {
        return bottomLinePosition;
    }

    public int getCurrentFloor () {
        return currentFloor;
    }

    public GameMode getGameMode () {
        return gameMode;
    }

    public LocationMode getLocationMode () {
        return location;
    }

    public float getLteRightLinePosition () {
        return lteRightLinePosition;
    }

    public float getRightLinePosition () {
        return rightLinePosition;
    }

    /**
     * Maps a segment index to a camera Y from the game renderer's ground Y. Each segment sits 210
     * below the previous one, and 105 is added. With ground Y 0, index 1 gives -105, index 3 gives
     * -525 and index 0 gives 105.
     */
    public float getSegmentCameraY(int index) {
        final float mineOffset = GameApp.getInstance().getGameScreen().getGameRenderer().getGroundY();
        final float segmentHeight = 210f;
        final float offset = 105f;

        return mineOffset - index * segmentHeight + offset;
    }

    public boolean isMoveDisabled () {
        return moveDisabled;
    }

    public void setBottomLinePosition (float bottomLinePosition) {
        this.bottomLinePosition = bottomLinePosition;
    }

    public void setCurrentFloor (int currentFloor) {
        this.currentFloor = currentFloor;
    }

    public void setLteRightLinePosition (float lteRightLinePosition) {
        this.lteRightLinePosition = lteRightLinePosition;
    }

    public void setMoveDisabled (boolean moveDisabled) {
        this.moveDisabled = moveDisabled;
    }

    /**
     * The nine places the view can be; onGameSwipe acts on seven of them, and goUp exits six.
     */
    public static enum LocationMode {
		OUTSIDE, UNDERGROUND, LTE_OUTSIDE, LTE_UNDERGROUND, BASE_BUILDING, OFFICE_BUILDING, STATION_BUILDING, BUNKER_BUILDING, DOCKS_BUILDING
	}
}
