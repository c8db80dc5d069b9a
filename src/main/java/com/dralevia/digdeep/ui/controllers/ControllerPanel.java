/*
 * Base table for a controller's panel. It keeps the controller and, from the constructor, calls
 * initContent, which subclasses may override to swap in another content table.
 */
package com.dralevia.digdeep.ui.controllers;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.digdeep.controllers.BaseController;
import com.dralevia.digdeep.utils.SizedTable;

public abstract class ControllerPanel<T extends BaseController> extends SizedTable {
    protected T controller;
    protected Table contentTable;

    public ControllerPanel(T controller) {
        this.controller = controller;
        initContent();
    }

    protected void initContent() {
        contentTable = new Table();

        add(contentTable).grow();
    }
}
