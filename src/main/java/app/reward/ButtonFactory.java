/*
 * Static factory methods that each build one of the project's button types from a localization
 * key, font size, text colour, background name or format arguments. Most pass their parameters
 * straight to a constructor. A few create anonymous subclasses that override a layout hook
 * (layoutTitle, addTextRow or addContent) to place the button's AutoFitLabel with their own
 * padding or wrapping, or with an extra image. The class keeps no state, so each call returns a
 * new button.
 */
package app.reward;

import app.assets.GameResourceManager;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import app.locale.Language;
import app.locale.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.ui.buttons.BoostButton;
import com.dralevia.digdeep.ui.buttons.CallbackButton;
import com.dralevia.digdeep.ui.buttons.CoinsClaimButton;
import com.dralevia.digdeep.ui.buttons.CrystalButton;
import com.dralevia.digdeep.ui.buttons.GemButton;
import com.dralevia.digdeep.ui.buttons.GemTitleButton;
import com.dralevia.digdeep.ui.buttons.GreenLabelButton;
import com.dralevia.digdeep.ui.buttons.GreenTokenButton;
import com.dralevia.digdeep.ui.buttons.IconStackButton;
import com.dralevia.digdeep.ui.buttons.LabelIconButton;
import com.dralevia.digdeep.ui.buttons.LanguageOptionButton;
import com.dralevia.digdeep.ui.buttons.MaterialButton;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.ui.buttons.OfficePaperButton;
import com.dralevia.digdeep.ui.buttons.RecipeButton;
import com.dralevia.digdeep.ui.buttons.SelectableButton;
import com.dralevia.digdeep.ui.buttons.SelectableTextButton;
import com.dralevia.digdeep.ui.buttons.TimerButton;
import com.dralevia.digdeep.ui.buttons.TokenCostButton;
import com.dralevia.digdeep.ui.buttons.UpgradeButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

public class ButtonFactory {

	/**
	 * The arguments fill in the SKIP_TIME text, and the returned button already has
	 * setRunning(true) applied.
	 */
	public static TimerButton createSkipTimeButton (Object... args) {
		final TimerButton timerButton = new TimerButton(LocalizationKey.SKIP_TIME, args) {
			@Override
			protected void layoutTitle (BackgroundTable buttonTable, AutoFitLabel buttonLabel) {
				// Auto-fit is switched off before the label is placed, so later resizes no longer
				// rescale its font.
				buttonLabel.setAutoFit(false);
				buttonTable.justAdd(buttonLabel).grow().width(0).padBottom(10).padRight(20);
			}
		};
		timerButton.setRunning(true);

		return timerButton;
	}

	/**
	 * minutes is the format argument for the ADD_TIME_MINUTES text; after construction, the
	 * background is replaced with the value FontFactory.getFont returns for the green button name.
	 */
	public static TimerButton createMinuteButton(int minutes) {
		final TimerButton timerButton = new TimerButton(LocalizationKey.ADD_TIME_MINUTES, LabelFactory.FontSize.SIZE_60, minutes);
		timerButton.setBackground(FontFactory.getFont("ui-main-green-button"));
		return timerButton;
	}

	/**
	 * Uses the yellow secondary background and the back-to-city text at size 36, and overrides the
	 * text row so the label wraps.
	 */
	public static NotificationTextButton createLeaveLteButton () {
		final NotificationTextButton button = new NotificationTextButton("ui-secondary-yellow-button", LocalizationKey.LTE_BACK_TO_CITY,
				LabelFactory.FontSize.SIZE_36, TextColor.BONE) {
			@Override
			protected void addTextRow (AutoFitLabel label) {
				// Only this variant calls setWrap(true) on the label before adding it.
				label.setWrap(true);
				justAdd(label).growX().pad(0, 20,10,20);
			}
		};

		return button;
	}

	/**
	 * Same text-row pattern as the leave button, but at size 60, without wrapping and with no
	 * bottom padding.
	 */
	public static NotificationTextButton createRobotAssembleButton() {
		final NotificationTextButton button = new NotificationTextButton("ui-main-green-button", LocalizationKey.LTE_ROBOT_ASSEMBLE,
				LabelFactory.FontSize.SIZE_60, TextColor.BONE) {
			@Override
			protected void addTextRow (AutoFitLabel label) {
				justAdd(label).growX().pad(0, 20,0,20);
			}
		};

		return button;
	}

