package app.reward;

import w.b_2;

/**
 * Each constant holds a parsed color and a markup string. The first three markups are the bare
 * hex; the rest wrap it in brackets.
 */
public enum TextColor {
    MUSTARD(w.b_2.p("#ffcb4c"), "#ffcb4c"),
    TIGERS_EYE(w.b_2.p("#d98a30"), "#d98a30"),
    MEAT_BROWN(w.b_2.p("#eeb335"), "#eeb335"),

    MOUNTAIN_MEADOW(w.b_2.p("#2dcc94"), "[#2dcc94]"),
    BONE(w.b_2.p("#e5dabf"), "[#e5dabf]"),
    MEDIUM_SEA_GREEN(w.b_2.p("#559f5d"), "[#559f5d]"),
    YELLOW_GREEN(w.b_2.p("#94ea1e"), "[#94ea1e]"),
    YELLOW_GREEN_LIGHT(w.b_2.p("#40b375"), "[#40b375]"),
    LIGHT_YELLOW(w.b_2.p("#fff0c2"), "[#fff0c2]"),
    DEEP_CARROT_ORANGE(w.b_2.p("#ec5a33"), "[#ec5a33]"),
    COFFEE(w.b_2.p("#665534"), "[#665534]"),
    /**
     * Same hex as BONE, but each constant parses its own color, so editing one leaves the other
     * unchanged.
     */
    JASMINE(w.b_2.p("#e5dabf"), "[#e5dabf]"),
    JASMINE_LIGHT(w.b_2.p("#d8cdad"), "[#d8cdad]"),
    BLACK(w.b_2.p("#000000ff"), "[#000000ff]"),
    WHITE(w.b_2.p("#ffffff"), "[#ffffff]"),
    SUPER_LIGHT_GREEN(w.b_2.p("#ddefe5"), "[#ddefe5]"),
    ORANGE(w.b_2.p("#ffbf4d"), "[#ffbf4d]"),
    GREEN(w.b_2.p("#acff4e"),  "[#acff4e]"),
    RED(w.b_2.p("#f47851"),  "[#f47851]"),
    DEEP_CARROT_ORANGE_LIGHT(w.b_2.p("#a9786b"), "[#a9786b]"),
    FLAME(w.b_2.p("#ff5513"), "[#ff5513]"),
    ELECTRIC_BLUE(w.b_2.p("#10d3e8"), "[#10d3e8]"),
    MAUVE(w.b_2.p("#e4c4ff"), "[#e4c4ff]"),
    SUNGLOW(w.b_2.p("#ffaf2b"), "[#ffaf2b]"),
    YELLOW(w.b_2.p("#f9bc5c"), "[#f9bc5c]"),

    /**
     * This and the three constants below give the hex without a leading '#', both to the parser
     * and in the markup.
     */
    YELLOWISHORANGE(w.b_2.p("ffbf4d"), "[ffbf4d]"),

    LIGHT_BLUE(w.b_2.p("81c4e3"), "[81c4e3]"),

    PEARL(w.b_2.p("efe7c6"), "[efe7c6]"),

    CLEAR(w.b_2.p("00000000"), "[00000000]"),
    ;

    private final b_2 color;
    private final String markup;

    TextColor(b_2 color, String markup) {
        this.color = color;
        this.markup = markup;
    }

    public b_2 getColor() {
        return color;
    }

    public String getMarkup() {
        return markup;
    }
}
