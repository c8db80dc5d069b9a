/*
 * Abstract base for building controllers that holds a building's renderer and UI; subclasses fill
 * both fields through init. Clicking does nothing unless overridden.
 */
package com.dralevia.digdeep.controllers;

import building.view.BuildingView;

import com.dralevia.digdeep.ui.controllers.BaseControllerUI;

public abstract class BuildingController {

    protected BuildingView renderer;
    protected BaseControllerUI ui;

    /**
     * Runs the renderer setup before the UI setup, so UI code may use the renderer.
     */
    protected void init() {
        initRenderer();
        initUI();
    }

    protected abstract void initRenderer();

    protected abstract void initUI();


    public abstract String getID();

    public BuildingView getRenderer() {
        return renderer;
    }

    public BaseControllerUI getUi() {
        return ui;
    }

    public void clicked() {

    }
}
