/*
 * Simulates a pedestrian who appears on one random city platform, walks to another and despawns on
 * arrival. onSpawn picks the type and both platforms, and starts the walk only after the opening
 * fade finishes. updateFade then moves the walker, pauses it when elapsed passes nextPauseTime,
 * and resumes walking when pauseTimer runs out. At spawn or at a pause the walker may instead hand
 * itself to simulation.callCabFor, which leaves it idle and not walking.
 */
package com.dralevia.digdeep.managers.citysim;

import com.badlogic.gdx.utils.Array;

import app.game.GameScreen;

import app.mine.BaseRenderable;
import math.RandomUtils;

public class WalkingCitizen extends CityActor {

	private String pedestrianType;
	private float currentSpeed = 0;
	private float walkSpeed = 1f;

	private static final Array<String> pedestrianTypes = new Array<>();

	private float targetX;
	private boolean walking = false;
	private float elapsed = 0f;
	private float nextPauseTime = 0f;

	private float pauseTimer = 0f;

	@Override
	protected void onInit() {
		model.load("background-character");

		if (pedestrianTypes.size == 0) {
			pedestrianTypes.add("walking-man");
			pedestrianTypes.add("walking-miner");
			pedestrianTypes.add("walking-woman");
			pedestrianTypes.add("walking-woman-dog");
		}
	}

	@Override
	protected void onSpawn() {
		super.onSpawn();
		// Keeps tint component d at 0 until the fade callback below sets it back to 1.
		model.getTint().d = 0;
		pickPedestrianType();

		// Umbrella variants take precedence whenever the model defines them; pauseAndCall,
		// playIdle and startWalk repeat the same choice.
		String start = pedestrianType + "-idle";
		if (model.hasEffect(pedestrianType + "-umbrella-open-idle")) {
			start = pedestrianType + "-umbrella-open-idle";
		}

		model.start(start,true);

		// Start and target are platform centres; pickFarPlatform keeps the target more than 100
		// units from the start whenever it can.
		setX(getCenterX());
		targetX = getCenterXAt(getX());

		nextPauseTime = RandomUtils.random(3f, 20f); // random pause triggers to idle from walking

		fadeOutThen(new Runnable() {
			@Override
			public void run() {
				model.getTint().d = 1;
				// Gives about a 1.5% chance per spawn to call a cab instead of walking. walking
				// then stays false, so updateFade neither moves nor pauses this walker.
				if (RandomUtils.random() > 0.985f) {
					// call cab
					nextPauseTime = 100f;
					simulation.callCabFor(WalkingCitizen.this, targetX);
				} else {
					startWalk(targetX);
				}
			}
		});
	}

	private void pauseAndCall() {
		walking = false;

		pauseTimer = RandomUtils.random(1f, 7f); // random idle duration before walking again
		// Moves the next trigger 5 to 15 further on from the previous trigger time, measured
		// against total elapsed time rather than from now.
		nextPauseTime += RandomUtils.random(5f, 15f); // random pause triggers to idle from walking

		String start = pedestrianType + "-idle";
		if (model.hasEffect(pedestrianType + "-umbrella-open-idle")) {
			start = pedestrianType + "-umbrella-open-idle";
		}

		model.start(start, true);

		// On a 2% cab call the idle timer is zeroed, so the walker never resumes walking on its
		// own.
		if (RandomUtils.random() > 0.98f) {
			nextPauseTime = 100f;
			pauseTimer = 0f;
			simulation.callCabFor(WalkingCitizen.this, targetX);
		}
	}

	@Override
	protected void updateFade(float delta) {
		super.updateFade(delta);
		elapsed += delta;

		if (elapsed >= nextPauseTime && walking) {
			pauseAndCall();
		}

		if (walking) {
			if (getX() > targetX) {
				// Speed is 60 times walkSpeed, so x changes by 24 to 78 times delta for walkSpeed
				// 0.4 to 1.3, and the animation rate equals walkSpeed.
				currentSpeed = -60f * walkSpeed;
				model.setScaleX(-1f);
			} else {
				currentSpeed = 60f * walkSpeed;
				model.setScaleX(1f);
			}

			model.setSpeed(Math.abs(currentSpeed) / 60f);

			float previousX = getX();
			setX(getX() + currentSpeed * delta);

			if ((previousX < targetX && getX() >= targetX) || (previousX > targetX && getX() <= targetX)) {
				// playIdle clears walking, so this arrival check fires on one frame only before
				// the fade leads to despawn.
				playIdle();
				fadeInThen(new Runnable() {
					@Override
					public void run() {
						despawn();
					}
				});
			}
		}

		if (pauseTimer > 0) {
			pauseTimer -= delta;
			if (pauseTimer <= 0) {
				pauseTimer = 0;
				walking = true;

				String start = pedestrianType;
				if (model.hasEffect(pedestrianType + "-umbrella-open-walking")) {
					start = pedestrianType + "-umbrella-open-walking";
				}

				model.start(start, true);
			}
		}
	}

	private void pickPedestrianType () {
		pedestrianType = pedestrianTypes.get(RandomUtils.random(0, pedestrianTypes.size - 1));
	}

	private BaseRenderable pickFarPlatform(float currentX) {
		Array<BaseRenderable> platforms = GameScreen.get().getCity().getPlatforms();
		BaseRenderable selected = null;
		int tries = 0;
		// Makes up to 50 random draws; if none lands more than 100 away, the first platform is
		// used regardless of distance.
		while (selected == null && tries < 50) {
			BaseRenderable candidate = platforms.get(RandomUtils.random(0, platforms.size - 1));

			float centerX = centerXOf(candidate);
			float distance = Math.abs(centerX - currentX);

			if (distance > 100f) {
				selected = candidate;
			}

			tries++;
		}

		if (selected == null) {
			selected = platforms.get(0);
		}
		return selected;
	}

	private float centerXOf(BaseRenderable platform) {
		return platform.getOffsetX() + platform.getWidth2() / 2f;
	}

	private float getCenterX() {
		BaseRenderable platform = pickFarPlatform(0f);
		return platform.getOffsetX() + platform.getWidth2() / 2f;
	}

	private float getCenterXAt(float currentX) {
		BaseRenderable target = pickFarPlatform(currentX);
		return centerXOf(target);
	}


	private void playIdle() {
		walking = false;

		String start = pedestrianType + "-idle";
		if (model.hasEffect(pedestrianType + "-umbrella-open-idle")) {
			start = pedestrianType + "-umbrella-open-idle";
		}

		model.start(start,true);
	}

	private void startWalk(float targetX) {
		this.targetX = targetX;
		walking = true;

		this.walkSpeed = RandomUtils.random(0.4f, 1.3f);

		String start = pedestrianType;
		if (model.hasEffect(pedestrianType + "-umbrella-open-walking")) {
			start = pedestrianType + "-umbrella-open-walking";
		}

		model.start(start, true);
	}

	public void stopAndIdle() {
		playIdle();

		fadeInThen(new Runnable() {
			@Override
			public void run() {
				despawn();
			}
		});
	}


	@Override
	public void reset () {
		// Clears the walk and pause state before super.reset, so the next spawn starts unpaused
		// and facing right.
		walking = false;
		elapsed = 0f;
		nextPauseTime = 0f;
		currentSpeed = 0f;
		pauseTimer = 0f;
		targetX = 0f;
		walkSpeed = 1f;

		model.setScaleX(1f);

		super.reset();
	}

}
