/*
 * Builds AutoFitLabel instances with a font size, style type and colour, registers each one in a
 * static pool, and later refreshes every pooled label in place. Each creation method stores the
 * size and style type on the label, because updateLabels reads them back to look up a new style
 * after the fonts are reloaded. The two time helpers only set text on an existing label and do not
 * touch the pool. Pooled labels stay referenced and keep being refreshed until clearLabels runs.
 */
package app.reward;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import com.badlogic.gdx.utils.Array;
import com.dralevia.digdeep.utils.TimeFormatter;

/**
 * Static factory for AutoFitLabel instances. Every label built here is kept in a shared pool so
 * that updateLabels can refresh it later, for example after the fonts are reloaded.
 */
public class LabelFactory {

    /**
     * Every factory method passes its label to pool.add before returning. updateLabels walks this
     * pool, and clearLabels empties it.
     */
    private static final Array<AutoFitLabel> pool = new Array<>();

    /**
     * The label starts with the EMPTY key and no arguments, so its real text comes from a later
     * setKeyedText call.
     */
    public static AutoFitLabel createLabel(FontSize fontSize, final GameResourceManager.FontStyle fontStyle, TextColor textColor) {
        int size = fontSize.getSize();
        final AutoFitLabel floatingLabel = new AutoFitLabel(
                LocalizationKey.EMPTY,
                GameApp.getInstance().getResources().getLabelStyle(size, fontStyle)
        );
        floatingLabel.setFontSize(size);
        floatingLabel.setStyleType(fontStyle);
        pool.add(floatingLabel);
        floatingLabel.setColor(textColor.getColor());
        return floatingLabel;
    }

    /**
     * Builds with the default style for the size but records REGULAR as the style type, so a
     * refresh with recreateLabels set restyles it through getLabelStyle(size, REGULAR).
     */
    public static AutoFitLabel createPlainLabel(FontSize fontSize, TextColor textColor) {
        int size = fontSize.getSize();
        final AutoFitLabel floatingLabel = new AutoFitLabel(
                LocalizationKey.EMPTY,
                GameApp.getInstance().getResources().getDefaultLabelStyle(size)
        );
        floatingLabel.setFontSize(size);
        floatingLabel.setStyleType(GameResourceManager.FontStyle.REGULAR);

        pool.add(floatingLabel);
        floatingLabel.setColor(textColor.getColor());
        return floatingLabel;
    }

    public static AutoFitLabel createFormattedLabel(LocalizationKey key, FontSize fontSize, GameResourceManager.FontStyle fontStyle, TextColor textColor, Object ... args) {
        int size = fontSize.getSize();
        // The arguments are stored with the key, so each updateLabels call formats the same
        // arguments again.
        final AutoFitLabel floatingLabel = new AutoFitLabel(
                key,
                GameApp.getInstance().getResources().getLabelStyle(size, fontStyle),
                args
        );
        floatingLabel.setFontSize(size);
        floatingLabel.setStyleType(fontStyle);

        pool.add(floatingLabel);
        floatingLabel.setColor(textColor.getColor());
        return floatingLabel;
    }

    public static AutoFitLabel createStyledLabel(LocalizationKey key, FontSize fontSize, TextColor textColor) {
        int size = fontSize.getSize();
        final AutoFitLabel floatingLabel = new AutoFitLabel(
                key,
                GameApp.getInstance().getResources().getDefaultLabelStyle(size)
        );
        floatingLabel.setFontSize(size);
        floatingLabel.setStyleType(GameResourceManager.FontStyle.REGULAR);

        pool.add(floatingLabel);
        floatingLabel.setColor(textColor.getColor());
        return floatingLabel;
    }

