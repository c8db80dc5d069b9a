/*
 * Lays out a 207 by 106 green button for learning a recipe: an upper row holds a coin icon beside
 * the price label, and a lower row holds the localized learn text. setCoinPrice writes the price
 * in compact number form. setAvailable colors that price bone when true and deep carrot orange
 * when false. The two setters touch only the price label and are independent, so callers may call
 * them in either order.
 */
package com.dralevia.digdeep.ui.buttons;

import app.media.GameResourceManager;
import app.text.StringKey;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;
import com.badlogic.gdx.utils.l0_2;
import com.dralevia.digdeep.utils.ColorPalette;
import com.dralevia.digdeep.utils.NumberFormatter;
import com.dralevia.digdeep.utils.SpriteCache;

public class RecipeLearnButton extends AnimatedButton<RecipeLearnButton> implements ColorPalette {

    /**
     * The only child kept as a field, since it is the only one changed after construction.
     */
    private final com.badlogic.gdx.scenes.scene2d.ui.h_2 priceLabel;

    public RecipeLearnButton() {
        super();

        // make button size
        setPrefSize(207, 106);

        setBackground(SpriteCache.get("ui-secondary-green-button"));

        // Two separate tables let the price row and the text row be sized and padded independently
        // inside the button.
        com.badlogic.gdx.scenes.scene2d.ui.q_2 priceRow = new com.badlogic.gdx.scenes.scene2d.ui.q_2();
        com.badlogic.gdx.scenes.scene2d.ui.q_2 textRow = new com.badlogic.gdx.scenes.scene2d.ui.q_2();

        com.badlogic.gdx.scenes.scene2d.ui.e_2 coinImage = new com.badlogic.gdx.scenes.scene2d.ui.e_2(SpriteCache.get("ui-coins-icon"));
        coinImage.c(l0_2.b);

        final com.badlogic.gdx.scenes.scene2d.ui.h_2 recipeLabel = WidgetRegistry.newTrackedArgButton(StringKey.RECIPE_LEARN, WidgetRegistry.SizeClass.SIZE_40, GameResourceManager.FontStyle.BOLD, MarkupColor.BONE);
        recipeLabel.h(0.75f);
        // Starts empty, so the price row shows only the coin until setCoinPrice is called.
        priceLabel = WidgetRegistry.newLabel("", WidgetRegistry.SizeClass.SIZE_36, GameResourceManager.FontStyle.BOLD, MarkupColor.BONE);
        recipeLabel.e(2);

        add(priceRow).n().C(10).K();
        // The text row gets a fixed 165 by 27 cell, so the learn text is laid out inside that area
        // whatever its length.
        add(textRow).Q(165, 27);

        priceRow.add(coinImage).P(43);
        priceRow.add(priceLabel).C(10).D(10);

        textRow.add(recipeLabel).n().C(20);
    }

    public void setAvailable(boolean isAvailable) {
        if (isAvailable) {
            priceLabel.setColor(ColorPalette.boneColor);
        } else {
            priceLabel.setColor(ColorPalette.deepCarrotOrangeColor);
        }
    }

    public void setCoinPrice(long coinPrice) {
        // Compact form keeps large prices short enough for the small price row.
        priceLabel.k(NumberFormatter.formatCompact(coinPrice));
    }
}
