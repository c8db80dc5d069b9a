/*
 * Shows a scrollable list of ore materials from the warehouse, passes the one the player clicks to
 * a callback, and then hides. show stores the callback, sets a key filter on the ScrollList, adds
 * widgets only for ore-tagged materials that are not yet cached, and finally rebuilds the list.
 * Warehouse change events update each cached widget's count, tint and touchability.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.WarehouseChangeEvent;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.ui.widgets.warehouse.RecipeWidget;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.ItemTags;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.ButtonFactory;
import app.reward.ColorTintUtils;
import app.reward.LabelFactory;
import app.reward.TextColor;
import app.reward.WidgetFactory;
import callback.ItemCallback;
import ui.selector.ScrollList;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class ChooseOreOnlyDialog extends BaseDialog implements SaveDialogMarker, IObserver {

    private final ScrollList<String, OreWidget> recipeWidgetListTable;
    /**
     * Replaced on each show; the click listeners on cached widgets read this field at click time.
     */
    private ItemCallback<MaterialData> oreChooseCallback;

    public ChooseOreOnlyDialog () {
        EventManager.getInstance().registerObserver(this);
        setPrefSize(1611, 1087);
        setupSmallDialog(Align.topLeft);

        recipeWidgetListTable = new ScrollList<>(4);

        Label titleLabel = LabelFactory.createFormattedLabel(
            LocalizationKey.MERCHANT_ORE_DIALOG_TITLE,
            LabelFactory.FontSize.SIZE_60,
            GameResourceManager.FontStyle.BOLD,
            TextColor.BONE
        );
        titleLabel.setAlignment(Align.center);

        add(titleLabel).pad(50, 80, 0, 120).row();
        add(recipeWidgetListTable).fill().pad(41, 118, 94, 117);
    }

    /**
     * Covers every cached widget, not only those that pass the filter. Example: an ore whose
     * amount drops to 0 gets the secondary tint and stops taking touches, and gets both back once
     * stock returns above 0.
     */
    @EventHandler
    public void onWarehouseChangeEvent (WarehouseChangeEvent event) {
        for (OreWidget recipeWidget : recipeWidgetListTable.getMap().values()) {
            String oreId = recipeWidget.getMaterialId();

            int amount = GameApp.getInstance().getPlayerData().getWarehouse().getMaterialAmount(oreId);
            recipeWidget.setMaterialAmount(amount);

            if(amount > 0) {
                ColorTintUtils.applyPrimaryTint(recipeWidget);
                recipeWidget.setTouchable(Touchable.enabled);
            } else {
                ColorTintUtils.applySecondaryTint(recipeWidget);
                recipeWidget.setTouchable(Touchable.disabled);
            }
        }
    }

    /**
     * When oreMaterial is null, the filter's last clause is true for every id, so no ore is left
     * out for being the given one. rebuild runs last, after the filter and any new widgets are in
     * place.
     */
    public void show (MaterialData oreMaterial, ItemCallback<MaterialData> callback) {
        this.oreChooseCallback = callback;

        super.show();

        // only ores in stock, not tagged for import, and not the given ore
        recipeWidgetListTable.setKeyFilter(materialId ->
            GameApp.getInstance().getPlayerData().getWarehouse().getMaterialAmount(materialId) > 0
                && !GameApp.getInstance().getGameData().getMaterialById(materialId).getTags().contains(ItemTags.importTag, false)
                && (oreMaterial == null || !oreMaterial.getId().equals(materialId)));

        // Only ore-tagged materials get widgets; materials without that tag never enter the list,
        // whatever the filter says.
        for (MaterialData rawMaterial : GameApp.getInstance().getGameData().getMaterialsList()) {
            if(rawMaterial.getTags().contains(ItemTags.oreTag, false)) {
                // Widgets are cached by material id across shows. Skipping existing ones also
                // keeps a second click listener off the same widget. A click goes to the callback
                // from the latest show call.
                if(recipeWidgetListTable.containsKey(rawMaterial.getId())){
                    continue;
                }
                OreWidget oreWidget = new OreWidget(rawMaterial);

                int amount = GameApp.getInstance().getPlayerData().getWarehouse().getMaterialAmount(rawMaterial.getId());
                oreWidget.setMaterialAmount(amount);

                oreWidget.addClickCallback(new ClickListener() {
                    @Override
                    public void clicked(InputEvent inputEvent, float x, float y) {
                        super.clicked(inputEvent, x, y);

                        oreChooseCallback.accept(rawMaterial);
                        ChooseOreOnlyDialog.this.hide();
                    }
                });

                recipeWidgetListTable.put(rawMaterial.getId(), oreWidget);
            }
        }

        recipeWidgetListTable.rebuild();

    }

    /**
     * One ore card: a warehouse seller widget above a Select button, on the sell-button
     * background.
     */
    private static class OreWidget extends BackgroundTable {

        private final MaterialData material;
        private final RecipeWidget materialWidget;
        private final NotificationTextButton selectButton;

        public OreWidget (MaterialData material) {
            super(FontFactory.getFont("ui-warehouse-machine-sell-button-background"));

            this.material = material;

            setPrefSize(320, 520);

            materialWidget = WidgetFactory.createWarehouseSeller();
            materialWidget.setMaterial(material);
            materialWidget.setCount(GameApp.getInstance().getPlayerData().getWarehouse().getMaterialAmount(material.getId()));
            // Removes the listeners the factory widget came with, so clicks are left to the
            // listener show adds on the whole OreWidget.
            materialWidget.clearListeners();

            // The Select button gets no listener here. A click on it reaches the OreWidget's
            // listener as the event bubbles up to the parent.
            selectButton = ButtonFactory.createStyledButton("ui-secondary-yellow-button",
                LocalizationKey.COMMON_SELECT,
                LabelFactory.FontSize.SIZE_36,
                TextColor.JASMINE);

            add(materialWidget).size(286, 395).padBottom(10).row();
            add(selectButton).size(208, 106).padTop(20);
        }

        /**
         * Only the displayed count changes; tint and touchability are set by the warehouse event
         * handler.
         */
        private void setMaterialAmount(int amount) {
            materialWidget.setCount(amount);
        }

        private void addClickCallback(ClickListener listener) {
            addListener(listener);
        }

        public String getMaterialId () {
            return material.getId();
        }
    }
}
