/*
 * Each constant writes its hex twice, once parsed into a libGDX Color for tinting and once as a
 * libGDX color-markup tag, which only takes effect in text drawn by a font with markup enabled.
 * Six-digit values get full opacity; eight-digit ones take alpha from the last pair.
 */
package app.reward;

import com.badlogic.gdx.graphics.Color;

/**
 * Each constant holds a parsed color and a markup string. Every markup wraps the hex in brackets.
 */
public enum TextColor {
    MUSTARD(com.badlogic.gdx.graphics.Color.valueOf("#ffcb4c"), "[#ffcb4c]"),
    TIGERS_EYE(com.badlogic.gdx.graphics.Color.valueOf("#d98a30"), "[#d98a30]"),
    MEAT_BROWN(com.badlogic.gdx.graphics.Color.valueOf("#eeb335"), "[#eeb335]"),

    MOUNTAIN_MEADOW(com.badlogic.gdx.graphics.Color.valueOf("#2dcc94"), "[#2dcc94]"),
    BONE(com.badlogic.gdx.graphics.Color.valueOf("#e5dabf"), "[#e5dabf]"),
    MEDIUM_SEA_GREEN(com.badlogic.gdx.graphics.Color.valueOf("#559f5d"), "[#559f5d]"),
    YELLOW_GREEN(com.badlogic.gdx.graphics.Color.valueOf("#94ea1e"), "[#94ea1e]"),
    YELLOW_GREEN_LIGHT(com.badlogic.gdx.graphics.Color.valueOf("#40b375"), "[#40b375]"),
    LIGHT_YELLOW(com.badlogic.gdx.graphics.Color.valueOf("#fff0c2"), "[#fff0c2]"),
    DEEP_CARROT_ORANGE(com.badlogic.gdx.graphics.Color.valueOf("#ec5a33"), "[#ec5a33]"),
    COFFEE(com.badlogic.gdx.graphics.Color.valueOf("#665534"), "[#665534]"),
    /**
     * Same value as BONE, so both constants yield equal colors and identical markup.
     */
    JASMINE(com.badlogic.gdx.graphics.Color.valueOf("#e5dabf"), "[#e5dabf]"),
    JASMINE_LIGHT(com.badlogic.gdx.graphics.Color.valueOf("#d8cdad"), "[#d8cdad]"),
    /**
     * The trailing ff alpha is full opacity, the same result a six-digit literal gives.
     */
    BLACK(com.badlogic.gdx.graphics.Color.valueOf("#000000ff"), "[#000000ff]"),
    WHITE(com.badlogic.gdx.graphics.Color.valueOf("#ffffff"), "[#ffffff]"),
    SUPER_LIGHT_GREEN(com.badlogic.gdx.graphics.Color.valueOf("#ddefe5"), "[#ddefe5]"),
    ORANGE(com.badlogic.gdx.graphics.Color.valueOf("#ffbf4d"), "[#ffbf4d]"),
    GREEN(com.badlogic.gdx.graphics.Color.valueOf("#acff4e"),  "[#acff4e]"),
    RED(com.badlogic.gdx.graphics.Color.valueOf("#f47851"),  "[#f47851]"),
    DEEP_CARROT_ORANGE_LIGHT(com.badlogic.gdx.graphics.Color.valueOf("#a9786b"), "[#a9786b]"),
    FLAME(com.badlogic.gdx.graphics.Color.valueOf("#ff5513"), "[#ff5513]"),
    ELECTRIC_BLUE(com.badlogic.gdx.graphics.Color.valueOf("#10d3e8"), "[#10d3e8]"),
    MAUVE(com.badlogic.gdx.graphics.Color.valueOf("#e4c4ff"), "[#e4c4ff]"),
    SUNGLOW(com.badlogic.gdx.graphics.Color.valueOf("#ffaf2b"), "[#ffaf2b]"),
    YELLOW(com.badlogic.gdx.graphics.Color.valueOf("#f9bc5c"), "[#f9bc5c]"),

    /**
     * This and the three constants below give the hex without a leading '#' to the parser; the
     * markup keeps it.
     */
    YELLOWISHORANGE(com.badlogic.gdx.graphics.Color.valueOf("ffbf4d"), "[#ffbf4d]"),

    LIGHT_BLUE(com.badlogic.gdx.graphics.Color.valueOf("81c4e3"), "[#81c4e3]"),

    PEARL(com.badlogic.gdx.graphics.Color.valueOf("efe7c6"), "[#efe7c6]"),

    /**
     * Alpha 00 makes this fully transparent, so text drawn under its markup is invisible.
     */
    CLEAR(com.badlogic.gdx.graphics.Color.valueOf("00000000"), "[#00000000]"),
    ;

    private final Color color;
    /**
     * Tag text such as "[#ffcb4c]"; libGDX applies its color to the text after it until a later
     * tag changes it.
     */
    private final String markup;

    TextColor(Color color, String markup) {
        this.color = color;
        this.markup = markup;
    }

    /**
     * Returns the shared instance parsed at enum initialization, whose public components a caller
     * could change for every user.
     */
    public Color getColor() {
        return color;
    }

    /**
     * Meant to be prefixed to text, e.g. MUSTARD.getMarkup() + "5" builds "[#ffcb4c]5".
     */
    public String getMarkup() {
        return markup;
    }
}
