/*
 * A shop tile for a card pack, built as layers that each fill the tile: a stacked-card
 * illustration chosen by the pack's skin, a card-count badge at the top left, and either a
 * free-collect timer (price zero) or a gem price at the bottom right. Layers are added in that
 * order, so later ones draw above earlier ones. Skin layouts come from a lazily built static
 * CardPackConfigs that getCardPackConfig reads and dispose clears. After construction, callers
 * switch the tile's state with setActiveView, setPassiveView, setAvailable and setUnlocked.
 */
package com.dralevia.digdeep.ui.widgets.shop.cards;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.ShopCardPackData;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.ui.buttons.AnimatedButton;
import com.dralevia.digdeep.ui.widgets.FreeCollectButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.ColorConstants;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.Rarity;

import app.assets.GameResourceManager;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ColorTintUtils;
import app.reward.LabelFactory;
import app.reward.NumericConfig;
import app.reward.TextColor;
import app.reward.WidgetFactory;

import java.util.Arrays;
import java.util.Objects;

public class CardPackWidget extends AnimatedButton<CardPackWidget> implements ColorConstants, IObserver {

    /**
     * Top-left badge: a small cards icon and a large number on one row, with a lower-cased
     * localized "cards" caption centred beneath them.
     */
    private static class CardCountWidget extends Table {

        private final AutoFitLabel cardCountLabel;

        public CardCountWidget() {
            final Image cartIcon = new Image(FontFactory.getFont("ui-cards-small-icon"));
            cartIcon.setScaling(Scaling.fit);
            cardCountLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_80, GameResourceManager.FontStyle.SHOP_FONT, TextColor.BONE);

            final Table infoTable = new Table();

            final AutoFitLabel cardsLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_CARDS, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
            cardsLabel.applyLowerCase();
            cardsLabel.setAlignment(Align.center);

            // Aligning the content to the top keeps the icon row pinned to the upper edge when the
            // parent cell (150×150) is taller than the packed badge.
            this.top();

            infoTable.add(cartIcon).size(55f);
            infoTable.add(cardCountLabel).padBottom(20f);

            this.add(infoTable).height(60f).row();
            this.add(cardsLabel).growX();
            this.pack();
        }

