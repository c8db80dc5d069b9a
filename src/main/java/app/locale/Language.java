/*
 * Each constant sets up a supported language. At enum initialization it loads a libGDX I18NBundle
 * for its locale and stores a flag icon name, a character set, a text transform and a font style.
 * Localizer reads the bundle to resolve keys. getLongName and getShortName turn the constant's own
 * name into LocalizationKey lookups. Alphabet pairs a lowercase and an uppercase character string
 * for a script or for a language's own name.
 */
package app.locale;

import com.badlogic.gdx.utils.I18NBundle;

import app.assets.GameResourceManager;

import java.util.Locale;

public enum Language {

    /**
     * All five constants share one bundle base path, and the Locale picks which file is read. EN,
     * ES, FR and DE use a transform that returns the text unchanged. RU swaps font names and uses
     * the LANG_RU font style.
     */
    EN("en", "us", "1.0", "localization/Metropolis", "ui-settings-flags-us", Alphabet.LATIN, Language::identityEn, GameResourceManager.FontStyle.BOLD),
    ES("es", "es", "1.0", "localization/Metropolis", "ui-settings-flags-spain", Alphabet.LATIN, Language::identityEs, GameResourceManager.FontStyle.BOLD),
    FR("fr", "fr", "1.0", "localization/Metropolis", "ui-settings-flags-france", Alphabet.LATIN, Language::identityFr, GameResourceManager.FontStyle.BOLD),
    DE("de", "de", "1.0", "localization/Metropolis", "ui-settings-flags-germany", Alphabet.LATIN, Language::identityDe, GameResourceManager.FontStyle.BOLD),
    RU("ru", "ru", "1.0", "localization/Metropolis", "ui-settings-flags-rus", Alphabet.RU, Language::toRussianFont, GameResourceManager.FontStyle.LANG_RU);

    /**
     * Each constant stores two plain strings, lowercase first and uppercase second, in the order
     * they are written.
     */
    public enum Alphabet {
        LATIN("abcdefghijklmnopqrstuvwxyzñÀâäæçèéêëîïôœùûüáéíóú¿¡üñàöß",
                "ABCDEFGHIJKLMNOPQRSTUVWXYZÑÀÄÆÇÈÉÊËÎÏÔŒÙÛÜÁÉÍÑÓÚÜ¿¡Ö"),
        AM("\u0561\u0562\u0563\u0564\u0565\u0566\u0567\u0568\u0569\u056a\u056b\u056c\u056d\u056e\u056f\u0570\u0571\u0572\u0573\u0574\u0575\u0576\u0577\u0578\u0579\u057a\u057b\u057c\u057d\u057e\u057f\u0580\u0581\u0582\u0583\u0584\u0585\u0586\u0578\u0582\u0565\u0582abcdefghijklmnopqrstuvwxyz\u00f1",
                "\u0531\u0532\u0533\u0534\u0535\u0536\u0537\u0538\u0539\u053a\u053b\u053c\u053d\u053e\u053f\u0540\u0541\u0542\u0543\u0544\u0545\u0546\u0547\u0548\u0549\u054a\u054b\u054c\u054d\u054e\u054f\u0550\u0551\u0552\u0553\u0554\u0555\u0556ABCDEFGHIJKLMNOPQRSTUVWXYZ\u00d1\u055d"),
        RU("абвгдеёжзийклмнопрстуфхцчшщъыьэюяabcdefghijklmnopqrstuvwxyz",
                "АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯABCDEFGHIJKLMNOPQRSTUVWXYZ"),
        LANG_ARM("հայերն", "ՀԱՅԵՐՆ"),
        LANG_RU("руский", "РУСКИЙ");

        private final String lowercase;
        private final String uppercase;

        Alphabet(String lowercase, String uppercase) {
            this.lowercase = lowercase;
            this.uppercase = uppercase;
        }

        public String getLowercase() {
            return lowercase;
        }

        public String getUppercase() {
            return uppercase;
        }

    }

    /**
     * A single-method hook so that each language can rewrite text through a method reference.
     */
    public interface TextTransform {
        String apply(String value);
    }

    private final I18NBundle bundle;
    private final String flagIcon;
    private final GameResourceManager.FontStyle font;

    private final Alphabet alphabet;

    private final TextTransform transform;

    Language(String language, String country, String variant, String path, String icon, Alphabet alphabet,
             TextTransform transform, GameResourceManager.FontStyle font) {
        flagIcon = icon;
        this.alphabet = alphabet;
        this.transform = transform;
        this.font = font;
        // The bundle is loaded in the constructor, so first use of this enum reads all five
        // bundles through Gdx.files. libGDX must already be running at that point. The lookup
        // tries the most specific file name built from language, country and variant, then falls
        // back toward the base file.
        bundle = I18NBundle.createBundle(com.badlogic.gdx.Gdx.files.internal(path), new Locale(language, country, variant));
    }

    private static String identityEn(String word) {
        return word;
    }

    private static String identityEs(String word) {
        return word;
    }

    private static String identityFr(String word) {
        return word;
    }

    private static String identityDe(String word) {
        return word;
    }

    /**
     * replaceAll treats "Lato" as a regex, but it has no special characters, so every literal
     * occurrence is replaced. For example, "Lato-Bold" becomes "Russian-Bold".
     */
    private static String toRussianFont(String word) {
        return word.replaceAll("Lato", "Russian");
    }

    public I18NBundle getBundle() {
        return bundle;
    }

    public Alphabet getAlphabet() {
        return alphabet;
    }

    public String getFlagIcon() {
        return flagIcon;
    }

    public GameResourceManager.FontStyle getFont() {
        return font;
    }

    /**
     * The key name is built from the constant name, so RU looks up LANGUAGE_NAME_LONG_RU. valueOf
     * throws IllegalArgumentException when no such constant exists.
     */
    public LocalizationKey getLongName() {
        return LocalizationKey.valueOf("LANGUAGE_NAME_LONG_" + name());
    }

    public LocalizationKey getShortName() {
        return LocalizationKey.valueOf("LANGUAGE_NAME_SHORT_" + name());
    }

    /**
     * Delegates to the transform chosen for this constant at construction.
     */
    public String applyTransform(String text) {
        return transform.apply(text);
    }
}
