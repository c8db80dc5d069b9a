/*
 * Tooltip showing a material's localized name with the player's owned amount of it beneath.
 * setMaterial must be called before showAt: it stores the material that showAt names and reads the
 * warehouse amount at that moment. The shown count is therefore not refreshed when the tooltip
 * reopens without another setMaterial.
 */
package app.event.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.NumberFormatter;

import app.context.GameApp;
import app.locale.KeyPrefix;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class ContractItemTooltip extends Tooltip {

    private MaterialData material;
    private AutoFitLabel ownedAmountLabel;

    public ContractItemTooltip() {
        super(LabelFactory.FontSize.SIZE_40);

        content.setBackground(FontFactory.getFont("ui-tooltip-background"));
        // The name label and the amount line are added to content once, here. showAt only clears
        // the outer tooltip table, so these rows persist between showings.
        content.justAdd(label).width(300).pad(20, 50, 0, 50).row();

        ownedAmountLabel = LabelFactory.createStyledLabel(LocalizationKey.OWNED_AMOUNT, LabelFactory.FontSize.SIZE_36, TextColor.LIGHT_YELLOW);
        ownedAmountLabel.setAlignment(Align.center);

        content.add(ownedAmountLabel).growX().pad(5, 50, 20, 50).row();
    }

    @Override
    public void showAt(Actor actor) {
        // Drops the cells added by the previous showAt before the base class adds them again.
        clearChildren();

        label.setTextKey(LocalizationKey.lookup(KeyPrefix.MATERIAL, material.getId()));

        super.showAt(actor);
    }

    public void setMaterial(MaterialData material) {
        this.material = material;
        long amount = GameApp.getInstance().getPlayerData().getWarehouse().getMaterialAmount(material.getId());
        ownedAmountLabel.setKeyedText(LocalizationKey.OWNED_AMOUNT, NumberFormatter.format(amount));
    }



}
