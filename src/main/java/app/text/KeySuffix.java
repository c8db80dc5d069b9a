/*
 * Enumerates the fixed texts that end a localization key, such as "description" for DESC.
 */
package app.text;

public enum KeySuffix {
    TEXT("text"),
    LONG_TEXT("long_text"),
    EXTRA("extra"),
    SHORT("short"),
    DESC("description"),
    TITLE("title");

    private final String key;

    KeySuffix(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
