/*
 * Centres an actor on the UI stage using the actor's current size; for example, a 200x100 actor on
 * a 1080x1920 stage lands at 440, 910.
 */
package com.dralevia.digdeep.utils;

import com.badlogic.gdx.scenes.scene2d.Actor;
import app.context.GameApp;

public class StageUtils {

	public static void centerActor(Actor actor) {
		actor.setPosition(GameApp.getInstance().getGameScreen().getUiStage().getWidth()/2 - actor.getWidth() / 2,
				GameApp.getInstance().getGameScreen().getUiStage().getHeight() / 2 - actor.getHeight() / 2);
	}
}
