/*
 * Shows a material's icon in a framed 80 px square with a label keyed by the material id beside
 * it. Tapping the icon opens the material tooltip, or, once showAttention has run and a production
 * callback is set, opens the smelting or crafting page for the given recipe slot directly. The
 * flag from setAttention only decides whether the label is laid out, independent of
 * showAttention's colored label and badge.
 */
package com.dralevia.digdeep.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.MaterialImageCache;

import app.context.GameApp;
import app.assets.GameResourceManager.FontStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.locale.KeyPrefix;
import app.locale.LocalizationKey;
import app.slot.RecipeSlot;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.LabelFactory.FontSize;
import app.reward.TextColor;

public class MaterialIconWidget extends BackgroundTable{
    private final AutoFitLabel amountLabel = LabelFactory.createLabel(FontSize.SIZE_40, FontStyle.BOLD, TextColor.JASMINE_LIGHT);

    private final Image icon;
    private final BackgroundTable iconContainer;
    private final Image attentionIcon;

    private MaterialData material;
    private boolean attention;
    /**
     * True only between showAttention and hideAttention; it switches the icon click from tooltip
     * to direct callback.
     */
    private boolean tooltipActive = false;

    /**
     * Null until setProductionCallback; it is also handed to the tooltip.
     */
    private Runnable onClick;

    public MaterialIconWidget() {

        amountLabel.setAlignment(Align.center);

        icon = new Image();
        icon.setScaling(Scaling.fit);

        iconContainer = new BackgroundTable();
        iconContainer.setBackground(FontFactory.getFont("ui-stat-icon-background"));
        iconContainer.add(icon).grow().pad(5);

        amountLabel.setAlignment(Align.left);

        // Add click listener to show tooltip
        icon.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Clicks before setMaterial do nothing and are not cancelled.
                if (material != null) {
                    if(tooltipActive  && onClick != null) {
                        onClick.run();
                    } else {
                        GameApp.getInstance().getTooltipManager().showMaterialTooltip(material, icon, onClick);
                    }
                    event.cancel();
                }
            }
        });

        attentionIcon = new Image(FontFactory.getFont("ui-attention-icon"));
        attentionIcon.setWidth(40);
        // With the 40 px width x is -20, straddling the container's left edge, and y centers the
        // icon's height on 75.
        attentionIcon.setPosition(-attentionIcon.getWidth() / 2f,75-attentionIcon.getHeight()/2f);
        attentionIcon.setScaling(Scaling.fit);

        rebuildLayout();

    }

    /**
     * Called from the constructor and setAttention; rebuilding from scratch adds or drops the
     * label without duplicates.
     */
    private void rebuildLayout() {
        clearChildren();
        add(iconContainer).size(80);

        if (!isAttention()) {
            add(amountLabel).grow().padLeft(11);
        }
    }

    // Opens the production page that matches the slot's production type
    private static void startProduction(RecipeSlot slot) {
        // Building types other than smelting and crafting open nothing.
        switch (slot.getController().getBuildingType()) {
            case SMELTING: {
                GameApp.getInstance().getMainMenu().openSmeltingPage(slot);
                break;
            }
            case CRAFTING: {
                GameApp.getInstance().getMainMenu().openCraftingPage(slot);
                break;
            }
        }
    }

    public void hideAttention() {
        amountLabel.setColor(TextColor.JASMINE_LIGHT.getColor());
        attentionIcon.remove();
        tooltipActive = false;
    }

    public void setAttention(boolean attention) {
        this.attention = attention;
        rebuildLayout();
    }

    public void showAttention() {
        amountLabel.setColor(TextColor.DEEP_CARROT_ORANGE_LIGHT.getColor());
        // The badge goes into iconContainer, not this table's cells, so rebuildLayout leaves it in
        // place.
        iconContainer.addActor(attentionIcon);
        tooltipActive = true;
    }

    public void setMaterial(MaterialData material) {
        this.material = material;
        icon.setDrawable(MaterialImageCache.getMaterialDrawable(material));
        // Requires a non-null material, since its id builds the label's key.
        amountLabel.setTextKey(LocalizationKey.lookup(KeyPrefix.MATERIAL, material.getId()));
    }

    public boolean isAttention() {
        return attention;
    }

    public void setProductionCallback(RecipeSlot slot) {
        // Captures the slot; runs on a direct icon click or is passed to the tooltip.
        onClick = () -> {
            startProduction(slot);
        };
    }
}
