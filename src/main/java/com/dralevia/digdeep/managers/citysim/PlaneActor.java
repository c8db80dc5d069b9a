/*
 * Moves a plane across the sky at constant speed. onSpawn picks a skin, a direction, a height and
 * an exit point, and registers the plane as an obstacle on the renderer's root node. Each
 * updateProgress call moves it, mirrors the sprite to match its direction, terminates it once it
 * crosses exitX and keeps its sound at the sprite's centre. launch can override the start, speed
 * and exit set by onSpawn.
 */
package com.dralevia.digdeep.managers.citysim;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.dralevia.digdeep.audio.AkGameObject;

import app.context.GameApp;

public class PlaneActor extends CitySimActor<CitySimulation>{

	private float speed = 0;
	private float exitX;
	private float opacity = 1;
	private float scale = 0.63f;

	private String skinName;

	/**
	 * A static list shared by all planes, filled once with a single name in initActor.
	 */
	private static final Array<String> planeNames = new Array<>();

	protected AkGameObject planeSound;


	public PlaneActor () {

	}


	@Override
	protected void updateProgress (float delta) {
		super.updateProgress(delta);
		// Progress is forced to 1 after the base update, so a plane is always fully opaque.
		progress = 1;
		if (speed > 0) {
			// A negative x scale mirrors the sprite for leftward flight; a speed of 0 leaves the
			// scale unchanged.
			skeleton.setScale(scale, scale);
		} else if (speed < 0) {
			skeleton.setScale(-scale, scale);
		}

		float prevX = getOffsetX();
		setOffsetX(getOffsetX() + speed * delta);

		// The crossing test works in both directions and catches a frame that steps past the exit,
		// e.g. previous offset 1990, new offset 2003, exit 2000 terminates the plane.
		if ((prevX < exitX && getOffsetX() >= exitX) || (prevX > exitX && getOffsetX() <= exitX)) {
			terminate();
		}

		// The sound sits at the offset plus half the scaled width and height.
		float xPos = offsetX + getWidth2()*scale/2;
		float yPos = offsetY + getHeight2()*scale/2;

		GameApp.getInstance().getAudioManager().setPosition(planeSound, xPos, yPos, 0);
	}


	@Override
	public void terminate () {
		// The plane stops being a flock obstacle before the base terminate reports it finished.
		GameApp.getInstance().getLayeredRenderer().getRootNode().removeObstacle(this);
		// The sound event is posted before the base terminate frees the plane to its pool.
		GameApp.getInstance().getAudioManager().postEvent(planeSound, 1579167415L);
		super.terminate();
	}

	public void launch (float startX, float speed, float exitX) {
		setOffsetX(startX);
		this.exitX = exitX;
		this.speed = speed;
	}

	@Override
	protected void initActor () {
		progress = 1;
		skeleton.load("airplane");
		setWidth(skeleton.size.x);
		setHeight(skeleton.size.y);

		if (planeNames.size == 0) {
			planeNames.add("airplane");
		}

		offsetY = GameApp.getInstance().getGameScreen().getGameRenderer().getGroundY() + 670f;
		planeSound = new AkGameObject("plane");
		GameApp.getInstance().getAudioManager().registerAKGameObject(planeSound);
	}

	@Override
	protected void onSpawn () {
		pickRandomSkin();
		skeleton.load(skinName);
		skeleton.setAnimation("animation", true);
		// get entry point
		if (MathUtils.randomBoolean()) {
			// left to right
			setOffsetX((-1)*GameApp.getInstance().getCameraController().getViewport().getWorldWidth()/2 - 1000);
			exitX = GameApp.getInstance().getNavigationManager().getRightLinePosition() + 1000;
			speed = 200;
		} else {
			// right to left
			setOffsetX(GameApp.getInstance().getNavigationManager().getRightLinePosition() + 1000);
			exitX = (-1)*GameApp.getInstance().getCameraController().getViewport().getWorldWidth()/2 - 1000;
			speed = -200;
		}

		GameApp.getInstance().getAudioManager().postEvent(planeSound, 14639609L);

		// The plane flies 600 to 750 units above the ground, replacing the 670 set in initActor.
		offsetY = GameApp.getInstance().getGameScreen().getGameRenderer().getGroundY() + 570f + MathUtils.random(30.0f, 180.0f);

		GameApp.getInstance().getLayeredRenderer().getRootNode().addObstacle(this);


	}

	private void pickRandomSkin () {
		// MathUtils.random(0, size-1) is inclusive at both ends, so any name in the list can be
		// picked.
		skinName = planeNames.get((MathUtils.random(0, planeNames.size-1)));
	}
}
