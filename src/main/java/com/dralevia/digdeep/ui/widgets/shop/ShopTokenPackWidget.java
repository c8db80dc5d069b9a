/*
 * Shows a token pack card with its amount, picture and crystal price, and recolors the price to
 * show whether the player can afford it. The constructor registers the widget with the
 * EventManager, so a crystal change event calls onCrystalChange, which checks affordability again
 * against the price stored by set. Until set is called, price holds its default of 0. The layout
 * is bottom-aligned: the amount row at the top, a growing picture area in the middle and a 127
 * tall price bar at the bottom.
 */
package com.dralevia.digdeep.ui.widgets.shop;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.events.CrystalsChangeEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.ui.buttons.AnimatedButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.ColorConstants;
import com.dralevia.digdeep.utils.FontFactory;
import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;

/**
 * Shop widget for a token pack that is paid for with crystals
 */
public class ShopTokenPackWidget extends AnimatedButton<ShopTokenPackWidget> implements ColorConstants, IObserver {

    private final AutoFitLabel amountLabel;

    private final Image packImage;
    private final AutoFitLabel priceLabel;

    private int price;
    public ShopTokenPackWidget () {
        // Registering here means onCrystalChange can run before set has stored a price.
        EventManager.getInstance().registerObserver(this);
        setPrefSize(580, 911);

        setBackground(FontFactory.getFont("ui-shop-event-coins-background"));

        Image backgroundPattern = new Image(FontFactory.getFont("ui-shop-tokens-background-pattern"));
        backgroundPattern.setScaling(Scaling.fit);
        // Negative padding lets the pattern spill 40 units past each edge of the card.
        addToBackground(backgroundPattern).grow().pad(-40);

        amountLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_120, GameResourceManager.FontStyle.SHOP_FONT, TextColor.BONE);
        amountLabel.setAlignment(Align.center);


        packImage = new Image();
        packImage.setScaling(Scaling.fit);


        BackgroundTable priceTable = new BackgroundTable();
        priceTable.setBackground(FontFactory.getFont("ui-shop-coins-price-background"));

        Image iconImage = new Image(FontFactory.getFont("ui-gem-icon"));
        iconImage.setScaling(Scaling.fit);


        priceLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.BONE);

        priceTable.add(iconImage).pad(10, 10, 20, 10);
        priceTable.justAdd(priceLabel).pad(10, 10, 20, 10);

        Table packContainer = new BackgroundTable();

        bottom();

        // width(0f) keeps the label's preferred text width from widening the column, while growX
        // still stretches it across the table; expandY with top gives this row the spare height.
        add(amountLabel).growX().width(0f).expandY().top().row();
        add(packContainer).grow().pad(15f).row();

        packContainer.add(packImage).grow().pad(20f);

        // The 100 units of top padding separate the price bar from the pack picture above it.
        add(priceTable).pad(100, 20, 20, 20).growX().height(127f).row();
    }

    public void set(long amount, int price, String image) {
        this.price = price;
        // The new price goes straight into the affordability check and is also kept in the field
        // for later crystal change events.
        setAvailable(GameApp.getInstance().getPlayerData().canAffordCrystals(price));
        amountLabel.setKeyedText(LocalizationKey.COMMON_TEXT, amount);
        packImage.setDrawable(FontFactory.getFont(image));
        priceLabel.setKeyedText(LocalizationKey.COMMON_TEXT, price);
    }

    @EventHandler
    public void onCrystalChange(CrystalsChangeEvent event) {
        // Uses the price from the latest set call, so the color follows the player's current
        // crystal balance.
        setAvailable(GameApp.getInstance().getPlayerData().canAffordCrystals(price));
    }

    public void setAvailable (boolean available) {
        // Bone color when canAffordCrystals returns true, deep carrot orange when it returns
        // false.
        priceLabel.setColor(available ? boneColor : deepCarrotOrangeColor);
    }
}
