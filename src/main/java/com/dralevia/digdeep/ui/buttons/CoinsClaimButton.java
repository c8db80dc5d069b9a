/*
 * Claim button that shows a localized claim title, a currency icon and an amount over a background
 * that can be swapped between green and yellow. The background lives in its own table stacked
 * under the content, so a color change leaves the labels untouched. It registers with the HUD and
 * implements ResultCallback; each onResult swaps the icon to the one the currency registry names
 * for that game mode. Amounts go through NumberFormatter, either in full or abbreviated.
 */
package com.dralevia.digdeep.ui.buttons;

import app.assets.GameResourceManager;
import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.ResultCallback;
import app.reward.TextColor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.NumberFormatter;

public class CoinsClaimButton extends AnimatedButton<CoinsClaimButton> implements ResultCallback {

    private final Table backgroundStack;
    private final Image coinIcon;
    private final AutoFitLabel amountLabel;

    public CoinsClaimButton() {
        super();

        // Registers this instance with the HUD as a UI-changeable element, so the HUD keeps a
        // reference to it.
        GameApp.getInstance().getHud().registerUiChangeable(this);

        backgroundStack = new Table();
        Table contentStack = new Table();

        // The stack draws backgroundStack beneath contentStack, both filling the button, so the
        // background can change independently of the content.
        stack(backgroundStack, contentStack).grow();


        AutoFitLabel title = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_CLAIM,
                LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);

        coinIcon = new Image(FontFactory.getFont("ui-coins-icon"));
        coinIcon.setScaling(Scaling.fit);

        amountLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);

        title.setAlignment(Align.center);
        // Auto-fit together with the zero-width cell below makes long claim text shrink rather
        // than widen the button.
        title.setAutoFit(true);

        // width(0) with growX makes the title take only the leftover width.
        contentStack.add(title).growX().width(0).pad(0, 20, 10, 20);
        contentStack.add(coinIcon).size(69).pad(20);
        // A fixed 150 cell for the amount keeps the layout steady as the number of digits changes.
        contentStack.add(amountLabel).size(150).padBottom(10);

        setGreenBackground();

    }

    public void setGreenBackground() {
        Drawable background = FontFactory.getFont("ui-main-green-button");
        backgroundStack.setBackground(background);
    }

    public void setYellowBackground() {
        Drawable background = FontFactory.getFont("ui-main-yellow-button");
        backgroundStack.setBackground(background);
    }

    @Override
    public void onResult(GameMode result) {
        // The icon name comes from the currency registry for the given mode and is then resolved
        // through FontFactory.getFont.
        coinIcon.setDrawable(FontFactory.getFont(GameApp.getInstance().getCurrencyRegistry().getIconNameFor(result)));
    }

    public void setAmount(int amount) {
        amountLabel.setKeyedText(LocalizationKey.COMMON_TEXT, NumberFormatter.format(amount));
    }

    /**
     * Takes a long, unlike setAmount's int; abbrCoin is passed straight to formatDigits.
     */
    public void setAmountAbbreviated(long amount, int abbrCoin) {
        amountLabel.setKeyedText(LocalizationKey.COMMON_TEXT, NumberFormatter.formatDigits(amount, abbrCoin));
    }
}
