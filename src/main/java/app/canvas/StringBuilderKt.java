/*
 * Starts a new StringBuilder holding the given string, ready for further appends.
 */
package app.canvas;

public final class StringBuilderKt {
    public static StringBuilder createBuilder(String string) {
        return new StringBuilder().append(string);
    }
}
