/*
 * A Table whose preferred width or height can be pinned, with each setter returning the subclass
 * type T so calls can be chained. A pinned dimension also reports that value as its minimum, so
 * layouts that honour minimum size cannot shrink it. Unpinned dimensions fall back to Table's own
 * computation.
 */
package com.dralevia.digdeep.utils;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class PrefSizeWidget<T extends PrefSizeWidget<T>> extends Table {

    private boolean customPrefWidth;
    private boolean customPrefHeight;

    private float prefWidth;
    private float prefHeight;

    public PrefSizeWidget() {
    }

    public T setPrefSize(float width, float height) {
        prefWidth = width;
        prefHeight = height;

        customPrefHeight = true;
        customPrefWidth = true;

        // Marks this table and its ancestors for layout again so the new size takes effect.
        invalidateHierarchy();
        // The unchecked cast assumes T is the actual subclass, as BackgroundPane declares.
        return (T) this;
    }

    public T setPrefWidthOnly(float width) {
        prefWidth = width;

        customPrefWidth = true;

        invalidateHierarchy();
        return (T) this;
    }

    public T setPrefHeightOnly(float height) {
        prefHeight = height;

        customPrefHeight = true;

        invalidateHierarchy();
        return (T) this;
    }

    @Override
    public float getMinHeight() {
        return customPrefHeight ? getPrefHeight(): super.getMinHeight();
    }

    @Override
    public float getMinWidth() {
        return customPrefWidth ? getPrefWidth(): super.getMinWidth();
    }

    @Override
    public float getPrefHeight() {
        return customPrefHeight ? prefHeight : super.getPrefHeight();
    }

    @Override
    public float getPrefWidth() {
        return customPrefWidth ? prefWidth : super.getPrefWidth();
    }
}
