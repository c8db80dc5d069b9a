/*
 * Fixed text variants, each tied to a lowercase string. DESC maps to "description" rather than its
 * own name.
 */
package app.locale;

public enum TextVariant {
    TEXT("text"),
    LONG_TEXT("long_text"),
    EXTRA("extra"),
    SHORT("short"),
    DESC("description"),
    TITLE("title");


    private final String value;

    TextVariant(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
