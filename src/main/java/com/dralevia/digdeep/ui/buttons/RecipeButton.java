/*
 * A green button for learning a recipe. A top row holds the currency icon and a price, and below
 * it sits a localized learn caption. setPrice writes the formatted price, and setAvailable
 * recolors the price and retints the background; the two are independent, so callers set both. The
 * currency icon is taken once from the currency registry when the button is built.
 */
package com.dralevia.digdeep.ui.buttons;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.TextColor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.ColorConstants;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.NumberFormatter;

public class RecipeButton extends AnimatedButton<RecipeButton> implements ColorConstants {

    private final AutoFitLabel costLabel;

    public RecipeButton() {
        setPrefSize(207, 106);

        setBackground(FontFactory.getFont("ui-secondary-green-button"));

        Image coinIcon = new Image(FontFactory.getFont(GameApp.getInstance().getCurrencyRegistry().getIconName()));
        coinIcon.setScaling(Scaling.fit);
        AutoFitLabel titleLabel = LabelFactory.createFormattedLabel(LocalizationKey.RECIPE_LEARN, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        titleLabel.setFitScale(0.75f);
        costLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        titleLabel.setAlignment(Align.top);


        Table topRow = new Table();
        Table bottomTable = new Table();

        add(topRow).growX().padBottom(10).row();
        // The caption table has a fixed size of 165x27, so the caption is confined to that box
        // whatever its text length.
        add(bottomTable).size(165, 27);

        topRow.add(coinIcon).size(43);
        topRow.add(costLabel).padBottom(10).padLeft(10);

        bottomTable.add(titleLabel).growX().padBottom(20);
    }

    public void setAvailable (boolean availability) {
        if (availability) {
            costLabel.setColor(boneColor);
            // Both states use the same green texture. Only the tint differs: white when available,
            // blue when not.
            setBackground(FontFactory.getFontWithColor("ui-secondary-green-button", ColorPalette.WHITE));
        } else {
            costLabel.setColor(deepCarrotOrangeColor);
            setBackground(FontFactory.getFontWithColor("ui-secondary-green-button", ColorPalette.BLUE));
        }
    }

    public void setPrice (long price) {
        costLabel.setKeyedText(LocalizationKey.COMMON_TEXT, NumberFormatter.format(price));
    }
}
