/*
 * Static helpers that each build and return one new button or label widget, mostly passing their
 * arguments straight to a constructor. A few fill in fixed choices: a string key such as
 * COMMON_FREE or COMMON_FINISH_NOW, the SIZE_60 size class, a sprite background, or an anonymous
 * subclass. No state is kept, so the methods can be called in any order and each call returns a
 * fresh instance.
 */
package app.ui;

import app.media.GameResourceManager;
import app.text.Language;
import app.text.StringKey;
import com.dralevia.digdeep.ui.buttons.BoostButton;
import com.dralevia.digdeep.ui.buttons.CallbackButton;
import com.dralevia.digdeep.ui.buttons.ClaimButton;
import com.dralevia.digdeep.ui.buttons.CrystalButton;
import com.dralevia.digdeep.ui.buttons.CurrencyButton;
import com.dralevia.digdeep.ui.buttons.GemCostButton;
import com.dralevia.digdeep.ui.buttons.GemCurrencyButton;
import com.dralevia.digdeep.ui.buttons.GreenButton;
import com.dralevia.digdeep.ui.buttons.IconButton;
import com.dralevia.digdeep.ui.buttons.IconTextButton;
import com.dralevia.digdeep.ui.buttons.LabeledIconButton;
import com.dralevia.digdeep.ui.buttons.LanguageButton;
import com.dralevia.digdeep.ui.buttons.OfficePaperButton;
import com.dralevia.digdeep.ui.buttons.RecipeLearnButton;
import com.dralevia.digdeep.ui.buttons.SelectableButton;
import com.dralevia.digdeep.ui.buttons.ToggleButton;
import com.dralevia.digdeep.ui.buttons.UpgradeButton;
import com.dralevia.digdeep.ui.buttons.VideoAdButton;
import com.dralevia.digdeep.utils.SpriteCache;
import x2.f_2;

public class ButtonFactory {

    /**
     * Wraps adder in an anonymous ToggleButton subclass whose addContent forwards both of its
     * arguments to adder. The adder is captured without a null check, so a null adder fails only
     * when addContent runs.
     */
    public static ToggleButton newCallbackButton(StringKey stringKey, WidgetRegistry.SizeClass buttonSize, GameResourceManager.FontStyle style, MarkupColor markupColor, final ToggleButton.ContentAdder adder) {
        return new ToggleButton(stringKey, buttonSize, style, markupColor) {
            @Override
            public void addContent(ToggleButton contentElement, WrappedLabel label) {
                adder.addTo(contentElement, label);
            }
        };
    }

    public static RecipeLearnButton newEmptyWidget() {
        return new RecipeLearnButton();
    }

    /**
     * Uses the fixed ADD_TIME_MINUTES key at SIZE_60 with minutes passed as the format argument.
     * The green button sprite is set as the background after construction.
     */
    public static VideoAdButton addTimeMinutesButton(int minutes) {
        VideoAdButton videoAdButton = new VideoAdButton(StringKey.ADD_TIME_MINUTES, WidgetRegistry.SizeClass.SIZE_60, minutes);
        videoAdButton.setBackground(SpriteCache.get("ui-main-green-button"));
        return videoAdButton;
    }

    /**
     * Passes args on to VideoAdButton with no size class, unlike newCustomButton.
     */
    public static VideoAdButton newArgButton(StringKey stringKey, Object... args) {
        VideoAdButton videoAdButton = new VideoAdButton(stringKey, args);
        return videoAdButton;
    }

    public static VideoAdButton coins3xButton() {
        return new VideoAdButton(StringKey.COMMON_3X_COINS);
    }

    /**
     * Forwards the icon texture name, key, size, color and format arguments to IconTextButton in
     * the same order.
     */
    public static IconTextButton newLabeledButton(String iconTextureName, StringKey stringKey, WidgetRegistry.SizeClass sizeClass, MarkupColor color, Object... arguments) {
        return new IconTextButton(iconTextureName, stringKey, sizeClass, color, arguments);
    }

