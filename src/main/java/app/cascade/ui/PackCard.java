/*
 * Builds a card that stacks a label, an icon and an amount label from the top. Subclasses supply
 * the icon sprite name and the label key. The constructor reads both while it lays out the card,
 * before any subclass field is set, so overrides must return values that need no subclass state.
 * setAmount fills in the number later.
 */
package app.cascade.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.NumberFormatter;
import com.dralevia.digdeep.utils.SpriteCache;

import fonts.FontManager.FontStyle;
import app.text.StringKey;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;
import app.ui.WidgetRegistry.SizeClass;
import app.ui.WrappedLabel;

public abstract class PackCard extends BackgroundPane {


    private final WrappedLabel amountLabel;

    public PackCard () {

        this.setBackground(SpriteCache.get("ui-common-manager-card-background"));

        Table outerBackground = new Table();
        outerBackground.setBackground(SpriteCache.get("ui-manager-card-background"));
        this.addToBackground(outerBackground).m().y(-10);

        WrappedLabel topLabel = WidgetRegistry.newTrackedArgButton(getLabelKey(), SizeClass.SIZE_40, FontStyle.BOLD, MarkupColor.BONE);
        topLabel.e(1);
        topLabel.updateTextUpper();

        amountLabel = WidgetRegistry.newTrackedButton(SizeClass.SIZE_80, FontStyle.SHOP_FONT, MarkupColor.BONE);
        amountLabel.e(1);

        // The icon is resolved once here, so a later change to getIconName has no effect on an
        // existing card.
        Image itemImage = new Image(SpriteCache.get(getIconName()));
        itemImage.c(Scaling.b);

        top();

        add(topLabel).n().F(20).K();
        add(itemImage).P(175).F(10).K();
        add(amountLabel).n().p(80).F(10).K();
    }

    public abstract String getIconName ();

    public abstract StringKey getLabelKey ();

    /**
     * The amount label is created without text, so the card shows no number until this is called.
     * RewardCard calls it right after it creates the pack card.
     */
    public void setAmount (int amount) {
        amountLabel.k(NumberFormatter.formatAbbreviated(amount, 4));
    }
}