	/**
	 * text is not label text: it is the name passed to FontFactory.getFont for the image placed in
	 * a 60-unit cell to the left of the label.
	 */
	public static SelectableButton createTextLabelButton(LocalizationKey key, final String text) {
		final SelectableButton button = new SelectableButton(key, LabelFactory.FontSize.SIZE_40, TextColor.BONE) {
			@Override
			protected void addTextRow (AutoFitLabel label) {
				// A new image is built each time addTextRow runs.
				final Image REFlag = new Image(FontFactory.getFont(text));
				// Scaling.fit keeps the image's aspect ratio inside its cell.
				REFlag.setScaling(Scaling.fit);

				add(REFlag).size(60).padLeft(20);

				justAdd(label).pad(0,20,10,20);
			}
		};

		return button;
	}

	/**
	 * The override never adds the label; the title row holds only an empty cell with 40 units of
	 * right padding, and the table is centred.
	 */
	public static TimerButton createEmptyButton() {
		TimerButton button = new TimerButton(LocalizationKey.EMPTY) {
			@Override
			protected void layoutTitle (BackgroundTable buttonTable, AutoFitLabel label) {
				buttonTable.center();
				buttonTable.add().padRight(40);
			}
		};

		return button;
	}

	/**
	 * Returns a new OfficePaperButton for the key.
	 */
	public static OfficePaperButton createMinimalButton (LocalizationKey key) {
		return new OfficePaperButton(key);
	}

	public static UpgradeButton createSpacerButton() {
		return new UpgradeButton();
	}

	/**
	 * contentAdder is final so the anonymous subclass can use it, and addContent hands both the
	 * button and its label to it.
	 */
	public static SelectableTextButton createCustomButton(LocalizationKey localizationKey, LabelFactory.FontSize fontSize, GameResourceManager.FontStyle fontStyle, TextColor textColor, final SelectableTextButton.ContentAdder contentAdder) {
		return new SelectableTextButton(localizationKey, fontSize, fontStyle, textColor) {
			@Override
			public void addContent (SelectableTextButton table, AutoFitLabel buttonLabel) {
				contentAdder.addTo(table, buttonLabel);
			}
		};
	}

	public static RecipeButton createBlankButton() {
		return new RecipeButton();
	}

	public static MaterialButton createTitleButton(String background, LocalizationKey titleKey) {
		return new MaterialButton(background, titleKey);
	}

	/**
	 * Passes every parameter unchanged to the NotificationTextButton constructor, including the
	 * format arguments.
	 */
	public static NotificationTextButton createStyledButton(String background, LocalizationKey localizationKey,
															LabelFactory.FontSize fontSize, TextColor textColor, Object... arguments) {
		return new NotificationTextButton(background, localizationKey, fontSize, textColor, arguments);
	}

	public static TokenCostButton createCounterButton(LocalizationKey localizationKey, Object... textArguments) {
		return new TokenCostButton(localizationKey, textArguments);
	}

	/**
	 * This and the other fixed-key factories below pass only a key to the TimerButton constructor.
	 */
	public static TimerButton createCoinsButton() {
		return new TimerButton(LocalizationKey.COMMON_3X_COINS);
	}

	/**
	 * The warehouse sell button gets wider side padding (50) and 30 units of bottom padding around
	 * the growing label.
	 */
	public static NotificationTextButton createWarehouseSellButton () {
		final NotificationTextButton button = new NotificationTextButton("ui-warehouse-machine-sell-button", LocalizationKey.WAREHOUSE_ITEM_SELL,
				LabelFactory.FontSize.SIZE_60, TextColor.BONE) {
			@Override
			protected void addTextRow (AutoFitLabel label) {
				justAdd(label).growX().pad(0, 50,30,50);
			}
		};

		return button;
	}

	/**
	 * Returns a new BoostButton built with its no-argument constructor.
	 */
	public static BoostButton createCloseButton() {
		return new BoostButton();
	}

	public static SelectableButton createLabelButton(LocalizationKey localizationKey, LabelFactory.FontSize fontSize, TextColor textColor) {
		return new SelectableButton(localizationKey, fontSize, textColor);
	}

	/**
	 * Returns a new CoinsClaimButton built with its no-argument constructor.
	 */
	public static CoinsClaimButton createHelpButton() {
		return new CoinsClaimButton();
	}

	public static GreenTokenButton createBadgeButton(String background, LocalizationKey titleKey) {
		return new GreenTokenButton(background, titleKey);
	}

	/**
	 * Unlike createBadgeButton, passes no background name.
	 */
	public static GreenTokenButton createPlainBadgeButton(LocalizationKey key) {
		return new GreenTokenButton(key);
	}

