/*
 * Displays a material as an icon inside a framed container, with a label keyed to the material's
 * name, and turns a tap on the icon into either a tooltip or a direct action. The highlighted
 * flag, set by highlight and cleared by clearHighlight, picks between them: unhighlighted taps
 * open the material tooltip carrying onClick, and highlighted taps run onClick at once.
 * setProcessRecipe supplies that action, which opens the smelting or crafting screen for a slot.
 */
package com.dralevia.digdeep.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.MaterialDrawables;
import com.dralevia.digdeep.utils.SpriteCache;
import fonts.FontManager.FontStyle;
import app.game.GameScreen;
import app.text.KeyPrefix;
import app.text.StringKey;
import slots.Slot;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;
import app.ui.WrappedLabel;
import uiutils.TapListener;

/**
 * Slot widget showing a material icon and its title label.
 */
public class MaterialSlot extends BackgroundPane {

    private final WrappedLabel countLabel;
    private final Image iconImage;
    private MaterialData material;
    private boolean highlighted = false;

    private final BackgroundPane iconContainer;
    private boolean locked;
    private final Image attentionIcon;
    private Runnable onClick;

    public MaterialSlot () {
        countLabel = WidgetRegistry.newTrackedButton(WidgetRegistry.SizeClass.SIZE_40, FontStyle.BOLD, MarkupColor.JASMINE_LIGHT);
        countLabel.e(1);
        iconImage = new Image();
        Scaling scaling = Scaling.b;
        iconImage.c(scaling);

        iconContainer = new BackgroundPane();
        iconContainer.setBackground(SpriteCache.get("ui-stat-icon-background"));
        iconContainer.add(iconImage).m().y(5);

        countLabel.e(8);


        iconImage.addListener(new TapListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Taps before setMaterial is called do nothing. A highlighted tap runs onClick
                // directly, so setProcessRecipe must have been called first.
                if (material != null) {
                    if (highlighted) {
                        onClick.run();
                    } else {
                        GameScreen.getContext().getTooltipManager().showMaterialTooltip(material, iconImage, onClick);
                    }

                    event.a();
                }
            }
        });

        attentionIcon = new Image(SpriteCache.get("ui-attention-icon"));
        attentionIcon.setWidth(40);
        // Centres the 40-wide icon on the container's left edge (x = -20), with its middle 75
        // units up.
        attentionIcon.setPosition(- attentionIcon.getWidth() / 2f, 75 - attentionIcon.getHeight() / 2f);
        attentionIcon.c(scaling);

        rebuildLayout();
    }

    private void rebuildLayout () {
        // Clearing and re-adding lets a lock change add or drop the count label, so a locked slot
        // shows only the icon container.
        clearChildren();
        add(iconContainer).P(80);
        if (!isLocked()) {
            add(countLabel).m().D(11);
        }
    }

    private static void openProcessScreen (Slot slot) {
        // Types other than SMELTING and CRAFTING match no case and open nothing.
        switch (slot.getWidget().getType()) {

            case SMELTING -> GameScreen.getContext().getNavigation().openSmeltingScreen(slot);
            case CRAFTING -> GameScreen.getContext().getNavigation().openCraftingScreen(slot);
        }

    }

    public void highlight () {
        countLabel.setColor(MarkupColor.DEEP_CARROT_ORANGE_LIGHT.getColor());
        iconContainer.addActor(attentionIcon);
        highlighted = true;
    }

    public void clearHighlight () {
        countLabel.setColor(MarkupColor.JASMINE_LIGHT.getColor());
        attentionIcon.remove();
        highlighted = false;
    }

    public void setMaterial (MaterialData material) {
        this.material = material;
        // material is dereferenced for its id, so it must be non-null here.
        iconImage.b(MaterialDrawables.getDrawable(material));
        countLabel.setKey(StringKey.lookup(KeyPrefix.MATERIAL, material.getId()));
    }

    public void setLocked (boolean locked) {
        this.locked = locked;
        rebuildLayout();
    }

    public boolean isLocked () {
        return locked;
    }

    public void setProcessRecipe (Slot slot) {
        // The lambda captures slot; no screen opens until a tap runs onClick.
        this.onClick = () -> openProcessScreen(slot);
    }
}
