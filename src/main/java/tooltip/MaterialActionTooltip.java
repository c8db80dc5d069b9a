/*
 * Shows a material's name as a tappable tooltip. A tap starts smelting or crafting according to
 * the material's tags, runs an optional extra callback, then hides. Call setMaterial before showAt
 * or a tap, since both read the material.
 */
package tooltip;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.utils.ItemTags;
import com.dralevia.digdeep.utils.SpriteCache;

import app.game.GameScreen;

import app.text.KeyPrefix;
import app.text.StringKey;

import app.ui.MarkupColor;
import app.ui.WidgetRegistry;

import input.TapListener;

public class MaterialActionTooltip extends Tooltip {

    private MaterialData material;

    private Runnable onAction;

    public MaterialActionTooltip() {
        super(WidgetRegistry.SizeClass.SIZE_40);

        contentTable.setBackground(SpriteCache.get("ui-tooltip-background"));
        contentTable.add(label).x(200f).u(100f).z(20,50,20,50);
        // Makes the whole content table take taps instead of only the label.
        contentTable.setTouchable(Touchable.enabled);
        contentTable.addListener(new TapListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Order: start production, then the caller's callback, then hide.
                runMaterialAction();
                if (onAction != null) onAction.run();
                hide();
                return super.touchDown(event, x, y, pointer, button);
            }
        });

    }

    /**
     * Smeltable is checked first, so a material with both tags only starts smelting. A material
     * with neither tag does nothing.
     */
    private void runMaterialAction() {
        if (material.getTags().m(ItemTags.smeltableTag, false)) {
            GameScreen.getContext().getProduction().startSmelting();
        } else if (material.getTags().m(ItemTags.craftableTag, false)) {
            GameScreen.getContext().getProduction().startCrafting();
        }
    }

    @Override
    public void showAt(Actor actor) {
        clearChildren();

        label.setKey(StringKey.lookup(KeyPrefix.MATERIAL, material.getId()));

        // Uses the same tag test as runMaterialAction, so light blue marks exactly the materials a
        // tap acts on.
        if (material.getTags().m(ItemTags.smeltableTag, false) || material.getTags().m(ItemTags.craftableTag, false)) {
            label.setColor(MarkupColor.LIGHT_BLUE.getColor());
        } else {
            label.setColor(MarkupColor.JASMINE.getColor());
        }

        super.showAt(actor);
    }

    /**
     * Optional; when null, the tap skips it.
     */
    public void setOnAction (Runnable onAction) {
        this.onAction = onAction;
    }

    public void setMaterial (MaterialData material) {
        this.material = material;
    }
}
