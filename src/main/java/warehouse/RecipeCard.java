/*
 * Selectable card for one material in the warehouse list, made of a name label, a material slot
 * showing stock, and a price tag with a coin icon. setMaterial fills the card and remembers the
 * material, which getMaterialId later returns, so that getter needs setMaterial to have run first.
 * select and deselect swap the background and attach or detach a frame overlay. A tap plays a
 * short scale pulse.
 */
package warehouse;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.NumberFormatter;
import com.dralevia.digdeep.utils.SpriteCache;

import actions.Actions;
import app.media.GameResourceManager;
import app.text.KeyPrefix;
import app.text.StringKey;
import app.ui.MarkupColor;
import app.ui.UiFactory;
import app.ui.WidgetRegistry;
import app.ui.WrappedLabel;
import uiutils.TapListener;

public class RecipeCard extends BackgroundPane {
    private MaterialData material;

    private final MaterialItem item;
    private final WrappedLabel nameLabel;
    /**
     * Held as a field but attached only while the card is selected: select adds it and deselect
     * removes it.
     */
    private final Table selectFrame = new Table();

    private final Table priceTag = new BackgroundPane();

    private final Label priceLabel;

    public String getMaterialId() {
        return material.getId();
    }

    public RecipeCard() {
        priceTag.setBackground(SpriteCache.get("ui-price-tag"));

        selectFrame.setTouchable(Touchable.enabled);
        setTouchable(Touchable.enabled);
        setBackground(SpriteCache.get("ui-recipe-background"));
        item = UiFactory.createResourceSlotWidget();

        // top() aligns the stacked rows to the top edge of the card.
        top();
        nameLabel = WidgetRegistry.newTrackedButton(WidgetRegistry.SizeClass.SIZE_40, GameResourceManager.FontStyle.BOLD, MarkupColor.BONE);
        priceLabel = WidgetRegistry.newLabel("", WidgetRegistry.SizeClass.SIZE_36, GameResourceManager.FontStyle.BOLD, MarkupColor.BONE);

        Image coinsIcon = new Image(SpriteCache.get("ui-coins-icon"));
        coinsIcon.setScaling(Scaling.b);


        nameLabel.e(Align.center);
        nameLabel.g(true);

        add(nameLabel).F(21).W(250).K();
        add(item).F(15).Q(200, 220).K();


        priceLabel.e(Align.right);

        add(priceTag).Q(200, 60);
        priceTag.add(coinsIcon).P(45).D(35);
        priceTag.add(priceLabel).m().C(10).E(5);

        selectFrame.setPosition(5, 5);
        selectFrame.setBackground(SpriteCache.get("ui-select-frame"));


        // The pulse turns transform on only for its own duration. setTransform(true) is needed for
        // the scale actions to be drawn, and the final run step turns it off again.
        addListener(new TapListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Clearing actions first lets a quick second tap restart the pulse instead of
                // queueing another sequence behind the first.
                clearActions();
                // Scaling around the centre makes the card grow evenly on all sides rather than
                // from its bottom-left corner.
                setOrigin(Align.center);
                setTransform(true);

                addAction(Actions.sequence(
                        Actions.scaleTo(1.1f, 1.1f, 0.05f),
                        Actions.scaleTo(1f, 1f, 0.05f),
                        Actions.run(() -> {
                            disableTransform();
                        })
                ));
            }

            private void disableTransform() {
                setTransform(false);
            }
        });
    }


    /**
     * The frame is inset 5 on each side to match its position (5, 5), so a 300x400 card gets a
     * 290x390 frame. If the card is resized afterwards, the frame keeps its old size until select
     * runs again.
     */
    public void select () {
        setBackground(SpriteCache.get("ui-recipe-selected-background"));
        selectFrame.setSize(getWidth() - 10, getHeight() - 10);
        addActor(selectFrame);

    }

    public void setMaterial(MaterialData material) {
        this.material = material;
        item.setMaterial(material);
        priceLabel.k(NumberFormatter.formatCompact(material.getCost()));
        nameLabel.setKey(StringKey.lookup(KeyPrefix.MATERIAL, material.getId()));
    }

    /**
     * Restores the unselected background and detaches the frame, leaving the stored material
     * unchanged.
     */
    public void deselect() {
        setBackground(SpriteCache.get("ui-recipe-background"));
        selectFrame.remove();
    }

    /**
     * Updates only the slot's amount text; the name, price and stored material stay as set.
     */
    public void setAmount(int amount) {
        item.setAmountText(amount);
    }
}
