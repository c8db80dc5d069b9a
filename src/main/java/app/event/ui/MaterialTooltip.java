/*
 * Tooltip naming a material that responds to taps. A tap opens the smelting or crafting page when
 * the material has a matching tag, then runs the optional onConfirm callback and hides the
 * tooltip. setMaterial has to come before showAt and before any tap, because both read the
 * material's tags. The label is tinted light blue when a tap leads somewhere and jasmine
 * otherwise.
 */
package app.event.ui;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.ItemTags;

import app.context.GameApp;
import app.locale.KeyPrefix;
import app.locale.LocalizationKey;
import app.reward.LabelFactory;
import app.reward.TextColor;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class MaterialTooltip extends Tooltip {

    private Runnable onConfirm;
    private MaterialData material;

    public MaterialTooltip() {
        super(LabelFactory.FontSize.SIZE_40);

        content.setBackground(FontFactory.getFont("ui-tooltip-background"));
        content.justAdd(label).minWidth(200).minHeight(100).pad(20, 50, 20, 50);
        // Content is made touchable so the listener below receives taps on the tooltip body.
        content.setTouchable(Touchable.enabled);

        content.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The page is opened before onConfirm, so the callback runs after the page has
                // been requested.
                applyTagAction();

                if (onConfirm != null) {
                    onConfirm.run();
                }

                MaterialTooltip.this.hide();

                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    private void applyTagAction() {
        // Smeltable wins over craftable; a material with neither tag opens nothing.
        if (material.getTags().contains(ItemTags.smeltableTag, false)) {
            GameApp.getInstance().getMainMenu().openSmeltingPage();
        } else if (material.getTags().contains(ItemTags.craftableTag, false)) {
            GameApp.getInstance().getMainMenu().openCraftingPage();
        }

    }

    @Override
    public void showAt(Actor actor) {
        clearChildren();

        label.setTextKey(LocalizationKey.lookup(KeyPrefix.MATERIAL, material.getId()));

        // The color test matches the tags that applyTagAction handles, so blue marks exactly the
        // materials whose tap opens a page.
        if (material.getTags().contains(ItemTags.smeltableTag, false) || material.getTags().contains(ItemTags.craftableTag, false)) {
            label.setColor(TextColor.LIGHT_BLUE.getColor());
        }
        else {
            label.setColor(TextColor.JASMINE.getColor());
        }

        super.showAt(actor);
    }

    /**
     * May stay null; a tap then only opens a page and hides the tooltip.
     */
    public void setOnConfirm(Runnable onConfirm) {
        this.onConfirm = onConfirm;
    }

    public void setMaterial(MaterialData material) {
        this.material = material;
    }




}
