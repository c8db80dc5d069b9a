/*
 * Base for controller panels: keeps the controller and builds a growing content table for
 * subclasses to fill.
 */
package com.dralevia.digdeep.ui.controllers;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.digdeep.controllers.BuildingController;
import com.dralevia.digdeep.utils.PrefSizeWidget;

public abstract class BaseControllerUI<T extends BuildingController> extends PrefSizeWidget {
	protected T controller;
	protected Table contentTable;

	public BaseControllerUI(T controller) {
		this.controller = controller;

		// Called from the constructor, so an override runs before any subclass field initializers.
		initContent();
	}


	protected void initContent() {
		add(contentTable = new Table()).grow();
	}
}
