/*
 * Holds two Color constants read once from TextColor entries when the interface is first loaded.
 */
package com.dralevia.digdeep.utils;

import com.badlogic.gdx.graphics.Color;
import app.reward.TextColor;

public interface ColorConstants {
	Color boneColor = TextColor.BONE.getColor();
	Color deepCarrotOrangeColor = TextColor.DEEP_CARROT_ORANGE.getColor();

}
