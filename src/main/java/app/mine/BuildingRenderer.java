package app.mine;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * Draws the shared skeleton renderer into a batch that it begins itself; callers must not have
 * begun the batch already.
 */
public class BuildingRenderer {

	private final Stage controller;
	private SkeletonRenderer renderer;

	public BuildingRenderer (Stage controller) {
		this.controller = controller;

		renderer = new SkeletonRenderer();
	}

	public void draw (Batch batch, SpriteBatch context) {
		batch.begin();
		batch.enableBlending();
		batch.resetTransform();
		// Flushing after the transform reset keeps earlier queued geometry from being drawn with
		// the new state.
		batch.flush();
		renderer.draw(null, null, batch, context);
	}

	public void drawAll (SpriteBatch context) {
		draw(controller, context);
	}

}
