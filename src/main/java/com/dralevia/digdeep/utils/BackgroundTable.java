/*
 * Table whose background is drawn by an inner fill-parent Table kept as a child, so the background
 * stays behind whatever cells are added to the outer table. Both setBackground overloads send the
 * drawable to that inner table.
 */
package com.dralevia.digdeep.utils;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class BackgroundTable extends SizedTable<BackgroundTable> {

    private final Table backgroundTable = new Table();

    public BackgroundTable (com.badlogic.gdx.scenes.scene2d.utils.Drawable background) {
        this();
        setBackground(background);
    }

    @Override
    public void clearChildren() {
        super.clearChildren();
        // Without re-adding it, clearing would remove the inner table along with the content and
        // the background would disappear.
        addActor(backgroundTable);
    }

    @Override
    public void setBackground(com.badlogic.gdx.scenes.scene2d.utils.Drawable background) {
        backgroundTable.setBackground(background);
    }

    @Override
    public void setBackground(String background) {
        backgroundTable.setBackground(background);
    }

    public BackgroundTable() {
        backgroundTable.setPosition(0, 0);
        backgroundTable.setFillParent(true);
        addActor(backgroundTable);
    }

    public Cell<Actor> addToBackground(Actor actor) {
        return backgroundTable.add(actor);
    }

    public Table getBackgroundTable() {
        return backgroundTable;
    }
}
