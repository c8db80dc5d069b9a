/*
 * Layers a background table under the pane's content. Background setters and addToBackground go to
 * that child, ordinary add calls lay out the pane itself, and PrefSizeWidget lets the pane's
 * preferred size be pinned.
 */
package com.dralevia.digdeep.utils;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Table whose background is drawn by a child table filling the parent, which is kept across clearChildren().
 */
public class BackgroundPane extends PrefSizeWidget<BackgroundPane> {

    private final Table backgroundTable;

    public BackgroundPane() {
        backgroundTable = new Table();

        backgroundTable.setPosition(0, 0);
        backgroundTable.setFillParent(true);

        addActor(backgroundTable);
    }

    @Override
    public void clearChildren() {
        super.clearChildren();
        // Re-added as the only child, so it is drawn before any content added afterwards.
        addActor(backgroundTable);
    }

    @Override
    public void setBackground(Drawable drawable) {
        // Forwarded so the pane itself draws no background and the filling child shows it instead.
        backgroundTable.setBackground(drawable);
    }

    @Override
    public void setBackground(String regionName) {
        backgroundTable.setBackground(regionName);
    }

    public Cell<Actor> addToBackground(Actor widget) {
        return backgroundTable.add(widget);
    }

    public Table getBackgroundTable() {
        return backgroundTable;
    }
}