	public static GreenLabelButton createPriceButton(LocalizationKey localizationKey, LabelFactory.FontSize fontSize, TextColor textColor) {
		return new GreenLabelButton(localizationKey, fontSize, textColor);
	}

	/**
	 * Builds a GemButton, passing the key and arguments through unchanged.
	 */
	public static GemButton createCoinButton(LocalizationKey localizationKey, Object... textArguments) {
		return new GemButton(localizationKey, textArguments);
	}

	/**
	 * Fixes the font size at SIZE_60 and passes the key and arguments through.
	 */
	public static GemTitleButton createTimedButton (LocalizationKey buttonKey, Object... textArguments) {
		return new GemTitleButton(buttonKey, LabelFactory.FontSize.SIZE_60, textArguments);
	}

	/**
	 * Shows the QUESTS_SHOW text in JASMINE at size 36 on the assign-button background, with 20
	 * units of side padding.
	 */
	public static NotificationTextButton createAssignButton() {
		final NotificationTextButton button = new NotificationTextButton("ui-assign-button", LocalizationKey.QUESTS_SHOW,
				LabelFactory.FontSize.SIZE_36, TextColor.JASMINE) {
			@Override
			protected void addTextRow (AutoFitLabel label) {
				justAdd(label).growX().pad(0, 20,10,20);
			}
		};

		return button;
	}

	/**
	 * Uses the same empty key as createEmptyButton, but overrides no layout hook and sets the size
	 * to SIZE_60.
	 */
	public static TimerButton createSizedEmptyButton() {

		TimerButton constructionButton = new TimerButton(LocalizationKey.EMPTY, LabelFactory.FontSize.SIZE_60);

		return constructionButton;
	}

	public static TimerButton createFinishNowButton() {
		return new TimerButton(LocalizationKey.COMMON_FINISH_NOW);
	}

	public static CrystalButton createDefaultFinishButton() {
		return createFinishButton(LocalizationKey.COMMON_FINISH_NOW);
	}

	public static CrystalButton createFinishButton(LocalizationKey buttonKey) {
		CrystalButton constructionButton = new CrystalButton(buttonKey);

		return constructionButton;
	}

	public static CallbackButton createBoostButton (LocalizationKey key) {
		return new CallbackButton(key);
	}

	/**
	 * Same as createBoostButton, with format arguments added.
	 */
	public static CallbackButton createArgsBoostButton (LocalizationKey key, Object... arguments) {
		return new CallbackButton(key, arguments);
	}

	public static TimerButton createFreeButton() {
		return new TimerButton(LocalizationKey.COMMON_FREE);
	}

	public static TimerButton createActionButton(LocalizationKey localizationKey) {
		return new TimerButton(localizationKey);
	}

	public static TimerButton createSizedActionButton(LocalizationKey localizationKey, LabelFactory.FontSize fontSize, Object... textArguments) {
		return new TimerButton(localizationKey, fontSize, textArguments);
	}

	public static TimerButton createArgsActionButton(LocalizationKey localizationKey, Object... textArguments) {
		return new TimerButton(localizationKey, textArguments);
	}

	public static NotificationTextButton createGotItButton() {
		return new NotificationTextButton("ui-main-green-button", LocalizationKey.GOT_IT, LabelFactory.FontSize.SIZE_60, TextColor.BONE);
	}

	/**
	 * A white square drawn with OPACITY_0 and WHITE behind the given icon, built through
	 * createStyledSquareButton.
	 */
	public static IconStackButton createWhiteSquare(String icon) {
		return createStyledSquareButton("ui-white-square", icon, Opacity.OPACITY_0, ColorPalette.WHITE);
	}

	public static IconStackButton createSquareButton(String background, String icon) {
		return new IconStackButton(background, icon);
	}

	public static IconStackButton createStyledSquareButton(String backgroundFont, String iconFont, Opacity opacity, ColorPalette color) {
		return new IconStackButton(backgroundFont, iconFont, opacity, color);
	}

	/**
	 * Wraps a label made by the caller with the two drawables; no label is created here.
	 */
	public static LabelIconButton createScreenButton(AutoFitLabel label, Drawable backgroundDrawable, Drawable iconDrawable) {
		return new LabelIconButton(label, backgroundDrawable, iconDrawable);
	}

	/**
	 * Returns a LanguageOptionButton for the given language.
	 */
	public static LanguageOptionButton createRobotButton(Language language) {
		return new LanguageOptionButton(language);
	}
}
