/*
 * A group holding one label that fills it; fadeTo clears running actions, then adds a rotateBy of
 * duration degrees.
 */
package app.reward;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class FullScreenOverlay extends Group {

	public FullScreenOverlay (AutoFitLabel label) {
		label.setFillParent(true);
		addActor(label);
	}

	public void fadeTo (int duration) {
		clearActions();
		addAction(Actions.rotateBy(duration));
	}

}
