package app.reward;

import com.badlogic.gdx.scenes.scene2d.e_2;
import p0.a_2;

public class FullScreenOverlay extends e_2 {

	public FullScreenOverlay (AutoFitLabel label) {
		label.setFillParent(true);
		addActor(label);
	}

	public void fadeTo (int duration) {
		// Clears queued actions first so only the newly added one runs.
		clearActions();
		addAction(a_2.u(duration));
	}

}