    public static BoostButton newPlainButton() {
        return new BoostButton();
    }

    public static GreenButton newSizedButton(StringKey stringKey, WidgetRegistry.SizeClass size, MarkupColor color) {
        return new GreenButton(stringKey, size, color);
    }

    public static SelectableButton newTypedButton(StringKey stringKey, WidgetRegistry.SizeClass size, MarkupColor color) {
        return new SelectableButton(stringKey, size, color);
    }

    /**
     * Uses the EMPTY string key at SIZE_60.
     */
    public static VideoAdButton emptyButton() {
        return new VideoAdButton(StringKey.EMPTY, WidgetRegistry.SizeClass.SIZE_60);
    }

    /**
     * Fixes the size class at SIZE_60; args go on to the GemCostButton constructor.
     */
    public static GemCostButton newSizedVarButton(StringKey stringKey, Object... args) {
        return new GemCostButton(stringKey, WidgetRegistry.SizeClass.SIZE_60, args);
    }

    /**
     * Returns a VideoAdButton for COMMON_FINISH_NOW, while defaultFinishNowButton returns a
     * CrystalButton for the same key.
     */
    public static VideoAdButton finishNowButton() {
        VideoAdButton videoAdButton = new VideoAdButton(StringKey.COMMON_FINISH_NOW);
        return videoAdButton;
    }

    /**
     * Delegates to finishButton with COMMON_FINISH_NOW.
     */
    public static CrystalButton defaultFinishNowButton() {
        return finishButton(StringKey.COMMON_FINISH_NOW);
    }

    public static CrystalButton finishButton(StringKey finishNow) {
        return new CrystalButton(finishNow);
    }

    public static CurrencyButton newIconButton(StringKey key) {
        return new CurrencyButton(key);
    }

    public static CallbackButton newActionButton(StringKey key) {
        return new CallbackButton(key);
    }

    /**
     * Returns the same type as newIconButton, with an extra name passed before the key.
     */
    public static CurrencyButton newNamedButton(String name, StringKey key) {
        return new CurrencyButton(name, key);
    }

    public static GemCurrencyButton newVarButton(StringKey stringKey, Object... args) {
        return new GemCurrencyButton(stringKey, args);
    }

    public static ClaimButton newSimpleButton() {
        return new ClaimButton();
    }

    public static VideoAdButton freeButton() {
        return new VideoAdButton(StringKey.COMMON_FREE);
    }

    /**
     * Forwards a key, a size class and format arguments.
     */
    public static VideoAdButton newCustomButton(StringKey stringKey, WidgetRegistry.SizeClass sizeClass, Object... args) {
        return new VideoAdButton(stringKey, sizeClass, args);
    }

    /**
     * Goes through newStyledLabel with the ui-white-square texture, OPACITY_0 and WHITE, so the
     * text is the only input the caller supplies.
     */
    public static IconButton whiteSquareLabel(String text) {
        return newStyledLabel("ui-white-square", text, Opacity.OPACITY_0, NamedColor.WHITE);
    }

    public static IconButton newLabelPair(String textureName, String text) {
        return new IconButton(textureName, text);
    }

    public static IconButton newStyledLabel(String textureName, String text, Opacity whitePercent, NamedColor white) {
        return new IconButton(textureName, text, whitePercent, white);
    }

    /**
     * Passes the label and the two f_2 values to LabeledIconButton unchanged, in
     * unchecked-then-checked order.
     */
    public static LabeledIconButton newSwitchButton(WrappedLabel switchLabel, f_2 squareUnchecked, f_2 squareChecked) {
        return new LabeledIconButton(switchLabel, squareUnchecked, squareChecked);
    }

    public static LanguageButton newTitledButton(Language language) {
        return new LanguageButton(language);
    }

    public static OfficePaperButton newTextButton(StringKey key) {
        return new OfficePaperButton(key);
    }

    public static UpgradeButton newBlankButton() {
        return new UpgradeButton();
    }
}
