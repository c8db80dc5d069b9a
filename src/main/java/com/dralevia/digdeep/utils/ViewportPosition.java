/*
 * worldPosition unprojects a screen point through the world camera. worldPositionFlipped projects
 * a world point through the world camera, flips its y against the stage viewport's screen height
 * and unprojects it through the stage camera.
 */
package com.dralevia.digdeep.utils;

import app.game.GameScreen;
import math.CameraData;
import math.Point2D;

/**
 * Converts positions between the game camera and the UI stage camera. The returned point is shared and
 * overwritten on every call.
 */
public class ViewportPosition {

    private static CameraData cachedVector = new CameraData();

    private static Point2D cachedResult = new Point2D();

    public static Point2D worldPosition(float x, float y) {
        cachedVector.set(x, y, 0);
        // The camera's return value becomes the new scratch vector.
        cachedVector = GameScreen.getContext().getWorld().getCamera().unproject(cachedVector);
        cachedResult.set(cachedVector.x, cachedVector.y);
        return cachedResult;
    }

    public static Point2D worldPositionFlipped(float x, float y) {
        cachedVector.set(x, y, 0);
        CameraData vector3 = GameScreen.getContext().getWorld().getCamera().project(cachedVector);
        // The flip puts the projected y on the opposite vertical origin before the stage camera
        // unprojects it.
        vector3.y = GameScreen.getContext().getUI().getStage().getViewport().getScreenHeight() - vector3.y;
        cachedVector = GameScreen.getContext().getUI().getStage().getViewport().getCamera().unproject(vector3);
        cachedResult.set(cachedVector.x, cachedVector.y);
        return cachedResult;
    }
}
