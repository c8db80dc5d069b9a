/*
 * Formats localized strings through the I18NBundle of either a given language or the language
 * stored in the current save data. Only translateWith catches a missing key; it prints the trace
 * and returns the raw key.
 */
package app.text;

import app.game.GameScreen;

import java.util.MissingResourceException;

public class Localizer {

    public static String translateWith(Language language, StringKey key, Object... args) {
        try {
            return language.getBundle().format(key.getKey(), args);
        } catch (MissingResourceException e) {
            e.printStackTrace();
            return key.getKey();
        }
    }

    public static String translate(String key, Object... args) {
        return GameScreen.getContext().getSaveManager().getSaveData().getLanguage().getBundle().format(key, args);
    }

    public static String translateKey(StringKey key, Object... args) {
        return translateWith(GameScreen.getContext().getSaveManager().getSaveData().getLanguage(), key, args);
    }
}
