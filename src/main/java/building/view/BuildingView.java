/*
 * Base view that holds the controller it draws for; its own render draws nothing, so subclasses do
 * all the drawing.
 */
package building.view;

import com.dralevia.digdeep.controllers.BaseController;

public class BuildingView<T extends BaseController> extends RenderNode2 {

	protected T controller;

	public BuildingView(T controller) {
		this.controller = controller;
	}

	@Override
	public void render (com.badlogic.gdx.graphics.g2d.Batch batch) {
		// do nothing
	}

	public T getController() {
		return controller;
	}
}
