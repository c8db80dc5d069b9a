package app.ui.cards;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.NumberFormatter;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;

/**
 * Reveal card for the coins of a card pack: the currency icon with the amount over it. hide()
 * collapses the card and show() grows it back, as MasterCardPanel does with its frame.
 */
public class CoinReward extends AnimatedPanel {

    private final BackgroundTable body;
    private final AutoFitLabel amountLabel;

    public static CoinReward create() {
        return new CoinReward();
    }

    private CoinReward() {
        this.setPrefSize(566, 860);
        body = new BackgroundTable();
        body.setSize(566, 860);
        body.setBackground(FontFactory.getFont("ui-common-manager-card-background"));

        amountLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_120, GameResourceManager.FontStyle.SHOP_FONT, TextColor.JASMINE);
        amountLabel.setAlignment(Align.center);

        Image coinIcon = new Image(FontFactory.getFont(GameApp.getInstance().getCurrencyRegistry().getIconName()));
        coinIcon.setScaling(Scaling.fit);

        body.top();
        body.add(amountLabel).growX().padTop(80f).row();
        body.add(coinIcon).grow().pad(60f);

        add(body).size(body.getWidth(), body.getHeight());
    }

    /** Shown as "+" before the amount, formatted by NumberFormatter. */
    public void setAmount(int amount) {
        amountLabel.setKeyedText(LocalizationKey.COMMON_TEXT, "+" + NumberFormatter.format(amount));
    }

    @Override
    public void show() {
        // Expects hide() to have run first: the frame scales back in, then the amount fades in.
        body.addAction(Actions.sequence(
                Actions.scaleTo(1, 1, 0.3f, Interpolation.swingOut),
                Actions.run(this::disableBodyTransform)
        ));
        amountLabel.addAction(Actions.sequence(
                Actions.delay(0.3f),
                Actions.fadeIn(0.2f)
        ));
    }

    @Override
    public void hide() {
        // Transform must be on for the scale to render; the centre origin collapses the frame
        // toward its middle.
        body.setTransform(true);
        body.setScale(0);
        body.setOrigin(Align.center);
        amountLabel.getColor().a = 0;
    }

    private void disableBodyTransform() {
        body.setTransform(false);
    }
}
