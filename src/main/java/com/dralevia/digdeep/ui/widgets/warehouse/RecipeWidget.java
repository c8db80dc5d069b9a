/*
 * Builds a tile for one material recipe: the localized name, a badge passed in by the caller, and
 * a price tag with a currency icon and the material's cost. select and deselect swap the
 * background and add or remove a frame laid over the tile, and a click plays a short scale pulse.
 * The tile registers itself with the HUD as a ResultCallback, and onResult swaps the currency icon
 * for the given game mode. setMaterial must run before getMaterialId, which reads the stored
 * material.
 */
package com.dralevia.digdeep.ui.widgets.warehouse;

import app.context.GameApp;
import app.assets.GameResourceManager;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.NumberFormatter;
import app.locale.KeyPrefix;
import app.locale.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.ResultCallback;
import app.reward.TextColor;

public class RecipeWidget extends BackgroundTable implements ResultCallback {

    private final com.badlogic.gdx.scenes.scene2d.ui.Image itemIcon;
    private final AutoFitLabel nameLabel;
    private final AutoFitLabel priceLabel;

    /**
     * Frame shown while selected; it is added as a free actor in select rather than as a cell, so
     * it does not change the table layout.
     */
    private final Table selectionFrame = new Table();
    private final Table priceTag = new BackgroundTable();

    /**
     * Badge supplied by the caller; setMaterial and setCount forward to it.
     */
    private final MaterialBadgeWidget materialIcon;
    /**
     * Null until setMaterial runs.
     */
    private MaterialData material;

    public RecipeWidget(MaterialBadgeWidget badge) {
        priceTag.setBackground(FontFactory.getFont("ui-price-tag"));

        Touchable touchable = Touchable.enabled;

        selectionFrame.setTouchable(touchable);

        setTouchable(touchable);
        setBackground(FontFactory.getFont("ui-recipe-background"));

        this.materialIcon = badge;
        this.top();

        nameLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        priceLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.BONE);

        // Registration hands this tile to the HUD, which is what lets onResult be called on it.
        GameApp.getInstance().getHud().registerUiChangeable(this);

        // Starts with the registry's default currency icon; onResult later replaces it with the
        // icon for a specific game mode.
        itemIcon = new com.badlogic.gdx.scenes.scene2d.ui.Image(FontFactory.getFont(GameApp.getInstance().getCurrencyRegistry().getIconName()));
        itemIcon.setScaling(Scaling.fit);

        nameLabel.setAlignment(Align.center);
        nameLabel.setWrap(true);
        this.add(nameLabel).padTop(21.0f).width(250).height(50).row();

        this.add(badge).padTop(15).size(200, 220).row();

        priceLabel.setAlignment(Align.right);
        this.add(priceTag).size(200, 60);
        priceTag.add(itemIcon).size(45).padLeft(35);
        priceTag.add(priceLabel).grow().padBottom(10).padRight(5);

        // Offset 5 here plus a size 10 smaller in select insets the frame by 5 pixels on every
        // side.
        selectionFrame.setPosition(5, 5);
        selectionFrame.setBackground(FontFactory.getFont("ui-select-frame"));

        // Click pulse. Existing actions are cleared first so fast repeated clicks restart the
        // pulse instead of stacking scales. The center origin scales the tile around its middle.
        // Transform must be on for scale to show on a Table.
        this.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                RecipeWidget.this.clearActions();
                RecipeWidget.this.setOrigin(Align.center);
                RecipeWidget.this.setTransform(true);

                // short scale pulse on click
                RecipeWidget.this.addAction(Actions.sequence(
                        Actions.scaleTo( 1.1f, 1.1f, 0.05f),
                        Actions.scaleTo( 1.0f, 1.0f, 0.05f),
                        Actions.run(()->resetTransform())
                ));

            }



            // Runs at the end of the pulse so the tile draws without a transform again.
            private void resetTransform() {
                RecipeWidget.this.setTransform(false);
            }
        });
    }

    public void select() {
        setBackground(FontFactory.getFont("ui-recipe-selected-background"));
        // The frame size comes from the tile's current size, so select gives the right frame only
        // after layout; for example a 250x350 tile gets a 240x340 frame.
        selectionFrame.setSize(getWidth() - 10, getHeight() - 10);
        addActor(selectionFrame);
    }

    public void deselect() {
        setBackground(FontFactory.getFont("ui-recipe-background"));
        // remove returns false when the frame has no parent, so deselect can run on a tile that
        // was never selected.
        selectionFrame.remove();
    }

    public void setMaterial(MaterialData material) {
        this.material = material;
        materialIcon.setMaterial(material);

        // Cost uses the shared short number format; for example 12345 shows as 12.3K.
        priceLabel.setKeyedText(LocalizationKey.COMMON_TEXT,  NumberFormatter.format(material.getCost()));
        LocalizationKey key = LocalizationKey.lookup(KeyPrefix.MATERIAL, material.getId());
        nameLabel.setTextKey(key);


    }

    @Override
    public void onResult(GameMode gameMode) {
        itemIcon.setDrawable(FontFactory.getFont( GameApp.getInstance().getCurrencyRegistry().getIconNameFor(gameMode)));
    }

    public String getMaterialId() {
        // Throws NullPointerException if setMaterial has not run yet.
        return material.getId();
    }

    public void setCount(int count) {
        materialIcon.setCount(count);
    }
}
