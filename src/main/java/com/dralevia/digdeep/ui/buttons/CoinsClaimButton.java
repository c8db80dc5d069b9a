package com.dralevia.digdeep.ui.buttons;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.drawable.Drawable2;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.ResultCallback;
import app.reward.TextColor;
import com.badlogic.gdx.scenes.scene2d.ui.e_2;
import com.badlogic.gdx.scenes.scene2d.ui.q_2;
import com.badlogic.gdx.utils.o0_2;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.NumberFormatter;

/**
 * Claim button with a caption, a currency icon and an amount. It is registered with the UI change
 * manager at construction.
 */
public class CoinsClaimButton extends AnimatedButton<CoinsClaimButton> implements ResultCallback {

    private final q_2 backgroundStack;
    private final e_2 coinIcon;
    private final AutoFitLabel amountLabel;

    public CoinsClaimButton() {
        super();

        GameApp.getInstance().getUiChangeManager().registerUiChangeable(this);

        backgroundStack = new q_2();
        q_2 backgroundStack2 = new q_2();

        // The first stack holds only the background, so swapping green and yellow never touches
        // the content in the second stack.
        stack(backgroundStack, backgroundStack2).n();


        AutoFitLabel title = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_CLAIM,
                LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);

        coinIcon = new e_2(FontFactory.getFont("ui-coins-icon"));
        coinIcon.d(o0_2.b);

        amountLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);

        title.g(1);
        title.setAutoFit(true);

        backgroundStack2.add(title).o().X(0).B(0, 20, 10, 20);
        backgroundStack2.add(coinIcon).Q(69).A(20);
        // The amount cell has a fixed size of 150.
        backgroundStack2.add(amountLabel).Q(150).E(10);

        setGreenBackground();

    }

    public void setGreenBackground() {
        Drawable2 background = FontFactory.getFont("ui-main-green-button");
        backgroundStack.setBackground(background);
    }

    public void setYellowBackground() {
        Drawable2 background = FontFactory.getFont("ui-main-yellow-button");
        backgroundStack.setBackground(background);
    }

    @Override
    public void onResult(GameMode result) {
        coinIcon.c(FontFactory.getFont(GameApp.getInstance().getCurrencyIconProvider().getIconRegion(result)));
    }

    public void setAmount(int amount) {
        amountLabel.setKeyedText(LocalizationKey.COMMON_TEXT, NumberFormatter.format(amount));
    }

    /**
     * abbrCoin is passed to NumberFormatter.formatDigits together with the long amount.
     */
    public void setAmountAbbreviated(long amount, int abbrCoin) {
        amountLabel.setKeyedText(LocalizationKey.COMMON_TEXT, NumberFormatter.formatDigits(amount, abbrCoin));
    }
}
