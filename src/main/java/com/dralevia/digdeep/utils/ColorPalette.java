/*
 * Exposes two shared color constants, bone and deep carrot orange, read once from the markup color
 * table.
 */
package com.dralevia.digdeep.utils;

import graphics.ColorConstants;
import app.ui.MarkupColor;

public interface ColorPalette {

    ColorConstants boneColor = MarkupColor.BONE.getColor();

    ColorConstants deepCarrotOrangeColor = MarkupColor.DEEP_CARROT_ORANGE.getColor();
}
