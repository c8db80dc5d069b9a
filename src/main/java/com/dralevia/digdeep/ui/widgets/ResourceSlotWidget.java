/*
 * A 108 px material slot with an amount line beneath it. updateAmount rebuilds the text whenever
 * either number changes, turning the first number orange when amount exceeds maxAmount. The
 * attention badge stays a child of the slot and is shown or hidden by fading its alpha, with
 * attentionActive tracking the state. A click shows the plain material tooltip or one of two
 * attention tooltips, depending on the current menu page, the material's tags and attentionActive.
 */
package com.dralevia.digdeep.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.managers.TooltipManager;
import com.dralevia.digdeep.ui.menu.pages.CraftingProductionPage;
import com.dralevia.digdeep.ui.menu.pages.MakeryProductionPage;
import com.dralevia.digdeep.ui.menu.pages.ProductionPage;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.ItemTags;
import com.dralevia.digdeep.utils.MaterialImageCache;
import com.dralevia.digdeep.utils.NumberFormatter;
import com.dralevia.digdeep.utils.SizedTable;

import java.util.Locale;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.context.GameApp;
import app.assets.GameResourceManager.FontStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.LabelFactory.FontSize;
import app.reward.TextColor;

public class ResourceSlotWidget extends SizedTable<ResourceSlotWidget> {
    private final Table container = new BackgroundTable();

    private final Image materialIcon;
    private final Image attentionIcon;
    private final AutoFitLabel amountLabel;

    private int amount;
    private int maxAmount;

    /**
     * Markup placed after the first number, so the "/" and the amount use the default color.
     */
    private final String defaultColor;
    private String amountColor;
    private boolean attentionActive;

    public ResourceSlotWidget(MaterialData material) {
        container.setBackground(FontFactory.getFont("ui-resource-slot"));
        materialIcon = new Image();
        attentionIcon = new Image(FontFactory.getFont("ui-attention-icon"));
        // Straddles the slot's left edge; y 70 is measured from the slot's bottom.
        attentionIcon.setPosition(-attentionIcon.getWidth() / 2f, 70);
        materialIcon.setScaling(Scaling.fit);
        container.add(materialIcon).grow().pad(15).row();

        amountLabel = LabelFactory.createLabel(
                FontSize.SIZE_36, FontStyle.BOLD, TextColor.JASMINE);
        amountLabel.setAlignment(Align.center);

        // The whole widget receives clicks, not just the icon.
        setTouchable(Touchable.enabled);
        add(container).size(108).row();
        justAdd(amountLabel);

        // Add click listener to show tooltip
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Plain tooltip when neither page check applies, when the current page's
                // controller already has a slot filled with this material, or when attention is
                // off. The ProductionPage cast is reached only when one page check is true.
                // Example: on the makery page, a material without the makery tag, attention on and
                // no slot filled gives the makery tooltip with max and current amounts.
                if (
                    (!isCraftingAttention(material) && !isMakeryAttention(material))
                            || ((ProductionPage) GameApp.getInstance().getMainMenu().getCurrentPage()).getController().hasSlotFilledByMaterial(material.getId())
                            || !attentionActive
                ) {
                    GameApp.getInstance().getTooltipManager().showMaterialTooltip(material, ResourceSlotWidget.this);
                } else if (isMakeryAttention(material)) {
                    TooltipManager manager = GameApp.getInstance().getTooltipManager();
                    manager.showMaterialAttentionTooltip(
                            material, ResourceSlotWidget.this, LocalizationKey.PRODUCE_MORE_MATERIALS, material.getKey(), getMaxAmount(), getAmount()
                    );
                } else {
                    // Reached on the crafting page for a material lacking the craftable tag.
                    GameApp.getInstance().getTooltipManager().showMaterialAttentionTooltip(material, ResourceSlotWidget.this);
                }
                event.cancel();
            }
        });

        defaultColor = TextColor.JASMINE.getMarkup();

        materialIcon.setDrawable(MaterialImageCache.getMaterialDrawable(material));
        container.addActor(attentionIcon);
        // The badge starts invisible; showAttention fades it in over 0.3 s.
        attentionIcon.getColor().a = 0;
    }

    private boolean isCraftingAttention(MaterialData material) {
        return GameApp.getInstance().getMainMenu().getCurrentPage() instanceof CraftingProductionPage && !material.getTags().contains(ItemTags.craftableTag, false);
    }

    private boolean isMakeryAttention(MaterialData material) {
        return GameApp.getInstance().getMainMenu().getCurrentPage() instanceof MakeryProductionPage && !material.getTags().contains(ItemTags.makeryTag, false);
    }

    public void setMaxAmount(int maxAmount) {
        this.maxAmount = maxAmount;
        updateAmount();
    }

    public void clearAttention() {
        container.setBackground(FontFactory.getFont("ui-resource-slot"));
        // Clearing first stops a fade-in still running, so it cannot override the fade-out.
        attentionIcon.clearActions();
        attentionIcon.addAction(Actions.fadeOut(0.3f));
        attentionActive = false;
    }

    public void setAmount(int amount) {
        this.amount = amount;
        updateAmount();
    }

    public void showAttention() {
        container.setBackground(FontFactory.getFont("ui-resource-slot-attention"));
        attentionIcon.addAction(Actions.fadeIn(0.3f));
        attentionActive = true;
    }

    /**
     * Example: maxAmount 1500 and amount 2000 give orange markup, the suffix-formatted 1500,
     * default markup, then "/2,000".
     */
    public void updateAmount() {
        if(amount>maxAmount) {
            setAttentionColor();
        } else {
            setNormalColor();
        }
        // The first number is colored by markup, the rest uses the default color
        amountLabel.setKeyedText(LocalizationKey.COMMON_TEXT, amountColor+formatAmount(maxAmount)+defaultColor+"/"+formatWithSeparators(amount));
    }

    private void setNormalColor() {
        amountColor = TextColor.JASMINE.getMarkup();
    }

    private void setAttentionColor() {
        amountColor = TextColor.DEEP_CARROT_ORANGE.getMarkup();
    }

    protected String formatAmount(long amount) {
        return NumberFormatter.formatWithSuffix(amount, 3, false, false);
    }

    protected String formatWithSeparators(long amount) {
        // Locale.US groups with commas whatever the device locale, e.g. 1234567 becomes
        // "1,234,567".
        return String.format(Locale.US, "%,d", amount);
    }

    public int getMaxAmount() {
        return maxAmount;
    }

    public int getAmount() {
        return amount;
    }
}
