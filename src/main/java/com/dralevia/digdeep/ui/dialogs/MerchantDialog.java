/*
 * Lets the player sell one chosen material to a merchant at the regular price plus a configured
 * bonus percent. Choosing a material through the ore dialog moves up to a capped amount out of the
 * warehouse into `reservedMaterials`. The slider then picks how many of those reserved units to
 * sell. The price panel shows both the regular and the boosted price for the slider amount, and
 * the sell button pays the boosted price in coins. Hiding the dialog returns any unsold reserved
 * units to the warehouse, runs the caller's hide callback and schedules the next merchant car.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.assets.GameResourceManager;
import app.context.GameApp;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.graphics.Texture;
import app.locale.LocalizationKey;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.Opacity;
import app.reward.TextColor;
import app.reward.WidgetFactory;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectLongMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.ui.widgets.warehouse.AmountSliderWidget;
import com.dralevia.digdeep.ui.widgets.warehouse.MaterialBadgeWidget;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.GameConfig;
import com.dralevia.digdeep.utils.NumberFormatter;
import com.dralevia.digdeep.utils.SizedTable;

import java.util.Iterator;

public class MerchantDialog extends BaseDialog {

    /**
     * Read once when the class loads and treated as a percent; for example, 20 adds 20% on top of
     * the regular price. The offer badge shows it truncated to an int.
     */
    private static final float dealPercent = GameConfig.getFloat("merchant_deal_percent");
    /**
     * Cap on how many units a single selection moves out of the warehouse into the reserve.
     */
    private static final int merchantItemMaxAmount = GameConfig.getInt("merchant_item_max_amount");

    private final ChooseOreOnlyDialog oreDialog = new ChooseOreOnlyDialog();

    /**
     * Material id mapped to units taken out of the warehouse while the dialog is open.
     * `selectMaterial` clears the map before putting, so it holds at most one entry.
     */
    private final ObjectLongMap<String> reservedMaterials = new ObjectLongMap<>();
    private final AmountSliderWidget amountSelector;
    private final BackgroundTable materialPanel;
    private MaterialWindow materialWindow;
    private MaterialData selectedMaterial;
    private PriceTag merchantPriceTag;
    private PriceTag sellPriceTag;

    private Runnable onHideCallback;

    public MerchantDialog() {
        DecorBorder topDecorBorder = new DecorBorder("ui-merchant-shop-asset-white", "ui-merchant-shop-asset-white-corner");

        setPrefSize(2150, 1220);



        top();
        setupSmallDialog(Align.bottomRight);

        topDecorBorder.setTileSize(66, 76);
        add(topDecorBorder).growX().height(76).pad(26, 30, 0, 110).row();

        Table buttonTable = new Table();
        add(buttonTable).grow();

        Table imageHolder = new Table();
        BackgroundTable materialBox = new BackgroundTable();
        materialPanel = new BackgroundTable();

        buttonTable.left();
        // Three columns: merchant artwork, material box with the slider, and the price panel.
        buttonTable.add(imageHolder).size(750, 1118).padLeft(32);
        buttonTable.add(materialBox).size(716, 956);
        buttonTable.add(materialPanel).size(520, 768).padLeft(40);

        // The offer badge sits at a negative x inside `materialBox` and overlaps the image column,
        // so the box is raised above its siblings to draw the badge on top.
        materialBox.toFront();

        Texture disposableResource = new Texture(Gdx.files.internal("images/ui-merchant-image.png"));
        Image image = new Image(disposableResource);
        image.setScaling(Scaling.fit);
        imageHolder.add(image).grow();


        amountSelector = WidgetFactory.createWarehouseWidget();
        // Each slider change updates its own label and both price tags.
        amountSelector.setListener(amount -> {
            amountSelector.setLabelValue(amount);

            updateMerchantPrice(amount);
        });

        // Must run after `amountSelector` is created, because `buildMaterialPanel` adds it to the
        // layout.
        buildMaterialPanel(materialBox);
        buildPricePanel(materialPanel);
    }

    private void buildMaterialPanel(BackgroundTable materialBox) {
        materialBox.setBackground(FontFactory.getFont("ui-merchant-yellow-background"));

        materialBox.add(materialWindow = new MaterialWindow()).size(566).row();
        materialBox.add(amountSelector).growX().height(189).pad(0, 40, 0, 40);

        BackgroundTable offer = new BackgroundTable(FontFactory.getFont("ui-merchant-offer"));
        offer.setSize(324, 214);

        Label percentLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_120,
                GameResourceManager.FontStyle.SHOP_FONT, TextColor.BONE, "+" + ((int) dealPercent) + "%");

        Label dealLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_DEAL, LabelFactory.FontSize.SIZE_60,
                GameResourceManager.FontStyle.BOLD, TextColor.BONE);

        dealLabel.setAlignment(Align.center);
        percentLabel.setAlignment(Align.center);

        offer.justAdd(percentLabel).height(80).row();
        offer.add(dealLabel);

        // x is minus half the badge width (-162 for 324), centring the badge on the box's left
        // edge.
        offer.setPosition(-offer.getWidth() / 2, 760);
        materialBox.addActor(offer);

    }

    private void buildPricePanel(BackgroundTable panel) {

        panel.setBackground(FontFactory.getFontWithColor("ui-white-squircle-16", ColorPalette.UMBER));

        LabelFactory.FontSize priceFontSize = LabelFactory.FontSize.SIZE_70;
        sellPriceTag = new PriceTag(priceFontSize);
        // Dims the regular-price tag so the merchant price stands out.
        sellPriceTag.addOpacityOverlay();

        merchantPriceTag = new PriceTag(priceFontSize);

        Label playerOffer = LabelFactory.createFormattedLabel(LocalizationKey.REGULAR_PRICE, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        Label shopOffer = LabelFactory.createFormattedLabel(LocalizationKey.MERCHANT_PRICE, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.BONE);

        playerOffer.setAlignment(Align.center);
        shopOffer.setAlignment(Align.center);

        NotificationTextButton sellButton = ButtonFactory.createWarehouseSellButton();


        panel.add(playerOffer).growX().pad(10).row();
        panel.add(sellPriceTag).size(400, 104).pad(10).padBottom(28).row();

        panel.add(shopOffer).growX().pad(10).row();
        panel.add(merchantPriceTag).size(400, 104).pad(5).row();

        panel.add(sellButton).size(394, 128).padTop(82);

        sellButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // `sellMaterials` returns -1 when nothing suitable is reserved, so coins fly only
                // for a positive payout. Reserved units left unsold go back to the warehouse when
                // `hide()` runs right after.
                long sold = sellMaterials(selectedMaterial, amountSelector.getValue());

                if (sold > 0) {
                    // `Vector2.Zero` is copied because `localToStageCoordinates` writes into the
                    // vector it is given. The result is the button's bottom-left corner in stage
                    // coordinates.
                    GameApp.getInstance().getEffectsManager().flyCoins(sellButton.localToStageCoordinates(Vector2.Zero.cpy()), sold);
                }

                hide();
            }
        });

    }

    /**
     * Adds every reserved amount back to the warehouse but leaves the map untouched; callers clear
     * it afterwards.
     */
    private void returnReservedMaterials() {
        if(reservedMaterials != null && !reservedMaterials.isEmpty()) {
            Iterator<ObjectLongMap.Entry<String>> iterator = reservedMaterials.iterator();
            while (iterator.hasNext()) {
                ObjectLongMap.Entry<String> entry =  iterator.next();

                GameApp.getInstance().getPlayerData().getWarehouse().addMaterial(entry.key, (int) entry.value);
            }
        }
    }

    /**
     * Rejects the sale when the map is empty, lacks this material, or the amount exceeds what is
     * reserved. Example: cost 10, amount 30, multiplier 1.0 gives 300; one percent is 3, and with
     * `dealPercent` 20 the payout is 300 + 60 = 360 coins.
     */
    private long sellMaterials(MaterialData material, long amount) {
        if(reservedMaterials == null || reservedMaterials.isEmpty()) {
            return -1;
        }
        if(!reservedMaterials.containsKey(material.getId())) {
            return -1;
        }
        if(amount > reservedMaterials.get(material.getId(), 0L)) {
            return -1;
        }
        // Subtracting the sold amount leaves only the unsold remainder to be returned to the
        // warehouse on hide.
        reservedMaterials.getAndIncrement(material.getId(), 0L, -amount);

        // Uses the same multiplier as the warehouse seller widget, so the base here matches the
        // regular selling price.
        float multiplier = GameApp.getInstance().getMainMenu().getWarehousePage().getWarehouseItemSellerWidget().getPriceMultiplier(material);
        long result = (long) (material.getCost() * amount * multiplier);
        // the merchant pays the regular price plus the deal percent on top
        float percentage = ((float) result) / 100f;

        long finalResult = (long) (result + (percentage * dealPercent));

        GameApp.getInstance().getPlayerData().addCoins(finalResult, OriginType.merchant, Origin.standard);

        return finalResult;
    }

    /**
     * Returns the UI to the no-selection state; the reserve and the slider range are not touched
     * here.
     */
    private void resetState() {
        materialWindow.showPlaceholder();

        materialPanel.setVisible(false);
        amountSelector.setTouchable(Touchable.disabled);

        amountSelector.setLabelValue(0);
    }

    /**
     * Example: 80 units available with a cap of 50 spends 50 from the warehouse, reserves 50 and
     * sets the slider range to 1..50.
     */
    private void selectMaterial(MaterialData material) {
        this.selectedMaterial = material;

        int available = GameApp.getInstance().getPlayerData().getWarehouse().getMaterialAmount(material.getId());

        //return all reserved items first
        returnReservedMaterials();

        //if we have anything in warehouse, allow to sell
        if(available > 0) {
            amountSelector.setTouchable(Touchable.enabled);
            int realMax = Math.min(available, merchantItemMaxAmount);
            GameApp.getInstance().getPlayerData().getWarehouse().spend(material.getId(), realMax);
            // Clearing before the put keeps only the newly chosen material in the reserve; earlier
            // entries were already returned above.
            reservedMaterials.clear();

            reservedMaterials.put(material.getId(), realMax);
            amountSelector.setRange(1, realMax);
        } else {
            reservedMaterials.clear();
            amountSelector.setTouchable(Touchable.disabled);
            // With nothing available, the range collapses to 0..0 and the slider stays disabled.
            amountSelector.setRange(0, 0);
        }



        materialWindow.setMaterial(material);

        materialPanel.setVisible(true);
    }

    /**
     * Uses the same formula as `sellMaterials`, so the boosted tag matches the coins paid.
     * Example: 300 gives a regular tag of 300 and a merchant tag of 360 at 20%.
     */
    private void setPrices(long price) {
        sellPriceTag.setPrice(price);

        float percentage = ((float) price) / 100f;

        merchantPriceTag.setPrice((long) (price + (percentage * dealPercent)));
    }

    /**
     * Relies on `selectedMaterial` being set; it is reached only through the slider listener,
     * which is touchable only after a selection.
     */
    private void updateMerchantPrice(int amount) {
        float multiplier = GameApp.getInstance().getMainMenu().getWarehousePage().getWarehouseItemSellerWidget().getPriceMultiplier(selectedMaterial);
        setPrices((long) (amount * selectedMaterial.getCost() * multiplier));
    }


    /**
     * The reserve is returned before it is cleared, so unsold units go back to the warehouse
     * before the hide callback runs.
     */
    @Override
    public void hide() {
        super.hide();

        returnReservedMaterials();
        reservedMaterials.clear();

        onHideCallback.run();

        GameApp.getInstance().getCitySim().scheduleMerchantCar();
    }

    @Override
    public void show(Runnable onHide) {
        onHideCallback = onHide;
        resetState();
        super.show(MerchantDialog::doNothing);
    }

    private static void doNothing() {

    }

    /**
     * Left cell swaps between a pulsing plus slot (no selection) and a content table with name,
     * badge and unit price. Clicking either one opens the ore chooser.
     */
    private class MaterialWindow extends BackgroundTable {

        private final AutoFitLabel materialNameLabel;

        private final MaterialBadgeWidget materialSlot;

        private final Container<AutoFitLabel> plusIcon;

        private final Cell<Table> leftCell;

        private final Table leftTable;
        private final Table contentTable;

        /**
         * Current choice passed to the ore dialog; it is null while the placeholder is shown.
         */
        private MaterialData selectedMaterial;

        private final AutoFitLabel priceLabel;

        private final BackgroundTable leftEar, rightEar;

        public MaterialWindow() {
            super(FontFactory.getFont("ui-warehouse-machine-material-window-decor-long"));

            materialNameLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
            materialNameLabel.setAlignment(Align.center);
            materialNameLabel.setAutoFit(true);

            materialSlot = WidgetFactory.createResourceSlotWithIcon(reservedMaterials);

            leftTable = new Table();
            contentTable = new Table();

            BackgroundTable resourceSlot = new BackgroundTable(FontFactory.getFont("ui-resource-slot"));
            leftTable.add(resourceSlot).size(274);
            resourceSlot.setTouchable(Touchable.enabled);
            AutoFitLabel plus = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_120,
                    GameResourceManager.FontStyle.SHOP_FONT, TextColor.BONE, "+");
            plus.setFontScale(2);
            plusIcon = new Container<>(plus);
            // Transform is enabled so the scale pulse affects the container. An origin of 137,
            // half the 274 slot, makes it pulse around its centre.
            plusIcon.setTransform(true);
            resourceSlot.add(plusIcon).grow();

            plusIcon.setOrigin(137, 137);

            // The cell is kept so `showPlaceholder` and `showContent` can replace its actor.
            leftCell = add(leftTable).grow();


            contentTable.add(materialNameLabel).padBottom(35).row();
            contentTable.add(materialSlot).size(274).row();


            Table priceTable = new Table();
            AutoFitLabel priceLabelText = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_PRICE_TEXT, LabelFactory.FontSize.SIZE_40,
                    GameResourceManager.FontStyle.BOLD, TextColor.BONE);
            Image coinIcon = new Image(FontFactory.getFont("ui-coins-icon"));
            coinIcon.setScaling(Scaling.fit);
            priceLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
            priceLabel.setAlignment(Align.right);

            priceTable.add(priceLabelText).growX().padBottom(10);
            priceTable.add(coinIcon).size(46);
            priceTable.add(priceLabel).growX().padBottom(10);

            contentTable.add(priceTable).width(250).padTop(15);

            // both the empty slot and the material badge open the ore chooser
            ClickListener oreClickListener = new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // The ore dialog reports the pick back through `selectMaterial`, which
                    // reserves stock and fills this window.
                    oreDialog.show(selectedMaterial, MerchantDialog.this::selectMaterial);
                }
            };

            materialSlot.addListener(oreClickListener);
            resourceSlot.addListener(oreClickListener);



            Drawable earDrawable = FontFactory.getFont("ui-warehouse-machine-material-window-ear");
            Drawable decorDrawable = FontFactory.getFont("ui-warehouse-machine-material-window-decor");

            leftEar = new BackgroundTable(earDrawable);
            rightEar = new BackgroundTable(earDrawable);

            Image leftDecor = new Image(decorDrawable);
            Image rightDecor = new Image(decorDrawable);

            leftDecor.setScaling(Scaling.fit);
            rightDecor.setScaling(Scaling.fit);

            leftEar.add(leftDecor);
            rightEar.add(rightDecor);

            leftDecor.setOrigin(Align.center);
            // Each side is mirrored with scaleX -1: the left decor image about its centre, and the
            // whole right ear table, which needs transform enabled to render the flip.
            leftDecor.setScaleX(-1);

            leftEar.setSize(120, 150);
            rightEar.setSize(120, 150);

            rightEar.setTransform(true);
            rightEar.setOrigin(Align.center);
            rightEar.setScaleX(-1);

            addActor(leftEar);
            addActor(rightEar);

        }

        /**
         * Ears overlap the window edges by about 20 px and are centred vertically; for example, a
         * 566-high window with a 150-high ear gives y = 208.
         */
        private void positionEars() {
            leftEar.setPosition(-leftEar.getWidth() + 21, getHeight() / 2 - leftEar.getHeight() / 2);
            rightEar.setPosition(getWidth() - 20, getHeight() / 2 - rightEar.getHeight() / 2);
        }

        private void setMaterial(MaterialData materialData) {
            selectedMaterial = materialData;
            showContent();

            materialNameLabel.setTextKey(materialData.getKey());
            materialSlot.setMaterial(materialData);

            priceLabel.setKeyedText(LocalizationKey.COMMON_TEXT, NumberFormatter.format(materialData.getCost()));
            // Stops the placeholder pulse, which `showPlaceholder` starts again.
            plusIcon.clearActions();
        }

        public void showPlaceholder() {
            leftCell.setActor(leftTable);
            selectedMaterial = null;
            plusIcon.addAction(Actions.forever(Actions.sequence(
                    Actions.scaleTo(1.1f, 1.1f, 0.5f, Interpolation.pow2),
                    Actions.scaleTo(1f, 1f, 0.5f, Interpolation.pow2)
            )));
        }

        @Override
        protected void sizeChanged() {
            super.sizeChanged();

            positionEars();
        }

        private void showContent() {
            leftCell.setActor(contentTable);
        }
    }

    private static class PriceTag extends BackgroundTable {

        private final AutoFitLabel priceLabel;

        public PriceTag(LabelFactory.FontSize fontSize) {
            super(FontFactory.getFont("ui-price-tag"));

            Image coinIcon = new Image(FontFactory.getFont("ui-coins-icon"));
            coinIcon.setScaling(Scaling.fit);

            priceLabel = LabelFactory.createLabel(fontSize,
                    GameResourceManager.FontStyle.BOLD, TextColor.BONE);
            priceLabel.setAlignment(Align.center);

            add(coinIcon).growY().pad(30, 35, 30, 0);
            add(priceLabel).grow().pad(10, 0, 20, 10);
        }


        /**
         * A half-opacity umber copy of the tag texture laid over the whole tag.
         */
        private void addOpacityOverlay() {
            Widget overlay = new Image(FontFactory.getFontWithColorAndOpacity("ui-price-tag", Opacity.OPACITY_50, ColorPalette.UMBER));
            overlay.setFillParent(true);
            addActor(overlay);
        }

        void setPrice(long price) {
           priceLabel.setKeyedText(LocalizationKey.COMMON_TEXT, NumberFormatter.format(price));
        }
    }

    /**
     * Rebuilds a row of corner and tile images, alternating tinted and plain, every time its width
     * changes.
     */
    private static class DecorBorder extends SizedTable<DecorBorder> {

        private int tileWidth;
        private int tileHeight;

        private final String tileTextureName;
        private final String cornerTextureName;

        public DecorBorder(String tile, String corner) {
            this.tileTextureName = tile;
            this.cornerTextureName = corner;
        }

        void setTileSize(int width, int height) {
            this.tileWidth = width;
            this.tileHeight = height;
        }

        @Override
        protected void sizeChanged() {
            super.sizeChanged();

            // Tiles that fit the width, rounded down; for example, 700 / 66 gives 10: two corners
            // and 8 middle tiles. Fewer than 3 leaves no middle tiles.
            int numOfTiles = (int) (getWidth() / tileWidth);

            Image leftCorner = new Image(FontFactory.getFont(cornerTextureName));
            leftCorner.setScaling(Scaling.fit);
            // The origin is the tile centre so the flip mirrors the left corner in place.
            leftCorner.setOrigin(tileWidth / 2f, tileHeight / 2f);
            leftCorner.setScaleX(-1);

            Image rightCorner;

            // The left corner is plain and middle tile i is tinted when i is even. An even count
            // therefore ends the middle on a plain tile and needs a tinted right corner, which
            // keeps the alternation unbroken.
            if(numOfTiles % 2 == 1) {
                rightCorner = new Image(FontFactory.getFont(cornerTextureName));
            } else {
                rightCorner = new Image(FontFactory.getFontWithColor(cornerTextureName, ColorPalette.VERMILION));
            }

            rightCorner.setScaling(Scaling.fit);
            // Without clearing, each resize would append another full row of images.
            clearChildren();
            add(leftCorner).size(tileWidth, tileHeight);

            // tiles between the corners alternate between tinted and plain
            for(int i = 0; i < numOfTiles - 2; i++) {
                Drawable drawable;
                if(i % 2 == 1) {
                    drawable = FontFactory.getFont(tileTextureName);
                } else {
                    drawable = FontFactory.getFontWithColor(tileTextureName, ColorPalette.VERMILION);
                }

                Image tile = new Image(drawable);
                tile.setScaling(Scaling.fit);
                add(tile).size(tileWidth, tileHeight);
            }
            add(rightCorner).size(tileWidth, tileHeight);
        }
    }
}