    public static AutoFitLabel createStyledFormattedLabel(LocalizationKey key, FontSize fontSize, TextColor textColor, Object ... args) {
        int size = fontSize.getSize();
        final AutoFitLabel floatingLabel = new AutoFitLabel(
                key,
                GameApp.getInstance().getResources().getDefaultLabelStyle(size),
                args
        );
        floatingLabel.setFontSize(size);
        floatingLabel.setStyleType(GameResourceManager.FontStyle.REGULAR);

        pool.add(floatingLabel);
        floatingLabel.setColor(textColor.getColor());
        return floatingLabel;
    }

    /**
     * Fonts are reloaded before the loop because each label's new style is fetched from the
     * resources inside it. The time unit labels are reloaded on every call. With recreateLabels
     * false, styles are kept and only the fit and the text are redone.
     */
    public static void updateLabels(boolean recreateLabels) {
        if (recreateLabels) {
            GameApp.getInstance().getResources().reloadFonts();
        }
        TimeFormatter.getInstance().loadUnitLabels();
        for (AutoFitLabel floatingLabel : pool) {
            if (recreateLabels) {
                floatingLabel.setStyle(GameApp.getInstance().getResources().getLabelStyle(floatingLabel.getFontSize(), floatingLabel.getStyleType()));
            }
            if (floatingLabel.isAutoFit()) {
                // Fits first and then clears the fitted state, before the key and arguments are
                // applied again below.
                floatingLabel.autoFit();
                floatingLabel.clearFitted();
            }
            // re-applies the current key and arguments
            floatingLabel.setKeyedText(floatingLabel.getTextKey(), floatingLabel.getTextArgs());
            if (floatingLabel.isMultiline()) {
                floatingLabel.refreshText();
            }
        }
    }

    public enum FontSize {
        SIZE_36(36),
        SIZE_40(40),
        SIZE_60(60),
        SIZE_70(70),
        SIZE_80(80),
        SIZE_120(120);

        private final int size;

        FontSize(int size) {
            this.size = size;
        }

        public int getSize() {
            return this.size;
        }
    }

    /**
     * Treats the input as seconds, using integer division. For example, 5400 gives 90 minutes,
     * which switches to the hour key with 1 because the remainder is dropped. 3599 gives 59
     * minutes, and anything under 60 gives 0 minutes.
     */
    public static void setTimeAddText(AutoFitLabel floatingLabel, int timeAddition) {
        int totalTime = timeAddition / 60;
        LocalizationKey key = LocalizationKey.MINUTE_TIME_ADD;
        if (totalTime >= 60) {
            key = LocalizationKey.HOUR_TIME_ADD;
            totalTime = timeAddition / 3600;
        }
        floatingLabel.setKeyedText(key, totalTime);
    }

    /**
     * Same rounding as setTimeAddText, but with the MINUTE_TIME and HOUR_TIME keys. For example,
     * 7200 gives the hour key with 2.
     */
    public static void setTimeText(AutoFitLabel floatingLabel, int timeAmount) {
        int totalTime = timeAmount / 60;
        LocalizationKey key = LocalizationKey.MINUTE_TIME;
        if (totalTime >= 60) {
            key = LocalizationKey.HOUR_TIME;
            totalTime = timeAmount / 3600;
        }
        floatingLabel.setKeyedText(key, totalTime);
    }

    public static AutoFitLabel createTextLabel(String text, FontSize fontSize, GameResourceManager.FontStyle fontStyle, TextColor textColor) {
        // The raw text becomes the single argument of COMMON_TEXT, so it is re-applied on refresh
        // like any keyed text.
        return createFormattedLabel(LocalizationKey.COMMON_TEXT, fontSize, fontStyle, textColor, text);
    }


    public static AutoFitLabel createWhiteLabel(LocalizationKey keyText, FontSize fontSize, GameResourceManager.FontStyle fontStyle) {
        return createFormattedLabel(keyText, fontSize, fontStyle, TextColor.WHITE);
    }

    /**
     * Only empties the pool. The removed labels remain usable, but updateLabels no longer touches
     * them.
     */
    public static void clearLabels() {
        pool.clear();
    }

}
