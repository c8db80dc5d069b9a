/*
 * Shows a material's name with the amount held in the warehouse below it. setMaterial fills in the
 * amount, and showAt refreshes the name before the base positioning.
 */
package tooltip;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.utils.NumberFormatter;
import com.dralevia.digdeep.utils.SpriteCache;

import app.game.GameScreen;

import app.text.KeyPrefix;
import app.text.StringKey;

import app.ui.MarkupColor;
import app.ui.WidgetRegistry;
import app.ui.WrappedLabel;

public class MaterialTooltip extends Tooltip {
    private MaterialData material;
    private WrappedLabel amountLabel;
    public MaterialTooltip() {
        super(WidgetRegistry.SizeClass.SIZE_40);

        contentTable.setBackground(SpriteCache.get("ui-tooltip-background"));
        contentTable.add(label).W(200f).z(20,50,0,50).K();

        // Its text is set for real in setMaterial with the formatted amount.
        amountLabel = WidgetRegistry.newTrackedPlainButton(StringKey.OWNED_AMOUNT, WidgetRegistry.SizeClass.SIZE_36, MarkupColor.LIGHT_YELLOW);
        amountLabel.setAlignment(1);

        contentTable.add(amountLabel).n().z(5,50,20,50).K();
    }

    @Override
    public void showAt(Actor actor) {
        clearChildren();
        // The name is re-read on every show, but the amount keeps the value from the last
        // setMaterial call, so call setMaterial again to refresh it.
        label.setKey(StringKey.lookup(KeyPrefix.MATERIAL, material.getId()));

        super.showAt(actor);
    }

    public void setMaterial (MaterialData material) {
        this.material = material;
        // Reads the warehouse amount for this material id and formats it compactly into the amount
        // text.
        amountLabel.setKeyWithArgs(StringKey.OWNED_AMOUNT, NumberFormatter.formatCompact(GameScreen.getContext().getInventory().getWarehouse().getMaterialAmount(material.getId())));
    }
}
