/*
 * Builds a reward card for event tokens: an amount label, a token pack icon and a localized
 * caption stacked top-down in the inherited content table over a two-layer background. setAmount
 * fills the amount after construction.
 */
package app.ui.cards2;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.NumberFormatter;

import app.assets.GameResourceManager.FontStyle;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.LabelFactory.FontSize;

public class TokenRewardCard extends RewardCardBase {
    private final AutoFitLabel amountLabel;
    private final AutoFitLabel captionLabel;
    private final Image iconImage;

    public TokenRewardCard() {
        super();
        // Both labels take the inherited label color, and the amount also takes the inherited
        // size.
        amountLabel = LabelFactory.createLabel(labelSize, FontStyle.BOLD, labelColor);
        captionLabel = LabelFactory.createLabel(FontSize.SIZE_40, FontStyle.BOLD, labelColor);

        captionLabel.setAlignment(Align.center);
        amountLabel.setAlignment(Align.center);


        iconImage = new Image();
        iconImage.setDrawable(FontFactory.getFont("ui-event-tokens-pack"));
        iconImage.setScaling(Scaling.fit);

        captionLabel.setTextKey(LocalizationKey.LTE_TOKENS);

        contentTable.top();

        contentTable.setBackground(FontFactory.getFont("ui-common-manager-card-background"));

        Table table = new Table();
        table.setBackground(FontFactory.getFont("ui-manager-card-background"));
        contentTable.addToBackground(table).grow().pad(-10.0f);

        contentTable.add(amountLabel).growX().padTop(48f).row();

        contentTable.add(iconImage).size(150f).padTop(25f).row();
        // The caption is added with add, where the coin and crystal cards use justAdd.
        contentTable.add(captionLabel).growX().padTop(15f);
    }

    public void setAmount(int amount) {
        // Non-positive amounts are ignored and the label keeps its previous text; a positive
        // amount gets a "+" with no space before the formatted number.
        if (amount > 0) {
            String sign = "+";

            amountLabel.setKeyedText(LocalizationKey.COMMON_TEXT, sign + NumberFormatter.format(amount));
        }
    }
}
