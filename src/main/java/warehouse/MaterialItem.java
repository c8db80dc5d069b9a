/*
 * Slot widget that shows a material's sprite, its current warehouse stock and a badge chosen from
 * the material's tags. Both constructors only pass the background, and the optional size class, on
 * to CostWidget. setMaterial fills the image and label fields inherited from it.
 */
package warehouse;

import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.ui.widgets.CostWidget;
import com.dralevia.digdeep.utils.MaterialDrawables;
import com.dralevia.digdeep.utils.ItemTags;
import com.dralevia.digdeep.utils.SpriteCache;

import app.game.GameScreen;
import app.ui.WidgetRegistry;
import uiutils.TintedDrawable;

public class MaterialItem extends CostWidget {
    public MaterialItem(TintedDrawable bg) {
        super(bg);
    }

    public MaterialItem(TintedDrawable bg, WidgetRegistry.SizeClass sizeClass) {
        super(bg, sizeClass);
    }

    public void setMaterial (MaterialData data) {
        secondImage.setDrawable(MaterialDrawables.getDrawable(data));
        // Stock is looked up by material id in the user's warehouse at call time. Later changes
        // appear only when setMaterial runs again.
        amountLabel.l(GameScreen.getContext().getUserData().getWarehouse().getMaterialAmount(data.getId()));

        // Smeltable is checked first, so a material tagged both smeltable and craftable gets the
        // first badge. With neither tag, no badge is shown.
        if (data.getTags().m(ItemTags.smeltableTag, false)) {
            firstImage.setDrawable(SpriteCache.get("ui-factory-a-badge"));
        } else if (data.getTags().m(ItemTags.craftableTag, false)) {
            firstImage.setDrawable(SpriteCache.get("ui-factory-b-badge"));
        } else {
            // Clearing the drawable keeps a badge from a material shown earlier from staying
            // visible when the slot is reused.
            firstImage.setDrawable(null);
        }
    }
}
