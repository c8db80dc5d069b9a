/*
 * Shows a material's image, its stored amount and a factory badge chosen from the material's tags.
 * The widget can be reused: each setMaterial call overwrites all three parts.
 */
package com.dralevia.digdeep.ui.widgets.warehouse;

import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.ui.widgets.ResourceCountWidget;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.ItemTags;
import com.dralevia.digdeep.utils.MaterialImageCache;

import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.LabelFactory;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class MaterialBadgeWidget extends ResourceCountWidget {


    public MaterialBadgeWidget(Drawable backgroundDrawable) {
        super(backgroundDrawable);
    }

    public MaterialBadgeWidget(Drawable backgroundDrawable, LabelFactory.FontSize fontSize) {
        super(backgroundDrawable, fontSize);
    }

    /**
     * The count comes from the game's own warehouse. Tags are checked in order smeltable,
     * craftable, makery, and the first match wins. With no match, no badge is shown.
     */
    public void setMaterial(MaterialData material) {
        valueIcon.setDrawable(MaterialImageCache.getMaterialDrawable(material));
        // The count is read once at call time and does not follow later warehouse changes until
        // setMaterial is called again.
        countLabel.setKeyedText(LocalizationKey.COMMON_TEXT, GameApp.getInstance().getPlayerData().getWarehouse().getMaterialAmount(material.getId()));

        // Passing false to contains compares tags with equals rather than by identity.
        if (material.getTags().contains(ItemTags.smeltableTag, false)) {
            iconImage.setDrawable(FontFactory.getFont("ui-factory-a-badge"));
        } else if (material.getTags().contains(ItemTags.craftableTag, false)) {
            iconImage.setDrawable(FontFactory.getFont("ui-factory-b-badge"));
        } else if (material.getTags().contains(ItemTags.makeryTag, false)) {
            iconImage.setDrawable(FontFactory.getFont("ui-factory-c-badge"));
        } else {
            // Clearing the drawable keeps a badge from a previously shown material from lingering
            // when the widget is reused.
            iconImage.setDrawable(null);
        }
    }

}
