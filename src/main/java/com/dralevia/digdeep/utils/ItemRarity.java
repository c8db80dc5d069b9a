/*
 * Three item rarity tiers, each carrying a lookup key, a numeric level from 1 to 3, an icon region
 * name, light and dark display colors and a text key for its label. rollRandom draws a random
 * tier, with epic the rarest and common the most frequent.
 */
package com.dralevia.digdeep.utils;

import graphics.ColorConstants;
import math.RandomUtils;
import app.text.StringKey;
import app.ui.NamedColor;

public enum ItemRarity {
    COMMON("common", 1, "ui-common-icon", NamedColor.COMMON_LIGHT.getColor(), NamedColor.COMMON_DARK.getColor(), StringKey.RARITY_COMMON),

    RARE("rare", 2, "ui-rare-icon",NamedColor.RARE_LIGHT.getColor(), NamedColor.RARE_DARK.getColor(), StringKey.RARITY_RARE),

    EPIC("epic", 3, "ui-epic-icon",NamedColor.EPIC_LIGHT.getColor(), NamedColor.EPIC_DARK.getColor(), StringKey.RARITY_EPIC);

    private final String key;

    private final int level;

    private final String iconName;

    private final ColorConstants lightColor;

    private final ColorConstants darkColor;

    private final StringKey rarity;

    ItemRarity(String key, int level, String iconName, ColorConstants lightColor, ColorConstants darkColor, StringKey rarity) {
        this.key = key;
        this.level = level;
        this.iconName = iconName;
        this.lightColor = lightColor;
        this.darkColor = darkColor;
        this.rarity = rarity;
    }

    /**
     * Ignores the tier it is called on. Draws an integer from RandomUtils over 0 to 4420: below 20
     * gives EPIC, 20 to 419 gives RARE and anything higher gives COMMON, so a roll of 300 yields
     * RARE.
     */
    public ItemRarity rollRandom() {
        int random = RandomUtils.random(0, 4420);
        if (random < 20) {
            return EPIC;
        } else if (random < 420) {
            return RARE;
        } else {
            return COMMON;
        }
    }

    public StringKey getRarity() {
        return rarity;
    }

    public ColorConstants getLightColor() {
        return lightColor;
    }

    public ColorConstants getDarkColor() {
        return darkColor;
    }

    public String getKey() {
        return key;
    }

    public int getLevel() {
        return level;
    }

    public String getIconName() {
        return iconName;
    }
}
