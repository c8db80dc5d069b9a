/*
 * A purchase button that shows a material icon and an owned/required count in a slot above a
 * localized caption. setMaterial stores the required amount and sets the icon. setAmount then
 * formats an owned amount against that stored requirement and colors the owned part by whether it
 * meets the requirement. The calls must come in that order, because setAmount compares against
 * whatever required last held.
 */
package com.dralevia.digdeep.ui.buttons;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.ColorConstants;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.MaterialImageCache;
import com.dralevia.digdeep.utils.NumberFormatter;

public class MaterialButton extends AnimatedButton<MaterialButton> {
    private final Table slotContainer;
    private final Image materialIcon;
    private final AutoFitLabel countLabel;
    private final AutoFitLabel requiredLabel;
    /**
     * Requirement read by setAmount. It is 0 until setMaterial runs, and it changes only there, so
     * a new requirement needs setMaterial followed by setAmount.
     */
    private int required;

    public MaterialButton (String background, LocalizationKey required) {
        top();

        slotContainer = new BackgroundTable();
        materialIcon = new Image();
        countLabel = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_40, TextColor.BONE);
        countLabel.setAlignment(Align.center);
        requiredLabel = LabelFactory.createFormattedLabel(required, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        requiredLabel.setAlignment(Align.center);

        setBackground(FontFactory.getFont(background));
        slotContainer.setBackground(FontFactory.getFont("ui-main-button-currency-slot"));

        add(slotContainer).size(250, 67).padTop(5).row();

        add(requiredLabel).growX().width(0).pad(0, 20, 0, 20);

        slotContainer.add(materialIcon).size(51).pad(5, 15, 10, 10);
        slotContainer.add(countLabel).growX().pad(5, 10, 15, 15);
    }

    public void setAmount (int amount) {
        // For example, 30 owned against 25 required passes, so the whole text uses the first color
        // tag; 20 owned would put the owned part in the second.
        boolean canAfford = amount >= required;
        String inWarehouseColor = canAfford ? "[#e5dabf]" : "[#ec5a33]";
        // The label color stays bone because affordability is expressed by the markup tags in the
        // text, not by the label color.
        countLabel.setColor(ColorConstants.boneColor);
        countLabel.setKeyedText(LocalizationKey.COMMON_TEXT, inWarehouseColor + NumberFormatter.format(amount) + "[#e5dabf]/" + NumberFormatter.format(required));
    }

    public void setMaterial(String materialName, int required) {
        this.required = required;
        materialIcon.setDrawable(MaterialImageCache.getMaterialDrawable(GameApp.getInstance().getGameData().getMaterialById(materialName)));
    }
}
