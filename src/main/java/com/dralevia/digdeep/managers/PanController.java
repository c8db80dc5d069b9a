/*
 * Drives the game camera through three stage actors. content holds the base position, and the
 * alpha of its colour holds the zoom; offsetX and offsetY hold a shake offset that is added on
 * top. syncActorsToPosition copies the sum into the camera and the world audio listener, and the
 * actors must first be added with addActorsToStage for their tweens to run. The transitioning flag
 * makes animatePanTo and animateTo ignore new requests until the running move ends, unless an
 * overlay is open. The locks stop updateFollow from moving the camera.
 */
package com.dralevia.digdeep.managers;

import view.GameViewport;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.dralevia.digdeep.audio.WwiseController;
import com.dralevia.digdeep.utils.PulseInterpolation;

import camera.BaseCamera;
import camera.GameCamera;

import app.game.GameScreen;

import math.Easing;
import math.RandomUtils;

import actions.ActionFactory;

public class PanController {

	private final GameViewport owner;
	private final BaseCamera camera;
	Actor content;
	private boolean horizontalLocked;
	private boolean verticalLocked;
	private boolean transitioning;

	Actor offsetX = new Actor();
	Actor offsetY = new Actor();

	public PanController (GameViewport owner) {
		this.owner = owner;
		camera = owner.getCamera();

		// A new Actor's colour is opaque white, so the zoom read from its alpha starts at 1.
		content = new Actor();
	}

	public void syncActorsToPosition () {
		float x = content.getX() + offsetX.getX();
		float y = content.getY() + offsetY.getY();
		float zoom = content.getColor().a;

		// camera must be a GameCamera, or the zoom cast below throws ClassCastException.
		owner.getCamera().position.x = x;
		owner.getCamera().position.y = y;
		((GameCamera)camera).zoom = zoom;

		GameScreen.getContext().getAudio().setPosition(WwiseController.WORLD_LISTENER, x, y, zoom);
	}

	public void addActorsToStage () {
		Group stage = GameScreen.getContext().getGameUi().getStage().getRoot();

		// Actions only run on actors the stage acts on, so without this step no pan, zoom or shake
		// takes effect.
		stage.addActor(content);
		stage.addActor(offsetX);
		stage.addActor(offsetY);

	}

	public void finishMove () {
		// Clearing the actions drops the pending run step of animatePanTo, so its callback never
		// fires; this method restores the lock, the clicks and the flag itself.
		content.clearActions();
		unlockHorizontal();
		GameScreen.getContext().getInputManager().enableClick();
		transitioning = false;
	}

	public void animatePanTo (float x, float y, float z, float time, Runnable callback) {
		// While a move runs, new requests are dropped. With an overlay present they start anyway
		// and run alongside the current move.
		if (transitioning && GameScreen.getContext().getGameUi().getOverlay() == null) {
			return;
		}
		transitioning = true;

		lockHorizontal();
		GameScreen.getContext().getInputManager().disableClick();

		content.addAction(ActionFactory.sequence(
			ActionFactory.parallel(ActionFactory.alphaEased(z, time, Easing.pan), ActionFactory.moveTo(x, y, time, Easing.pan)),
			ActionFactory.delay(0.1f), ActionFactory.run(new Runnable() {
				@Override
				public void run () {

					// The flag is cleared before callback, so a callback can chain a new pan.
					// animateTo clears it after its callback, so a move started from that callback
					// is dropped unless an overlay is open.
					unlockHorizontal();
					GameScreen.getContext().getInputManager().enableClick();
					transitioning = false;
					callback.run();
				}
			})
		));
	}

	public void animateTo (float x, float y, Runnable callback, float time) {
		if (transitioning && GameScreen.getContext().getGameUi().getOverlay() == null) {
			return;
		}
		transitioning = true;

		content.addAction(ActionFactory.wrap(ActionFactory.sequence(
			ActionFactory.moveTo(x, y, time, Easing.move),
			ActionFactory.delay(0.1f), ActionFactory.run(new Runnable() {
				@Override
				public void run () {

					callback.run();
					transitioning = false;
				}
			})
		)));
	}