        /**
         * Fills the COMMON_TEXT template with the count, so the label shows just the number and
         * the caption stays fixed.
         */
        void setCount(int count) {
            cardCountLabel.setKeyedText(LocalizationKey.COMMON_TEXT, count);
        }
    }

    /**
     * One card in the pack illustration, drawn at a fixed 286×384 size. It keeps its layout
     * arguments so a view can build fresh copies from a shared config entry.
     */
    public static class CardImage extends Image {
        private final int positionX;
        private final int positionY;
        private final int rotation;
        private final String imageKey;

        /**
         * Copy constructor: a scene2d actor has only one parent, so each view needs its own copies
         * instead of reusing the config's shared CardImage instances.
         */
        public CardImage(CardImage source) {
            this(source.positionX, source.positionY, source.rotation, source.imageKey);
        }

        public CardImage(int positionX, int positionY, int rotation, String imageKey) {
            this.positionX = positionX;
            this.positionY = positionY;
            this.rotation = rotation;
            this.imageKey = imageKey;
            this.setSize(286, 384);
            // With the origin at the centre, the tilt from rotation turns the card about its
            // middle.
            this.setOrigin(Align.center);
            this.setRotation(rotation);
            // The fixed (−5, −4) shift lines the 286×384 card up with the 276×375 view. For
            // example, a config entry at (0, −27) lands at (−5, −31).
            this.setPosition(positionX - 5, positionY - 4);
            setDrawable(FontFactory.getFont(imageKey));
        }
    }

    /**
     * Draws the pack as stacked layers: cards, then either one centred decor or four mirrored
     * decor pieces, then four corners, then a ribbon on top. Only create can build one, and each
     * call makes new actors.
     */
    public static class CardPackView extends BackgroundTable {

        private CardImage[] cards;

        private CardPackView() {
            this.setPrefSize(276, 375);
        }

        /**
         * The flipped flag picks the decor style. Flipped skins get four mirrored pieces meeting
         * in the middle; the others get one centred piece.
         */
        public static CardPackView create(CardPackConfig cardPackConfig) {
            CardPackView view = new CardPackView();
            view.addCardLayers(cardPackConfig.cardImages);

            if (cardPackConfig.flipped) {
                view.addCornerDecorLayers(cardPackConfig.packIndex, cardPackConfig.decorWidth, cardPackConfig.decorHeight);
            } else {
                view.addDecorLayer(cardPackConfig.packIndex, cardPackConfig.decorWidth, cardPackConfig.decorHeight);
            }
            view.addCornerLayers(cardPackConfig.packIndex, cardPackConfig.cornerWidth, cardPackConfig.cornerHeight);
            view.addRibbonLayer(cardPackConfig.packIndex, cardPackConfig.ribbonWidth, cardPackConfig.ribbonHeight, cardPackConfig.ribbonOffsetX, cardPackConfig.ribbonOffsetY);
            return view;
        }

        /**
         * Copies each configured card and adds them in array order, so later entries draw above
         * earlier ones.
         */
        private void addCardLayers(CardImage[] cardImages) {
            cards = new CardImage[cardImages.length];

            for (int i=0; i< cardImages.length; i++) {
                cards[i] = new CardImage(cardImages[i]);
            }

            addCardImages(cards);
            // A final unrotated background card is added last, so it sits in front and the
            // configured cards peek out behind it.
            this.addActor(new CardImage(0, 0, 0, "ui-common-manager-card-background"));
        }

        /**
         * Puts the same corner image in all four cells of a 2×2 table that fills the view:
         * top-left unrotated, top-right turned 270°, bottom-left 90°, bottom-right 180°.
         */
        private void addCornerLayers(int packIndex, int width, int height) {
            Image cornerNW = new Image(FontFactory.getFont("ui-shop-card-pack-" + packIndex + "-corner"));
            Actor cornerSW = new Image(FontFactory.getFont("ui-shop-card-pack-" + packIndex + "-corner"));
            Actor cornerSE = new Image(FontFactory.getFont("ui-shop-card-pack-" + packIndex + "-corner"));
            Actor cornerNE = new Image(FontFactory.getFont("ui-shop-card-pack-" + packIndex + "-corner"));

            // Size is set before the origin because setOrigin(Align.center) works from the current
            // size. The rotation then pivots about the middle of the width×height box that the
            // cell also enforces. The unrotated piece needs neither call.
            cornerSW.setSize(width, height);
            cornerSE.setSize(width, height);
            cornerNE.setSize(width, height);

            cornerSW.setOrigin(Align.center);
            cornerSE.setOrigin(Align.center);
            cornerNE.setOrigin(Align.center);

            cornerSW.setRotation(270);
            cornerSE.setRotation(180);
            cornerNE.setRotation(90);

            final Table cornerTable = new Table();
            cornerTable.setFillParent(true);
            // The expand defaults make each cell take a quarter of the view, so the
            // top/bottom/left/right alignments push each piece into its corner.
            cornerTable.defaults().size(width, height).expand();
            cornerTable.add(cornerNW).top().left();
            cornerTable.add(cornerSW).top().right();
            cornerTable.row();
            cornerTable.add(cornerNE).bottom().left();
            cornerTable.add(cornerSE).bottom().right();
            addActor(cornerTable);
        }

        /**
         * Single decor piece centred in the view. Pack index 2 reuses the asset of index 1, so
         * skin_2 shows the same decor as skin_1.
         */
        private void addDecorLayer(int packIndex, int width, int height) {
            if(packIndex == 2) {
                packIndex = 1;
            }
            Image decorN = new Image(FontFactory.getFont("ui-shop-card-pack-" + packIndex + "-decor-1"));

            final Table decorTable = new Table();
            decorTable.setFillParent(true);
            decorTable.add(decorN).size(width, height).expand();
            addActor(decorTable);
        }

        /**
         * Builds a symmetric decor from one asset. The piece to the right is mirrored
         * horizontally, the one below vertically, and the diagonal one both ways. Each is aligned
         * toward the shared centre, so the four meet in the middle.
         */
        private void addCornerDecorLayers(int packIndex, int width, int height) {
            Image decorN = new Image(FontFactory.getFont("ui-shop-card-pack-" + packIndex + "-decor-1"));
            Actor decorE = new Image(FontFactory.getFont("ui-shop-card-pack-" + packIndex + "-decor-1"));
            Actor decorS = new Image(FontFactory.getFont("ui-shop-card-pack-" + packIndex + "-decor-1"));
            Actor decorW = new Image(FontFactory.getFont("ui-shop-card-pack-" + packIndex + "-decor-1"));

            decorE.setSize(width, height);
            decorS.setSize(width, height);
            decorW.setSize(width, height);

            decorE.setOrigin(Align.center);
            decorS.setOrigin(Align.center);
            decorW.setOrigin(Align.center);

            // Scaling by −1 about the centred origin flips the image in place, so it stays inside
            // its own cell.
            decorE.setScaleX(-1f);
            decorS.setScale(-1f);
            decorW.setScaleY(-1f);

            final Table decorTable = new Table();
            decorTable.setFillParent(true);
            decorTable.defaults().size(width, height).expand();
            decorTable.add(decorN).bottom().right();
            decorTable.add(decorE).bottom().left();
            decorTable.row();
            decorTable.add(decorW).top().right();
            decorTable.add(decorS).top().left();
            addActor(decorTable);
        }

        /**
         * Centres the ribbon on the view's preferred size, then shifts it by the offsets. For
         * example, skin_1 with a 276-wide view and a 319-wide ribbon gives x = (276 − 319) / 2 + 5
         * = −16.5.
         */
        private void addRibbonLayer(int packIndex, int width, int height, int offsetX, int offsetY) {
            Actor ribbon = new Image(FontFactory.getFont("ui-shop-card-pack-" + packIndex + "-ribbon"));
            ribbon.setSize(width, height);
            ribbon.setPosition(((getPrefWidth() - width) / 2) + offsetX, ((getPrefHeight() - height) / 2f) + offsetY);
            addActor(ribbon);
        }

        private void addCardImages(CardImage[] cardImages) {
            for (CardImage card: cardImages){
                addActor(card);
            }
        }

        /**
         * Returns the copied cards, not the background card added after them.
         */
        public CardImage[] getCards() {
            return cards;
        }
    }

    /**
     * Row made of a rarity icon and a formatted "N cards" label. setNumber fills in the count. The
     * factories choose the icon size, label size and localization key for common, rare or epic.
     */
    public static class CardBadgeWidget extends Table {

        private LabelFactory.FontSize labelSize = LabelFactory.FontSize.SIZE_36;
        private final Image rarityIcon;
        private AutoFitLabel countLabel;
        private final Cell<AutoFitLabel> countCell;

        private CardBadgeWidget(int iconWidth, int iconHeight, LabelFactory.FontSize labelSize, LocalizationKey key) {
            rarityIcon = new Image(FontFactory.getFont("ui-cards-small-icon"));
            rarityIcon.setSize(iconWidth, iconHeight);
            // Stored so that applyRarity can rebuild the label at the same size.
            this.labelSize = labelSize;
            countLabel = LabelFactory.createFormattedLabel(key, labelSize, GameResourceManager.FontStyle.BOLD, TextColor.BONE);

            this.defaults().space(10f);

            this.add(rarityIcon);
            // The cell is kept so applyRarity can swap in a new label without rebuilding the row.
            countCell = this.add(countLabel).padBottom(15f);
        }

        public static CardBadgeWidget createCommon() {
            return new CardBadgeWidget(69, 74, LabelFactory.FontSize.SIZE_60, LocalizationKey.X_CARDS);
        }

        public static CardBadgeWidget createRare() {
            CardBadgeWidget cardBadgeWidget = new CardBadgeWidget(53, 57, LabelFactory.FontSize.SIZE_36, LocalizationKey.X_CARDS_RARE);
            cardBadgeWidget.applyRarity("rare");
            return cardBadgeWidget;
        }

        public static CardBadgeWidget createEpic() {
            CardBadgeWidget cardBadgeWidget = new CardBadgeWidget(53, 57, LabelFactory.FontSize.SIZE_36, LocalizationKey.X_CARDS_EPIC);
            cardBadgeWidget.applyRarity("epic");
            return cardBadgeWidget;
        }

        /**
         * Compares the given text with the Rarity names. On a match it replaces the label in
         * countCell and swaps the icon. Any other text only resets the icon to the common one.
         */
        private void applyRarity(String rarity) {

            if (rarity.equals(Rarity.RARE.getName())) {
                countLabel = LabelFactory.createFormattedLabel(LocalizationKey.X_CARDS_RARE, labelSize, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
                // setActor replaces the cell's actor, and the bottom padding is set again on the
                // returned cell. countLabel is reassigned first, so setNumber reaches the label
                // now on screen.
                countCell.setActor(countLabel).padBottom(15f);
                rarityIcon.setDrawable(FontFactory.getFont("ui-cards-small-rare-icon"));
            } else if (rarity.equals(Rarity.EPIC.getName())) {
                countLabel = LabelFactory.createFormattedLabel(LocalizationKey.X_CARDS_EPIC, labelSize, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
                countCell.setActor(countLabel).padBottom(15f);
                rarityIcon.setDrawable(FontFactory.getFont("ui-cards-small-epic-icon"));
            } else {
                rarityIcon.setDrawable(FontFactory.getFont("ui-cards-small-icon"));
            }
        }

        /**
         * Passes the number as the argument of the label's formatted key, for example filling
         * X_CARDS with 3.
         */
        public void setNumber(int number) {
            countLabel.setTextArgs(number);
        }
    }

    /**
     * Gem icon pushed to the right, followed by a centred price label at least 120 wide.
     */
    public static class GemCostWidget extends Table implements ColorConstants {
        private final AutoFitLabel priceLabel;

        public GemCostWidget() {
            priceLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
            priceLabel.setAlignment(Align.center);

            Image gemImage = new Image(FontFactory.getFont("ui-gem-icon"));
            this.add(gemImage).expand().right();
            this.add(priceLabel).minWidth(120f).padBottom(10f).padRight(13f);
        }

        public void setAmount(int amount) {
            priceLabel.setKeyedText(LocalizationKey.COMMON_TEXT, amount);
        }

        /**
         * Bone colour when the price can be paid, deep carrot orange when it cannot.
         */
        public void setAvailable(boolean available) {
            priceLabel.setColor(available ? boneColor : deepCarrotOrangeColor);
        }
    }

    /**
     * Immutable layout for one skin: the asset index, sizes of the decor, corner and ribbon
     * layers, the ribbon offset, the decor style and the cards to stack.
     */
    public static class CardPackConfig {
        private final int packIndex;
        private final int decorWidth;
        private final int decorHeight;
        private final int cornerWidth;
        private final int cornerHeight;
        private final int ribbonWidth;
        private final int ribbonHeight;
        private final int ribbonOffsetX;
        private final int ribbonOffsetY;
        private final boolean flipped;
        private final CardImage[] cardImages;

        CardPackConfig(int packIndex, int decorWidth, int decorHeight, int cornerWidth, int cornerHeight, int ribbonWidth, int ribbonHeight, int ribbonOffsetX, int ribbonOffsetY, boolean flipped, CardImage[] cardImages) {
            this.packIndex = packIndex;
            this.decorWidth = decorWidth;
            this.decorHeight = decorHeight;
            this.cornerWidth = cornerWidth;
            this.cornerHeight = cornerHeight;
            this.ribbonWidth = ribbonWidth;
            this.ribbonHeight = ribbonHeight;
            this.ribbonOffsetX = ribbonOffsetX;
            this.ribbonOffsetY = ribbonOffsetY;
            this.flipped = flipped;
            this.cardImages = cardImages;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            CardPackConfig that = (CardPackConfig) o;
            // Card arrays are compared element by element with equals. CardImage does not override
            // equals, so with libGDX actors two configs match only if they share the same
            // CardImage instances.
            return packIndex == that.packIndex && decorWidth == that.decorWidth && decorHeight == that.decorHeight && cornerWidth == that.cornerWidth && cornerHeight == that.cornerHeight && ribbonWidth == that.ribbonWidth && ribbonHeight == that.ribbonHeight && ribbonOffsetX == that.ribbonOffsetX && ribbonOffsetY == that.ribbonOffsetY && flipped == that.flipped && Arrays.equals(cardImages, that.cardImages);
        }

        @Override
        public int hashCode() {
            int result = Objects.hash(packIndex, decorWidth, decorHeight, cornerWidth, cornerHeight, ribbonWidth, ribbonHeight, ribbonOffsetX, ribbonOffsetY, flipped);
            // Folds the array hash in the same way as Objects.hash, so that equal configs hash
            // alike.
            result = 31 * result + Arrays.hashCode(cardImages);
            return result;
        }
    }

    /**
     * Holds the six skin layouts. The cards in each array are listed from back to front, and later
     * skins stack more cards and rarer backgrounds.
     */
    public static class CardPackConfigs {
        private final CardPackConfig skin1Config;
        private final CardPackConfig skin2Config;
        private final CardPackConfig skin3Config;
        private final CardPackConfig skin4Config;
        private final CardPackConfig skin5Config;
        private final CardPackConfig skin6Config;

        public CardPackConfigs(){
            skin1Config = new CardPackConfig(1, 189, 277, 82, 82, 319, 153, 5, 0, false, new CardImage[]{
                    new CardImage(11, -6, -4, "ui-common-manager-card-background"),
            });

            skin2Config = new CardPackConfig(2, 189, 277, 82, 82, 323, 153, 0, 0, false, new CardImage[]{
                    new CardImage(0, -27, 0, "ui-common-manager-card-background"),
                    new CardImage(11, -12, -4, "ui-common-manager-card-background"),
                    new CardImage(-10, -6, 4, "ui-common-manager-card-background"),
            });

            // The asset index is not the skin number here: skin_3 uses pack 5, skin_4 pack 3,
            // skin_5 pack 6 and skin_6 pack 4.
            skin3Config = new CardPackConfig(5, 189, 277, 82, 82, 326, 153, 0, 0, false, new CardImage[]{
                    new CardImage(0, -28, 0, "ui-common-manager-card-background"),
                    new CardImage(11, -12, -4, "ui-common-manager-card-background"),
                    new CardImage(-10, -8, 4, "ui-rare-manager-card-background")
            });

            skin4Config = new CardPackConfig(3, 189, 277, 82, 82, 327, 192, 0, 0, false, new CardImage[]{
                    new CardImage(0, -38, 0, "ui-common-manager-card-background"),
                    new CardImage(0, -27, 0, "ui-rare-manager-card-background"),
                    new CardImage(11, -14, -4, "ui-rare-manager-card-background"),
                    new CardImage(-10, -6, 4, "ui-rare-manager-card-background")
            });

            // Flipped skins use smaller decor sizes because their four mirrored pieces share the
            // view. They also move the ribbon down with a negative Y offset.
            skin5Config = new CardPackConfig(6, 107, 172, 82, 82, 336, 240, 5, -30, true, new CardImage[]{
                    new CardImage(-8, -40, 0, "ui-rare-manager-card-background"),
                    new CardImage(-8, -30, 0, "ui-rare-manager-card-background"),
                    new CardImage(21, -21, -4, "ui-rare-manager-card-background"),
                    new CardImage(-12, -9, 4, "ui-rare-manager-card-background"),
                    new CardImage(9, -7, -4, "ui-epic-manager-card-background"),
            });

            skin6Config = new CardPackConfig(4, 114, 185, 82, 82, 349, 245, -5, -20, true, new CardImage[]{
                    new CardImage(-8, -37, 0, "ui-rare-manager-card-background"),
                    new CardImage(-8, -27, 0, "ui-rare-manager-card-background"),
                    new CardImage(21, -21, -4, "ui-rare-manager-card-background"),
                    new CardImage(-22, -10, 4, "ui-epic-manager-card-background"),
                    new CardImage(9, -7, -4, "ui-epic-manager-card-background"),
                    new CardImage(-11, 10, 4, "ui-epic-manager-card-background")
            });
        }
    }

    private CardPackView cardWidget;
    private CardPackWidget.GemCostWidget gemCostWidget;
    private ShopCardPackData shopCardPackData;
    private CardCountWidget cardCountWidget;
    private FreeCollectButton timerWidget;
    private Image timerImage;
    private AutoFitLabel freeLabel;
    private final AutoFitLabel unlockLevelLabel;
    /**
     * Set only when the pack is priced. setUnlocked swaps the price widget and the level label in
     * this cell.
     */
    private Cell<? extends Table> gemPriceCell;
    private final Image lockIconImage;

    /**
     * Built on first lookup and shared by every widget until dispose clears it.
     */
    private static CardPackConfigs cardPackConfigs;

    public CardPackWidget(ShopCardPackData shopCardPackData) {
        this.setPrefSize(535, 445);
        this.shopCardPackData = shopCardPackData;

        addCardWidgetLayer();
        addCardsCountLabelLayer();

        // A zero price gets the free timer layer and any other price gets the gem layer. Which
        // layer exists decides which state methods can work later.
        if (shopCardPackData.getPrice() == 0) {
            addFreeLayer();
        } else {
            addPriceLabelLayer();
        }

        // The level label and lock icon are created here but are shown only by setUnlocked(false).
        unlockLevelLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.BONE);

        lockIconImage = new Image(FontFactory.getFont("ui-lock-icon"));
        lockIconImage.setScaling(Scaling.fit);
        lockIconImage.setSize(64, 89);
        // Centres the lock horizontally on the tile's preferred width, 23 units above the bottom.
        // With a 535-wide tile that is x = 267.5 − 32 = 235.5.
        lockIconImage.setPosition(getPrefWidth() / 2f - lockIconImage.getWidth() / 2f, 23);
    }

    private void addCardWidgetLayer() {
        // An unknown skin makes getCardPackConfig return null, and create then fails when it reads
        // the config's fields.
        cardWidget = CardPackView.create(CardPackWidget.getCardPackConfig(shopCardPackData.getSkin()));
        final Table cardTable = new Table();
        cardTable.setFillParent(true);
        // The bottom padding lifts the illustration clear of the price or timer strip.
        cardTable.add(cardWidget).expand().padBottom(60);
        addActor(cardTable);
    }

    private void addCardsCountLabelLayer() {
        cardCountWidget = new CardCountWidget();
        final Table labelTable = new Table();
        labelTable.setFillParent(true);
        labelTable.add(cardCountWidget).size(150f).padTop(20f).expand().top().left();
        addActor(labelTable);
        // Shows the total card count at once, so the badge is never empty after construction.
        setCardCount(shopCardPackData.getAllCardsCount());
    }

    private void addFreeLayer() {
        timerWidget = WidgetFactory.createFreeCollectButton();
        Table timerInnerTable = new Table();
        timerInnerTable.add(timerWidget).growX().padRight(13f);

        timerImage = new Image(FontFactory.getFont("ui-clock-icon"));
        freeLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_FREE, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.WHITE);
        // Lowering alpha on the label's own colour dims only the "free" text.
        freeLabel.getColor().a = 0.5f;
        freeLabel.setAlignment(Align.right);

        Table freeLabelTable = new Table();
        freeLabelTable.setFillParent(true);
        // The colspan of 2 lets the label span the clock and timer columns of the row below.
        freeLabelTable.add(freeLabel).expand().fillX().right().top().padRight(70f).colspan(2).padTop(15f);
        freeLabelTable.row();
        freeLabelTable.add(timerImage).expand().bottom().right().padRight(15f).padBottom(25f);
        freeLabelTable.add(timerInnerTable).height(86f).width(250f).expandY().bottom().pad(0f, 0f, 25f, 15f);
        addActor(freeLabelTable);
    }

    private void addPriceLabelLayer() {
        gemCostWidget = new GemCostWidget();
        final Table priceTable = new Table();
        priceTable.setFillParent(true);
        // The cell is kept so setUnlocked can later put the level label in place of the price.
        gemPriceCell = priceTable.add(gemCostWidget).expand().height(86)
                .bottom().right().pad(0f, 0f, 10f, 15f);
        addActor(priceTable);

        gemCostWidget.setAmount(shopCardPackData.getPrice());
        // The constructor calls this only for non-zero prices, so the strip is hidden only for
        // negative prices.
        if (shopCardPackData.getPrice() <= 0) {
            priceTable.setVisible(false);
        } else {
            priceTable.setVisible(true);
        }
    }

    private static CardPackConfigs cardPackConfigInstance() {
        if (cardPackConfigs == null) {
            cardPackConfigs = new CardPackConfigs();
        }
        return cardPackConfigs;
    }

    /**
     * Maps "skin_1" to "skin_6" onto their layouts and returns null for any other string. A null
     * skin throws when equals is called on it.
     */
    public static CardPackConfig getCardPackConfig(String skin) {
        CardPackConfigs configsInstance = cardPackConfigInstance();
        if (skin.equals("skin_1")) {
            return configsInstance.skin1Config;
        } else if (skin.equals("skin_2")) {
            return configsInstance.skin2Config;
        } else if (skin.equals("skin_3")) {
            return configsInstance.skin3Config;
        } else if (skin.equals("skin_4")) {
            return configsInstance.skin4Config;
        } else if (skin.equals("skin_5")) {
            return configsInstance.skin5Config;
        } else if (skin.equals("skin_6")) {
            return configsInstance.skin6Config;
        }
        return null;
    }

    /**
     * Returns a new array each call, but its elements are the shared cached configs.
     */
    public static CardPackConfig[] getCardPackConfigs() {
        CardPackConfigs configsInstance = cardPackConfigInstance();
        return new CardPackConfig[]{
                configsInstance.skin1Config,
                configsInstance.skin2Config,
                configsInstance.skin3Config,
                configsInstance.skin4Config,
                configsInstance.skin5Config,
                configsInstance.skin6Config
        };
    }

    /**
     * Enables touch. For free packs it also clears the timer's countdown and hides the clock and
     * "free" label, so the pack reads as ready to collect.
     */
    public void setActiveView() {
        this.setTouchable(Touchable.enabled);
        if (shopCardPackData.getPrice() != 0) return;

        timerWidget.setDeposit(null);
        timerImage.setVisible(false);
        freeLabel.setVisible(false);
    }

    /**
     * No-op for free packs, which have no gem widget.
     */
    public void setAvailable(boolean state) {
        if (gemCostWidget == null) return;

        gemCostWidget.setAvailable(state);
    }

    /**
     * Disables touch and starts the countdown to the next free claim. It uses the timer widgets,
     * which exist only when the price is zero.
     */
    public void setPassiveView(NumericConfig nextFreeTimeStamp) {
        this.setTouchable(Touchable.disabled);

        timerWidget.setDeposit(nextFreeTimeStamp);
        timerImage.setVisible(true);
        freeLabel.setVisible(true);
    }

    /**
     * Locked packs get the secondary tint and lose touch. The price cell then shows the required
     * level, and the lock icon is added above every layer. Unlocking reverses each step, and
     * remove does nothing if the lock was never added. Needs gemPriceCell, so only priced packs
     * can call it.
     */
    public void setUnlocked(boolean value, int requiredLevel) {
        if (value) {
            ColorTintUtils.applyPrimaryTint(cardWidget);
            setTouchable(Touchable.enabled);
            gemPriceCell.setActor(gemCostWidget);
            lockIconImage.remove();
        } else {
            ColorTintUtils.applySecondaryTint(cardWidget);
            setTouchable(Touchable.disabled);
            unlockLevelLabel.setKeyedText(LocalizationKey.COMMON_LEVEL_SHORT, requiredLevel);
            gemPriceCell.setActor(unlockLevelLabel);
            addActor(lockIconImage);
        }
    }

    /**
     * Drops the cached layouts. The next lookup builds new configs with new CardImage instances,
     * which do not equal the old ones.
     */
    public static void dispose() {
        cardPackConfigs = null;
    }

    public CardPackView getCardWidget() {
        return cardWidget;
    }

    public void setCardCount(int cardCount) {
        cardCountWidget.setCount(cardCount);
    }
}
