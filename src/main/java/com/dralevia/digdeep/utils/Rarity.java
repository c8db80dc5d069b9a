/*
 * Defines three item rarities. Each carries a name, a multiplier, a level, an icon region name,
 * light, dark and text colours, and a localization key. roll draws a weighted random rarity.
 */
package com.dralevia.digdeep.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import app.locale.LocalizationKey;
import app.reward.ColorPalette;

public enum Rarity {
	COMMON("common", 0.5f, 1, "ui-common-icon", ColorPalette.COMMON_LIGHT.getColor(), ColorPalette.COMMON_DARK.getColor(), Color.valueOf("cea661"), LocalizationKey.RARITY_COMMON),
	RARE("rare", 1f, 2, "ui-rare-icon", ColorPalette.RARE_LIGHT.getColor(), ColorPalette.RARE_DARK.getColor(), Color.valueOf("3b97d2"), LocalizationKey.RARITY_RARE),
	EPIC("epic", 2f, 3, "ui-epic-icon", ColorPalette.EPIC_LIGHT.getColor(), ColorPalette.EPIC_DARK.getColor(), Color.valueOf("a760e3"), LocalizationKey.RARITY_EPIC);


	private final String name;
	private final float multiplier;
	private final int level;
	private final String iconName;
	private final Color lightColor;
	private final Color darkColor;
	private final Color textColor;
	private final LocalizationKey rarityType;

	Rarity(String name, float multiplier, int level, String iconName, Color lightColor, Color darkColor, Color textColor, LocalizationKey rarityType) {
		this.name = name;
		this.multiplier = multiplier;
		this.level = level;
		this.iconName = iconName;
		this.lightColor = lightColor;
		this.darkColor = darkColor;
		this.textColor = textColor;
		this.rarityType = rarityType;
	}


	public Rarity roll() {
		int total = 20 + 400 + 4000;

		// Both bounds are inclusive, giving 4421 equally likely values: 0 to 19 (20 values) gives
		// EPIC, 20 to 419 (400) gives RARE, and 420 to 4420 (4001) gives COMMON, so EPIC comes up
		// about 0.45% of the time.
		int random = MathUtils.random(0, total);

		if(random < 20) {
			return EPIC;
		} else if(random < 20 + 400) {
			return RARE;
		}

		return COMMON;
	}

	public LocalizationKey getRarityType() {
		return rarityType;
	}

	public Color getLightColor() {
		return lightColor;
	}

	public Color getDarkColor() {
		return darkColor;
	}

	public String getName() {
		return name;
	}

	public Color getTextColor() {
		return textColor;
	}

	public int getLevel() {
		return level;
	}

	public float getMultiplier() {
		return multiplier;
	}

	public String getIconName() {
		return iconName;
	}
}
