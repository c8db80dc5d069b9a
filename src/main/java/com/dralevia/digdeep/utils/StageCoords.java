/*
 * Converts points through the game camera and the UI stage camera, writing into two shared scratch
 * vectors.
 */
package com.dralevia.digdeep.utils;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import app.context.GameApp;

public class StageCoords {

	private static Vector3 tempPosition = new Vector3();
	private static Vector2 tempResult = new Vector2();

	public static Vector2 screenToWorld (float screenX, float screenY) {
		tempPosition.set(screenX, screenY, 0);
		tempPosition = GameApp.getInstance().getCameraController().getCamera().unproject(tempPosition);
		tempResult.set(tempPosition.x, tempPosition.y);
		// The same Vector2 is returned by every call of either method and overwritten by the next,
		// so callers must copy it before converting again.
		return tempResult;
	}


	public static Vector2 screenToUi (float screenX, float screenY) {
		tempPosition.set(screenX, screenY, 0);
		// project maps the point from game-world coordinates to y-up window coordinates; the next
		// line flips y to the y-down form that unproject expects.
		tempPosition = GameApp.getInstance().getCameraController().getCamera().project(tempPosition);
		tempPosition.y = GameApp.getInstance().getGameScreen().getUiStage().getViewport().getScreenHeight() - tempPosition.y;
		tempPosition = GameApp.getInstance().getGameScreen().getUiStage().getViewport().getCamera().unproject(tempPosition);
		tempResult.set(tempPosition.x, tempPosition.y);
		return tempResult;
	}
}
