/*
 * Shows one gem pack in the shop: a tinted silhouette behind the content, the gem amount, a pack
 * picture and a gem-priced price tag. Content arrives through set, which also stores the price.
 * Each CrystalsChangeEvent rechecks affordability against that stored price and recolours the
 * price, bone when the player can afford it and orange when not. Until set runs, the stored price
 * is 0.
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
import com.dralevia.digdeep.utils.NumberFormatter;

import app.assets.GameResourceManager;
import app.reward.AutoFitLabel;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.TextColor;
import app.context.GameApp;
import app.locale.LocalizationKey;

import java.util.Locale;

public class ShopCoinPackWidget extends AnimatedButton<ShopCoinPackWidget> implements ColorConstants, IObserver {
	private final Image packImage;

	private final AutoFitLabel priceLabel;
	private final AutoFitLabel amountLabel;

	/**
	 * Crystal cost kept so that later crystal changes can recheck affordability without the caller
	 * repeating set.
	 */
	private int price;

	public ShopCoinPackWidget (String packBg, String packIconName, String packImageBackground) {
		EventManager.getInstance().registerObserver(this);

		setPrefSize(580, 911);

		setBackground(FontFactory.getFont(packBg));

		Image packImageBg = new Image(FontFactory.getFontWithColor(packIconName, ColorPalette.BLACK));
		packImageBg.setScaling(Scaling.fit);
		// Negative padding lets the silhouette spread 40 units past each edge of the widget.
		this.addToBackground(packImageBg).grow().pad(-40);

		amountLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_120, GameResourceManager.FontStyle.SHOP_FONT, TextColor.BONE);
		amountLabel.setAlignment(Align.center);

		packImage = new Image();
		packImage.setScaling(Scaling.fit);

		BackgroundTable priceTable = new BackgroundTable();
		priceTable.setBackground(FontFactory.getFont("ui-shop-coins-price-background"));

		Image iconImage = new Image(FontFactory.getFont("ui-gem-icon"));
		iconImage.setScaling(Scaling.fit);

		priceLabel = LabelFactory
				.createLabel(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.BONE);

		priceTable.add(iconImage).pad(10,10,20,10);
		priceTable.justAdd(priceLabel).pad(10,10,20,10);

		Table packHolder = new BackgroundTable();
		packHolder.setBackground(FontFactory.getFont(packImageBackground));

		bottom();

		// width(0) stops a long amount text from widening the column, and growX then stretches the
		// label to the row width. expandY with top keeps the label at the top and pushes the other
		// rows down.
		this.add(amountLabel).growX().width(0).expandY().top().row();
		this.add(packHolder).grow().pad(15).row();
		packHolder.add(packImage).grow().pad(20);
		this.add(priceTable).pad(100, 20, 20, 20).growX().height(127).row();
	}

	public void set (long gems, int price, String icon) {
		this.price = price;

		setAvailable(GameApp.getInstance().getPlayerData().canAffordCrystals(price));

		// Amounts of ten million or more are shortened by NumberFormatter.formatWithSuffix.
		// Smaller amounts use US digit grouping, so 1234567 shows as 1,234,567.
		amountLabel.setKeyedText(LocalizationKey.COMMON_TEXT, gems >= 10000000 ? NumberFormatter.formatWithSuffix(gems, 3, false, true) : String.format(Locale.US, "%,d", gems));
		packImage.setDrawable(FontFactory.getFont(icon));
		priceLabel.setKeyedText(LocalizationKey.COMMON_TEXT, price);
	}

	@EventHandler
	public void onCrystalChange(CrystalsChangeEvent event) {
		// The constructor registered this widget, so this runs on every crystal change, using the
		// price from the last set call.
		setAvailable(GameApp.getInstance().getPlayerData().canAffordCrystals(price));
	}

	public void setAvailable (boolean available) {
		if (available) {
			priceLabel.setColor(boneColor);
		} else {
			priceLabel.setColor(deepCarrotOrangeColor);
		}
	}
}
