/*
 * Pairs each named color with a bracketed hex tag for use in marked-up text: getColor gives the
 * value built by graphics.ColorConstants.fromHex, and getMarkup gives the tag string. Each
 * constant sets the two side by side, and nothing ties them together at run time, so editing one
 * hex without the other lets the drawn color and the tag disagree.
 */
package app.ui;

public enum MarkupColor {
    /**
     * The first two markup strings have square brackets, like the rest, so they can be
     * spliced into text the same way as the other bracketed tags.
     */
    TIGERS_EYE(graphics.ColorConstants.fromHex("#d98a30"), "[#d98a30]"),
    MEAT_BROWN(graphics.ColorConstants.fromHex("#eeb335"), "[#eeb335]"),
    MOUNTAIN_MEADOW(graphics.ColorConstants.fromHex("#2dcc94"), "[#2dcc94]"),
    BONE(graphics.ColorConstants.fromHex("#e5dabf"), "[#e5dabf]"),
    MEDIUM_SEA_GREEN(graphics.ColorConstants.fromHex("#559f5d"), "[#559f5d]"),
    YELLOW_GREEN(graphics.ColorConstants.fromHex("#94ea1e"), "[#94ea1e]"),
    YELLOW_GREEN_LIGHT(graphics.ColorConstants.fromHex("#40b375"), "[#40b375]"),
    LIGHT_YELLOW(graphics.ColorConstants.fromHex("#fff0c2"), "[#fff0c2]"),
    DEEP_CARROT_ORANGE(graphics.ColorConstants.fromHex("#ec5a33"), "[#ec5a33]"),
    COFFEE(graphics.ColorConstants.fromHex("#665534"), "[#665534]"),
    JASMINE(graphics.ColorConstants.fromHex("#e5dabf"), "[#e5dabf]"),
    JASMINE_LIGHT(graphics.ColorConstants.fromHex("#d8cdad"), "[#d8cdad]"),

    /**
     * BLACK and CLEAR use eight hex digits in both the color and the tag, while the others use
     * six.
     */
    BLACK(graphics.ColorConstants.fromHex("#000000ff"), "[#000000ff]"),
    WHITE(graphics.ColorConstants.fromHex("#ffffff"), "[#ffffff]"),
    SUPER_LIGHT_GREEN(graphics.ColorConstants.fromHex("#ddefe5"), "[#ddefe5]"),
    ORANGE(graphics.ColorConstants.fromHex("#ffbf4d"), "[#ffbf4d]"),
    GREEN(graphics.ColorConstants.fromHex("#acff4e"), "[#acff4e]"),
    RED(graphics.ColorConstants.fromHex("#f47851"), "[#f47851]"),
    DEEP_CARROT_ORANGE_LIGHT(graphics.ColorConstants.fromHex("#a9786b"), "[#a9786b]"),
    FLAME(graphics.ColorConstants.fromHex("#ff5513"), "[#ff5513]"),
    ELECTRIC_BLUE(graphics.ColorConstants.fromHex("#10d3e8"), "[#10d3e8]"),
    MAUVE(graphics.ColorConstants.fromHex("#e4c4ff"), "[#e4c4ff]"),
    SUNGLOW(graphics.ColorConstants.fromHex("#ffaf2b"), "[#ffaf2b]"),
    YELLOW(graphics.ColorConstants.fromHex("#f9bc5c"), "[#f9bc5c]"),
    /**
     * From here on the hex strings in the color have no leading '#'; the markup strings keep it.
     */
    YELLOWISHORANGE(graphics.ColorConstants.fromHex("ffbf4d"), "[#ffbf4d]"),
    LIGHT_BLUE(graphics.ColorConstants.fromHex("81c4e3"), "[#81c4e3]"),
    PEARL(graphics.ColorConstants.fromHex("efe7c6"), "[#efe7c6]"),
    CLEAR(graphics.ColorConstants.fromHex("00000000"), "[#00000000]"),
        /**
         * The lone semicolon ends the constant list; new constants go above it and must pass both
         * a color and its tag.
         */
        ;

    /**
     * Set once per constant in the constructor; getColor returns this same reference on every
     * call.
     */
    private final graphics.ColorConstants color;
    /**
     * A tag such as "[#d98a30]" for TIGERS_EYE, so getMarkup() + "Gold" gives "[#d98a30]Gold".
     */
    private final String markup;


    MarkupColor(graphics.ColorConstants color, String markup) {
        this.color = color;
        this.markup = markup;
    }

    public graphics.ColorConstants getColor() {
        return color;
    }

    public String getMarkup() {
        return markup;
    }
}
