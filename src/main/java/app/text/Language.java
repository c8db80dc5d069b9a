/*
 * Lists the supported languages. Each constant loads its I18NBundle from an internal file path,
 * using a locale built from code, country and variant, when the enum is initialized. It also
 * exposes a flag icon name and string keys for its long and short display names.
 */
package app.text;

import com.badlogic.gdx.utils.I18NBundle;

import java.util.Locale;

import com.badlogic.gdx.Gdx;

public enum Language {
    EN("en", "us", "1.0", "localization/DigTown", "ui-settings-flags-us");

    private final I18NBundle bundle;
    private final String flagIcon;

    Language(String code, String country, String variant, String path, String flagIcon) {
        this.flagIcon = flagIcon;
        this.bundle = I18NBundle.createBundle(Gdx.files.internal(path), new Locale(code, country, variant));
    }

    public I18NBundle getBundle() {
        return bundle;
    }

    public String getFlagIcon() {
        return flagIcon;
    }

    public StringKey getLongName() {
        // For EN this resolves the StringKey constant named LANGUAGE_NAME_LONG_EN.
        return StringKey.valueOf("LANGUAGE_NAME_LONG_" + this.name());
    }

    public StringKey getShortName() {
        return StringKey.valueOf("LANGUAGE_NAME_SHORT_" + this.name());
    }
}
