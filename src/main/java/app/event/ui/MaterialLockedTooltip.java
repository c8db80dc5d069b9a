package app.event.ui;

import com.badlogic.gdx.scenes.scene2d.b_2;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.utils.FontFactory;

import app.locale.KeyPrefix;
import app.locale.LocalizationKey;
import app.reward.LabelFactory;

public class MaterialLockedTooltip extends Tooltip{

    public MaterialLockedTooltip() {
        super(LabelFactory.FontSize.SIZE_40);

        content.setBackground(FontFactory.getFont("ui-tooltip-background"));
        content.justAdd(label).z(200).K(500).A(20);
    }


    /**
     * Fills the locked message with the material's localized name key after clearing old rows.
     * material must not be null.
     */
    public void showLockedMaterial(b_2 actor, MaterialData material) {
        clearChildren();

        label.setKeyedText(LocalizationKey.UPGRADE_MATERIAL_LOCKED, LocalizationKey.lookup(KeyPrefix.MATERIAL, material.getId()));

        super.showAt(actor);
    }
}
