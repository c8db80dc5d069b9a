/*
 * Draws a pack card with a type label, an icon and an amount, leaving the icon and label choice to
 * subclasses. Both abstract methods are called from this constructor, before subclass fields are
 * initialised, so implementations must not rely on those fields. The amount is set separately
 * through setAmount.
 */
package app.cascade;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.NumberFormatter;

import app.assets.GameResourceManager;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;

public abstract class ShopPackCard extends BackgroundTable {

    private final AutoFitLabel amountLabel;

    public ShopPackCard() {
        setBackground(FontFactory.getFont("ui-common-manager-card-background"));

        Table ribbon = new Table();
        ribbon.setBackground(FontFactory.getFont("ui-manager-card-background"));
        // The negative pad lets the ribbon extend 10 units past each edge of the card.
        addToBackground(ribbon).grow().pad(-10);

        AutoFitLabel typeLabel = LabelFactory.createFormattedLabel(getRewardType(),
                LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        typeLabel.setAlignment(Align.center);
        typeLabel.applyUpperCase();

        // Has no text until setAmount is called.
        amountLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_80,
                GameResourceManager.FontStyle.SHOP_FONT, TextColor.BONE);
        amountLabel.setAlignment(Align.center);

        Image icon = new Image(FontFactory.getFont(getIconName()));
        icon.setScaling(Scaling.fit);

        top();
        add(typeLabel).growX().padTop(20).row();
        add(icon).size(175).padTop(10).row();
        add(amountLabel).growX().height(80).padTop(10).row();
    }

    public abstract String getIconName();
    public abstract LocalizationKey getRewardType();

    /**
     * Large values are shortened by NumberFormatter. Callers cast the reward amount to int first,
     * so any fractional part is dropped before formatting.
     */
    public void setAmount(int amount) {
        amountLabel.setKeyedText(LocalizationKey.COMMON_TEXT, NumberFormatter.formatShortIfLarge(amount, 4));
    }
}
