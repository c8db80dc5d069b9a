/*
 * Shows a detail panel for one material: its localized name, the amount held in the warehouse for
 * the current game mode, its cost, and an icon slot. The constructor builds a fixed 470x150 umber
 * panel with a three-row label column on the left and a 176-pixel icon slot on the right.
 * showMaterial fills the labels and the icon, then refits the label text, so one window can be
 * reused for any number of materials.
 */
package com.dralevia.digdeep.ui.widgets.warehouse;

import app.context.GameApp;
import app.assets.GameResourceManager;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.data.AbstractWarehouse;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.ui.widgets.MaterialIconWidget2;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.NumberFormatter;
import app.locale.KeyPrefix;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.TextColor;
import app.reward.WidgetFactory;

public class MaterialInfoWindow extends BackgroundTable {

    private final MaterialIconWidget2 recipe;

    private final AutoFitLabel nameLabel;
    private final AutoFitLabel amountLabel;
    private final AutoFitLabel priceLabel;

    public MaterialInfoWindow() {

        // This setBackground is BackgroundTable's override, so the window image goes on its inner
        // fill-parent table.
        this.setBackground(FontFactory.getFont("ui-warehouse-machine-material-window"));

        recipe = WidgetFactory.createResourceSlotWidget();

        nameLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        amountLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        priceLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.BONE);

        nameLabel.setAlignment(Align.left);
        amountLabel.setAlignment(Align.left);
        priceLabel.setAlignment(Align.left);

        Table background = new BackgroundTable();
        background.setBackground(FontFactory.getFontWithColor(
                "ui-white-squircle-16", ColorPalette.UMBER));

        Table table = new BackgroundTable();
        this.add(background).size(470, 150);
        // grow plus width 0 lets the label column take only the width the 176-pixel icon leaves,
        // so long names don't widen the fixed 470 panel.
        background.add(table).grow().width(0);

        background.add(recipe).size(176);

        nameLabel.setAutoFit(true);
        amountLabel.setAutoFit(true);
        priceLabel.setAutoFit(true);

        table.defaults().padLeft(10f).padRight(10f);

        // BackgroundTable's add already sizes label cells from the font size; the heights chained
        // here replace that, and 70 + 40 + 40 fills the 150-high panel.
        table.add(nameLabel).growX().width(0f).height(70).row();
        table.add(amountLabel).growX().width(0f).height(40).row();
        table.add(priceLabel).growX().width(0f).height(40);

    }

    public void showMaterial(MaterialData material){
        nameLabel.setTextKey(LocalizationKey.lookup(KeyPrefix.MATERIAL, material.getId()));

        priceLabel.setKeyedText(LocalizationKey.WAREHOUSE_ITEM_PRICE, NumberFormatter.format(material.getCost()));
        AbstractWarehouse warehouse;
        // Any mode other than GAME or LTE has no warehouse, and the amount then shows as 0.
        switch (GameApp.getInstance().getNavigationManager().getGameMode()) {
            case GAME -> warehouse = GameApp.getInstance().getPlayerData().getWarehouse();
            case LTE -> warehouse = GameApp.getInstance().getLteManager().getWarehouse();
            default -> warehouse = null;
        }
        int amount = warehouse == null ? 0 : warehouse.getMaterialAmount(material.getId());
        amountLabel.setKeyedText(LocalizationKey.WAREHOUSE_ITEM_AMOUNT, NumberFormatter.format(amount));

        recipe.setMaterial(material);

        // Fitting runs after all text and the icon are set, so it works on the new strings.
        nameLabel.autoFit();
        amountLabel.autoFit();
        priceLabel.autoFit();

    }


}
