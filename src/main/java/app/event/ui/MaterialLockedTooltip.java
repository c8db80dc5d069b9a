/*
 * Tooltip telling the player a material is locked, with the material's localized name inserted
 * into the locked-material message.
 */
package app.event.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.utils.FontFactory;

import app.locale.KeyPrefix;
import app.locale.LocalizationKey;
import app.reward.LabelFactory;

public class MaterialLockedTooltip extends Tooltip{

    public MaterialLockedTooltip() {
        super(LabelFactory.FontSize.SIZE_40);

        content.setBackground(FontFactory.getFont("ui-tooltip-background"));
        // The wrapping label gets a preferred width of 500, and minWidth keeps short messages from
        // shrinking below 200.
        content.justAdd(label).minWidth(200).prefWidth(500).pad(20);
    }


    public void showLockedMaterial(Actor actor, MaterialData material) {
        // Removes the cells from the previous showing before the base class re-adds them.
        clearChildren();

        label.setKeyedText(LocalizationKey.UPGRADE_MATERIAL_LOCKED, LocalizationKey.lookup(KeyPrefix.MATERIAL, material.getId()));

        super.showAt(actor);
    }
}
