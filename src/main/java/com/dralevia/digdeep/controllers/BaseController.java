/*
 * Abstract base for building controllers that hold a ControllerPanel, a BuildingView renderer and
 * a tag list; init builds the renderer before the UI, and clicked does nothing unless a subclass
 * overrides it.
 */
package com.dralevia.digdeep.controllers;

import com.badlogic.gdx.utils.Array;
import building.view.BuildingView;
import com.dralevia.digdeep.ui.controllers.ControllerPanel;

public abstract class BaseController {

	protected ControllerPanel ui;
	protected BuildingView renderer;
	protected Array<String> tags = new Array<>();

	public abstract String getID ();

	/**
	 * Subclasses that override init call this first so that both renderer and ui exist before
	 * their own setup reads them.
	 */
	protected void init () {
		initRenderer();
		initUI();
	}

	public void clicked () {

	}

	protected abstract void initRenderer ();

	public Array<String> getTags () {
		return tags;
	}

	public BuildingView getRenderer () {
		return renderer;
	}

	protected abstract void initUI ();

	public ControllerPanel getUi () {
		return ui;
	}
}