	public void updateFollow (float x, float y) {
		// Following stays off until the tutorial step reaches the FINISHED index, and while either
		// axis is locked.
		if(GameScreen.getContext().getGameHelperManager().getTutorialStep() < GameHelperManager.GameHelperStep.FINISHED.getIndex()){
			return;
		}

		if(horizontalLocked || verticalLocked) {
			return;
		}

		if(GameScreen.getContext().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND ||
			GameScreen.getContext().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BASE_BUILDING ||
			GameScreen.getContext().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OFFICE_BUILDING ||
			GameScreen.getContext().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.STATION_BUILDING) {
			setContentY(y);
		}

		if(GameScreen.getContext().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
			setXClamped(x);
		}
	}

	public void setXClamped(float x) {
		float leftLinePosition = -0.3f * camera.viewportWidth;
		float rightLinePosition = GameScreen.getContext().getNavigationManager().getRightLinePosition();

		// Out-of-range positions are dropped rather than pinned to the edge, so content keeps its
		// last x. E.g. with viewportWidth 1000 the left line is -300, and x = -350 is ignored.
		if(x < leftLinePosition) {
			return;
		}
		if(x > rightLinePosition) {
			return;
		}

		content.setX(x);
	}

	public void shakeOffset (float intensity, float distance, float time) {
		// Resetting and clearing first stops a new shake from stacking on what is left of the last
		// one.
		offsetX.setX(0);
		offsetY.setY(0);

		offsetX.clearActions();
		offsetY.clearActions();

		// Each axis gets its own random value, so the two offsets do not move in step.
		PulseInterpolation pulseInterpolation = new PulseInterpolation(intensity, RandomUtils.random());
		PulseInterpolation pulseInterpolationY = new PulseInterpolation(intensity, RandomUtils.random());

		offsetX.addAction(ActionFactory.moveBy(distance, 0f, time, pulseInterpolation));
		offsetY.addAction(ActionFactory.moveBy(0f, distance, time, pulseInterpolationY));
	}

	// tweens the content's alpha, which carries the camera zoom
	public void slideTo (float x, float y) {
		// The arguments map as in alphaEased(z, time, ...) in animatePanTo, so x is the target
		// zoom and y the duration. No transitioning check is made.
		content.addAction(ActionFactory.alphaEased(x, y, Easing.pan));
	}

	public boolean lockHorizontal(){
		this.horizontalLocked = true;
		return this.horizontalLocked;
	}

	public boolean lockVertical() {
		this.verticalLocked = true;
		return this.verticalLocked;
	}

	public boolean unlockHorizontal() {
		this.horizontalLocked = false;
		return this.horizontalLocked;
	}

	public boolean unlockVertical() {
		this.verticalLocked = false;
		return this.verticalLocked;
	}

	public BaseCamera getCamera () {
		return camera;
	}

	public GameViewport getOwner () {
		return owner;
	}

	public boolean isHorizontalLocked () {
		return horizontalLocked;
	}

	public boolean isTransitioning () {
		return transitioning;
	}

	public void panTo (float x, float y, float z, float time) {
		animatePanTo(x, y, z, time, new Runnable() {
			@Override
			public void run () {

			}
		});
	}

	public void panToWithCallback (float x, float y, Runnable callback) {
		animateTo(x, y, callback, 0.2f);
	}

	public void panToNoCallback (float x, float y) {
		// y is handed to animateToY as the duration, so only x moves and content keeps its current
		// y.
		animateToY(x, y, new Runnable() {
			@Override
			public void run () {

			}
		});
	}

	public void animateToY (float x, float time, Runnable callback) {
		animateTo(x, content.getY(), callback, time);
	}

	public void animateToX (float x, Runnable callback) {
		panToWithCallback(x, content.getY(), callback);
	}

	public void animateToXNoCallback (float x) {
		// This goes through animateYToWithCallback, so the argument becomes the target y over 0.2
		// while x is kept.
		animateYToWithCallback(x, new Runnable() {
			@Override
			public void run () {

			}
		});
	}

	public void animateToYNoCallback (float y, float time) {
		animateTo(content.getX(), y, new Runnable() {
			@Override
			public void run () {

			}
		}, time);
	}

	public void animateYToWithCallback (float x, Runnable callback) {
		panToWithCallback(content.getX(), x, callback);
	}

	public void setContentY (float y) {
		content.setY(y);
	}

	public void resetOffset () {
		shakeOffset(7f, 30f, 0.4f);
	}
}
