/*
 * Moves one animated car along the city street and despawns it once it passes its target. onSpawn
 * picks a type, a direction and a target, and updateFade advances the car each frame. despawn
 * removes the trail that onSpawn added to the effects' tracked positions and posts an audio event
 * that depends on the car type.
 */
package com.dralevia.digdeep.managers.citysim;

import com.badlogic.gdx.utils.Array;
import com.dralevia.digdeep.audio.AudioGameObject;

import app.game.GameScreen;

import math.RandomUtils;
import math.CameraData;

public class CarCitizen extends CityActor {

	private float targetX;
	private String carType;
	protected AudioGameObject carSound;
	private float flipScale = 0.7f;
	private float speed = 0f;

	private float baseScale = 1f;

	private CameraData trail = new CameraData();

	/**
	 * Shared by all cars and filled only once, by the first onInit that finds it empty.
	 */
	private static final Array<String> carTypes = new Array<>();

	public CarCitizen (){
		super();
	}

	@Override
	public void despawn() {
		GameScreen.get().getEffects().getTrackedPositions().remove(trail);
		if (carType.equals("tutorial-car")) {
			GameScreen.get().getAudio().postEvent(carSound, 2301930755L);
		} else {
			GameScreen.get().getAudio().postEvent(carSound, 1232945760L);
		}
		super.despawn();
	}

	// called from outside to initiate ride
	public void setRide (float x, float speed, float targetX) {
		setX(x);
		this.targetX = targetX;
		this.speed = speed;
	}

	public void startRide(String carType) {
		GameScreen.get().getAudio().postEvent(carSound, 2301930755L);
		GameScreen.get().getAudio().postEvent(carSound, 1232945760L);
		this.carType = carType;

		model.load(carType);
		model.start("ride", true);

		if (carType.equals("tutorial-car")) {
			GameScreen.get().getAudio().postEvent(carSound, 3378656697L);
		} else {
			GameScreen.get().getAudio().postEvent(carSound, 2341509750L);
		}
	}

	@Override
	protected void onInit() {
		model.load("tutorial-car");
		model.start("ride", true);

		setWidth(model.bounds.d);
		setHeight(model.bounds.e);

		if(carTypes.size == 0) {
			carTypes.add("ambulance-car");
			carTypes.add("tutorial-car");
			// Since tutorial-car is three of the six entries, pickRandomCarType returns it half
			// the time.
			carTypes.add("tutorial-car");
			carTypes.add("tutorial-car");
			carTypes.add("police-car");
			carTypes.add("fire-engine-car");
		}

		// Register 'car' object in audio
		carSound = new AudioGameObject("car");
		GameScreen.get().getAudio().registerAKGameObject(carSound);
	}

	@Override
	protected void onSpawn() {
		pickRandomCarType();

		model.load(carType);
		model.start("ride", true);

		if (RandomUtils.randomBoolean()) {
			// Heads right from half a viewport width left of zero, less 1000, to 1000 past the
			// right line position; with a 1920-wide viewport x starts at -1960.
			setX( GameScreen.get().getCameraManager().getCamera().getViewportWidth() * -1 / 2f - 1000);
			targetX = GameScreen.get().getCityManager().getRightLinePosition() + 1000;
			speed = 350f;
		} else {
			setX(GameScreen.get().getCityManager().getRightLinePosition() + 1000);
			targetX = GameScreen.get().getCameraManager().getCamera().getViewportWidth() * -1 / 2f - 1000;
			speed = -350f;
		}

		if (carType.equals("tutorial-car")) {
			GameScreen.get().getAudio().postEvent(carSound, 3378656697L);
		} else {
			GameScreen.get().getAudio().postEvent(carSound, 2341509750L);
		}

		GameScreen.get().getEffects().getTrackedPositions().add(trail);
	}

	@Override
	protected void updateFade(float delta) {
		super.updateFade(delta);
		// Alpha is forced back to 1 after the fade update, so cars never fade.
		alpha = 1f;
		if (speed > 0) {
			// The sign of the x scale mirrors the model to face the direction of travel; at zero
			// speed the previous facing is kept.
			model.setScale(flipScale ,flipScale);
		} else if (speed < 0) {
			model.setScale(-flipScale,flipScale);
		}

		// Animation speed is scaled to the spawn speed, so 350 or -350 plays at 1 and 175 at 0.5.
		model.setSpeed(Math.abs(speed) / 350f);

		float previousX = getX();
		setX(getX() + delta * speed);

		// Despawns on the frame the car crosses targetX from either side, even when a large delta
		// carries it well past.
		if ((previousX < targetX && getX() >= targetX) || (previousX > targetX && getX() <= targetX)) {
			despawn();
		}

		GameScreen.get().getAudio().setPosition(carSound, getX(), getY(), 0);
		trail.set(getX(), (GameScreen.get().getCity().getGround().getTop() + 650),70);
	}

	private void pickRandomCarType() {
		carType = carTypes.get(RandomUtils.random(0, carTypes.size - 1));
	}

	@Override
	public int getOrder () {
		return 1;
	}
}
