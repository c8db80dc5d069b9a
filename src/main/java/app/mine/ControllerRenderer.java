/*
 * Holds the building controller that a renderer draws for. Its own render draws nothing, so a
 * subclass calling super.render adds no output.
 */
package app.mine;

import com.dralevia.digdeep.controllers.BuildingController;

import com.badlogic.gdx.graphics.g2d.Batch;

public class ControllerRenderer<T extends BuildingController> extends BaseRenderable {
    protected T controller;

    public ControllerRenderer(T controller) {
        this.controller = controller;
    }

    @Override
    public void render(Batch batch) {

    }
}
