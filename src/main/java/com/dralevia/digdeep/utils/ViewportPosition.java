package com.dralevia.digdeep.utils;

import app.game.GameScreen;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.Vector2;

/**
 * Converts positions between the game camera and the UI stage camera. The returned point is shared and
 * overwritten on every call.
 */
public class ViewportPosition {

    private static Vector3 cachedVector = new Vector3();

    private static Vector2 cachedResult = new Vector2();

    public static Vector2 worldPosition(float x, float y) {
        cachedVector.set(x, y, 0);
        // unproject may return the vector it was given; the field is reassigned so later calls use
        // whatever object came back.
        cachedVector = GameScreen.getContext().getWorld().getCamera().unproject(cachedVector);
        cachedResult.set(cachedVector.x, cachedVector.y);
        return cachedResult;
    }

    public static Vector2 worldPositionFlipped(float x, float y) {
        cachedVector.set(x, y, 0);
        // Goes from world coordinates to screen pixels, then flips y against the stage viewport's
        // screen height before unprojecting into stage coordinates.
        Vector3 vector3 = GameScreen.getContext().getWorld().getCamera().project(cachedVector);
        vector3.y = GameScreen.getContext().getHud().getStage().getViewport().getScreenHeight() - vector3.y;
        cachedVector = GameScreen.getContext().getHud().getStage().getViewport().getCamera().unproject(vector3);
        cachedResult.set(cachedVector.x, cachedVector.y);
        return cachedResult;
    }
}
