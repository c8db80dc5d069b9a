/*
 * Centers an actor on the UI stage by placing its lower-left corner half its own size left of and
 * below the stage midpoint.
 */
package com.dralevia.digdeep.utils;

import com.badlogic.gdx.scenes.scene2d.Actor;
import app.game.GameScreen;

public class ActorCentering {

    public static void centerActor (Actor actor) {
        actor.setPosition(GameScreen.getContext().getUI().getStage().getWidth() / 2f - actor.getWidth() / 2f, GameScreen.getContext().getUI().getStage().getHeight() / 2f - actor.getHeight() / 2f);

    }
}
