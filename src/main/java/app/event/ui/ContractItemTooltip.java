package app.event.ui;

import com.badlogic.gdx.scenes.scene2d.b_2;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.NumberFormatter;

import app.context.GameApp;
import app.locale.KeyPrefix;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;

/**
 * Tooltip with a material's name and the player's owned amount.
 */
public class ContractItemTooltip extends Tooltip {

    private MaterialData material;
    private AutoFitLabel ownedAmountLabel;

    public ContractItemTooltip() {
        super(LabelFactory.FontSize.SIZE_40);

        content.setBackground(FontFactory.getFont("ui-tooltip-background"));
        content.justAdd(label).X(300).B(20, 50, 0, 50).M();

        ownedAmountLabel = LabelFactory.createStyledLabel(LocalizationKey.OWNED_AMOUNT, LabelFactory.FontSize.SIZE_36, TextColor.LIGHT_YELLOW);
        ownedAmountLabel.g(1);

        content.add(ownedAmountLabel).o().B(5, 50, 20, 50).M();
    }

    @Override
    public void showAt(b_2 actor) {
        // Drops rows added by the previous showAt, because the base adds them again.
        clearChildren();

        // setMaterial must be called before this; a null material throws here.
        label.setTextKey(LocalizationKey.lookup(KeyPrefix.MATERIAL, material.getId()));

        super.showAt(actor);
    }

    /**
     * The owned amount is read only here, not in showAt, so it shows the warehouse value from this
     * call.
     */
    public void setMaterial(MaterialData material) {
        this.material = material;
        long amount = GameApp.getInstance().getPlayerData().getWarehouse().getMaterialAmount(material.getId());
        ownedAmountLabel.setKeyedText(LocalizationKey.OWNED_AMOUNT, NumberFormatter.format(amount));
    }



}
