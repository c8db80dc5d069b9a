/*
 * Builds a reward card that shows a coin amount above the currency icon and a localized caption,
 * stacked top-down in the inherited content table over a two-layer background. Callers set the
 * amount after construction through one of the show methods. Plain gains are drawn in the bone
 * markup color and multiplied gains in the meadow markup color.
 */
package app.ui.cards2;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.NumberFormatter;

import app.assets.GameResourceManager.FontStyle;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.LabelFactory.FontSize;
import app.reward.TextColor;

public class CoinRewardCard extends RewardCardBase {
    private final String boneColorCode = TextColor.BONE.getMarkup();
    private final String meadowColorCode = TextColor.MOUNTAIN_MEADOW.getMarkup();
    /**
     * Only the amount label is kept as a field because the show methods rewrite its text after
     * construction; the caption and icon never change.
     */
    private final AutoFitLabel amountLabel;

    public CoinRewardCard() {
        super();

        amountLabel = LabelFactory.createLabel(labelSize, FontStyle.BOLD, TextColor.WHITE);
        AutoFitLabel subLabel = LabelFactory.createLabel(FontSize.SIZE_40, FontStyle.BOLD, labelColor);

        subLabel.setAlignment(Align.center);
        amountLabel.setAlignment(Align.center);

        Image imageActor = new Image();
        imageActor.setDrawable(FontFactory.getFont(GameApp.getInstance().getCurrencyRegistry().getIconName()));
        imageActor.setScaling(Scaling.fit);

        subLabel.setTextKey(LocalizationKey.COMMON_COINS);

        contentTable.top();

        contentTable.setBackground(FontFactory.getFont("ui-common-manager-card-background"));

        Table table = new Table();
        table.setBackground(FontFactory.getFont("ui-manager-card-background"));
        // The inner background table is added behind the content with a negative pad of 10 on each
        // side.
        contentTable.addToBackground(table).grow().pad(-10.0f);

        contentTable.add(amountLabel).growX().padTop(48f).row();

        contentTable.add(imageActor).size(150f).padTop(25f).row();
        contentTable.justAdd(subLabel).growX().padTop(15f);
    }

    public void showCoinGain(long amount) {
        // Zero or negative amounts leave the label untouched, so it keeps whatever text it showed
        // before.
        if (amount > 0) {
            String sign = "+";
            amountLabel.setKeyedText(LocalizationKey.COMMON_TEXT,
                boneColorCode + sign + NumberFormatter.format(amount));
        }
    }

    public void showScaledGain(long amount, float multiplier) {
        if (amount > 0) {
            String sign = "+";
            amountLabel.setKeyedText(LocalizationKey.COMMON_TEXT,
                meadowColorCode + sign + NumberFormatter.format((long)((double) multiplier * amount)));
        }
    }

    public void showTripleGain(long amount) {
        // Delegates with a multiplier of 3, so an amount of 40 displays as +120 in the meadow
        // color.
        showScaledGain(amount, 3.0f);
    }
}
