/*
 * Resolves a LocalizationKey to formatted text through a Language's bundle. Any argument that is
 * itself a LocalizationKey is first replaced by its own translated text. format uses the language
 * stored in the current save data.
 */
package app.locale;

import java.util.MissingResourceException;

import app.context.GameApp;

public class Localizer {

    /**
     * Arguments are copied into a new array, so the caller's array is not modified. Nested keys
     * are resolved recursively in the same language without arguments. If a key is missing, the
     * stack trace is printed and the raw key string is returned in place of text.
     */
    public static String formatFor(Language language, LocalizationKey key, Object... args) {
        try {
            Object[] copy = null;

            if (args != null) {
                copy = new Object[args.length];

                System.arraycopy(args, 0, copy, 0, args.length);

                for (int i = 0; i < args.length; i++) {
                    Object item = args[i];
                    if (item instanceof LocalizationKey) {
                        LocalizationKey subkey = (LocalizationKey) item;
                        copy[i] = formatFor(language, subkey);
                    }
                }
            }

            return language.getBundle().format(key.getKey(), copy);

        } catch (MissingResourceException e) {
            e.printStackTrace();
            return key.getKey();
        }
    }

    public static String format(LocalizationKey key, Object... args) {
        return formatFor(GameApp.getInstance().getSaveManager().getSaveData().getLanguage(), key, args);
    }
}
