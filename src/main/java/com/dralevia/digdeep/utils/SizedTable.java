/*
 * Table that can override the preferred width and height it reports and that sizes label cells
 * automatically. Each setPref method stores the value, flags it as custom and invalidates the
 * hierarchy so parents lay out again. The getters return the custom value when flagged, and the
 * min size follows the preferred size. The self-typed parameter T lets the setters return the
 * subclass for chaining.
 */
package com.dralevia.digdeep.utils;

import app.assets.GameResourceManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import app.reward.AutoFitLabel;

public class SizedTable<T extends SizedTable<T>> extends Table {

    private float prefHeight, prefWidth;
    private boolean customPrefHeight, customPrefWidth;

    /**
     * AutoFitLabel cells, except those in SHOP_FONT style, get auto-fit switched on, a height of
     * 1.5 times the font size (36 gives 54), and width 0 with growX so the text cannot widen the
     * table; settings the caller chains on the returned cell replace these.
     */
    @Override
    public <V extends Actor> Cell<V> add (V actor) {

        if (actor instanceof AutoFitLabel) {
            AutoFitLabel label = (AutoFitLabel) actor;
            if (label.getStyleType() == GameResourceManager.FontStyle.SHOP_FONT) {
                return super.add(actor);
            }
            if (!label.isAutoFit()) {
                label.setAutoFit(true);
            }
            return super.add(actor).growX().width(0).height(label.getFontSize() * 1.5f);
        }
        return super.add(actor);
    }

    public T setPrefHeightOnly(float prefHeight) {
        this.prefHeight = prefHeight;
        this.customPrefHeight = true;
        invalidateHierarchy();
        return (T) this;
    }

    public T setPrefSize(float prefWidth, float prefHeight) {
        this.prefWidth = prefWidth;
        this.prefHeight = prefHeight;
        customPrefWidth = true;
        this.customPrefHeight = true;
        invalidateHierarchy();
        return (T) this;
    }

    public T setPrefWidthOnly(float prefWidth) {
        this.prefWidth = prefWidth;
        this.customPrefWidth = true;
        invalidateHierarchy();
        return (T) this;
    }

    @Override
    public float getMinHeight() {
        // With a custom height the min height equals it, so a layout cannot squeeze this table
        // below the set size.
        return customPrefHeight ? getPrefHeight() : super.getMinHeight();
    }

    @Override
    public float getMinWidth() {
        return customPrefWidth ? getPrefWidth() : super.getMinWidth();
    }

    @Override
    public float getPrefHeight () {
        return customPrefHeight ? prefHeight : super.getPrefHeight();
    }

    @Override
    public float getPrefWidth () {
        return customPrefWidth ? prefWidth: super.getPrefWidth();
    }

    /**
     * Adds without the label handling in add.
     */
    public <V extends Actor> Cell<V> justAdd(V actor) {
        return super.add(actor);
    }
}
