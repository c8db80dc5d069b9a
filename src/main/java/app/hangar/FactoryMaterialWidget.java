package app.hangar;

import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.ui.widgets.warehouse.MaterialBadgeWidget;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.ItemTags;
import com.dralevia.digdeep.utils.MaterialImageCache;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class FactoryMaterialWidget extends MaterialBadgeWidget {


    public FactoryMaterialWidget(Drawable shadowDrawable) {
        super(shadowDrawable);
    }

    /**
     * The icon is always replaced. The badge is set only for smeltable or craftable materials; for
     * any other material, iconImage keeps the drawable it already had.
     */
    @Override
    public void setMaterial(MaterialData materialData) {
        valueIcon.setDrawable(MaterialImageCache.getMaterialDrawable(materialData));

        if(materialData.getTags().contains(ItemTags.smeltableTag, false) || materialData.getTags().contains(ItemTags.craftableTag, false)) {
            iconImage.setDrawable(FontFactory.getFont("ui-factory-a-badge"));
        }
    }
}
