/*
 * Draws through a SkeletonRenderer created once per instance, wrapping each call in a begin/end
 * batch pass with blending on and the transform reset; drawAll uses the AppStage held from
 * construction as the batch.
 */
package app.mine;

import animation.RenderContext;
import animation.SkeletonRenderer;
import render.AppStage;
import render.GameBatch;

public class BuildingRenderer {

	private final AppStage controller;
	private SkeletonRenderer renderer;

	public BuildingRenderer (AppStage controller) {
		this.controller = controller;

		renderer = new SkeletonRenderer();
	}

	public void draw (GameBatch batch, RenderContext context) {
		batch.begin();
		batch.enableBlending();
		batch.resetTransform();
		batch.flush();
		renderer.draw(null, null, batch, context);
		batch.end();
	}

	public void drawAll (RenderContext context) {
		draw(controller, context);
	}

}
