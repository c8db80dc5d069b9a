/*
 * Shows one material's icon in a slot with an "amount/required" count under it, colouring the held
 * amount one way when short of the requirement and another way otherwise. setAmount and
 * setRequiredAmount both rebuild the count through refreshLabel, so they can be called in either
 * order, and colorPrefix is chosen again on every rebuild. showAttention and clearAttention swap
 * the slot background and add or remove a badge. The attentionShown flag they keep decides which
 * tooltip the listener opens.
 */
package com.dralevia.digdeep.ui.widgets;

import app.game.GameScreen;
import app.media.GameResourceManager;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.ui.menu.pages.CraftingProductionPage;
import com.dralevia.digdeep.utils.ItemTags;
import com.dralevia.digdeep.utils.MaterialDrawables;
import com.dralevia.digdeep.utils.NumberFormatter;
import com.dralevia.digdeep.utils.PrefSizeWidget;
import com.dralevia.digdeep.utils.SpriteCache;

public class MaterialSlotWidget extends PrefSizeWidget {

    /**
     * Always the base colour markup. It is placed right after the held amount, so the slash and
     * the required count return to that colour whatever prefix was chosen.
     */
    private final String colorSuffix;
    private String colorPrefix;
    private final Label amountLabel;
    private final Image attentionIcon;
    private final Image icon;
    private final Table slotTable;
    private int amount;
    private int requiredAmount;
    private boolean attentionShown;

    public MaterialSlotWidget(MaterialData materialData){
        slotTable = new Table();
        slotTable.setBackground(SpriteCache.get("ui-resource-slot"));

        icon = new Image();

        attentionIcon = new Image(SpriteCache.get("ui-attention-icon"));
        // The x offset is minus half the badge's width, so the badge straddles the slot's left
        // edge at a height of 70.
        attentionIcon.setPosition(-(attentionIcon.getWidth()/2), 70f);

        icon.c(Scaling.b);

        slotTable.add(icon).m().y(-15f).K();
        amountLabel = WidgetRegistry.newLabel("", WidgetRegistry.SizeClass.SIZE_36, GameResourceManager.FontStyle.BOLD, MarkupColor.JASMINE);
        amountLabel.e(Align.center);

        setTouchable(Touchable.enabled);
        add(slotTable).P(108f).K();
        add(amountLabel);

        addListener(new x2.d_2(){
            @Override
            public void l (InputEvent event, float x, float y) {
                super.l(event, x, y);

                // The attention tooltip needs all four conditions: the current page is a
                // CraftingProductionPage, no production slot holds this material yet, attention is
                // shown, and the material's tags pass the smeltable check with a default of false.
                // Any other case gets the plain material tooltip.
                if(GameScreen.getContext().getMenuManager().getCurrentPage() instanceof CraftingProductionPage
                && !GameScreen.getContext().getProductionManager().hasSlotFilledByMaterial(materialData.getId()) && attentionShown && materialData.getTags().m(ItemTags.smeltableTag, false)) {
                    GameScreen.getContext().getTooltipManager().showMaterialAttentionTooltip(materialData, MaterialSlotWidget.this);
                } else {
                    GameScreen.getContext().getTooltipManager().showMaterialTooltip(materialData, MaterialSlotWidget.this);
                }

                event.a();
            }
        });

        colorSuffix =  MarkupColor.JASMINE.getMarkup();

        icon.b(MaterialDrawables.getDrawable(materialData));

    }

    public void setAmount(int amount) {
        this.amount = amount;
        refreshLabel();
    }

    public void clearAttention(){
        slotTable.setBackground(SpriteCache.get("ui-resource-slot"));
        // Removing the badge when it is not attached does nothing, so calling clearAttention twice
        // is harmless.
        attentionIcon.remove();
        attentionShown = false;
    }

    public void setRequiredAmount(int requiredAmount) {
        this.requiredAmount = requiredAmount;
        refreshLabel();
    }

    public void showAttention() {
        slotTable.setBackground(SpriteCache.get("ui-resource-slot-attention"));
        slotTable.addActor(attentionIcon);
        attentionShown = true;
    }

    public void refreshLabel() {

        // Deficit colouring applies only when the requirement is strictly greater than the amount.
        // For example, 3 held with 5 required uses the deficit colour, while 5 held with 5
        // required uses the normal colour.
        if(requiredAmount > amount) {
            useDeficitStyle();
        } else {
            useNormalStyle();
        }

        // Only the held amount goes through formatWithSuffix. The required count is appended as a
        // plain integer after the slash.
        amountLabel.k(colorPrefix + NumberFormatter.formatWithSuffix(amount, 3, false, false) + colorSuffix + "/"
                + requiredAmount);
    }

    private void useNormalStyle() {
        colorPrefix = MarkupColor.JASMINE.getMarkup();
    }

    private void useDeficitStyle() {
        colorPrefix = MarkupColor.DEEP_CARROT_ORANGE.getMarkup();
    }

    public int getAmount() {
        return amount;
    }

    public int getRequiredAmount() {
        return requiredAmount;
    }
}
