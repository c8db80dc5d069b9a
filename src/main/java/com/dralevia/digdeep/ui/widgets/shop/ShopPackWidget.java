/*
 * A shop tile for one pack, showing an amount, a price row and an optional tag row, and shrinking
 * while pressed. isCoin selects the crystal-priced variant, which gets the SHOP_SC tint, a gem
 * icon beside an integer price, and price colouring that follows CrystalsChangeEvents. Otherwise
 * the tile uses the SHOP_HC tint and shows the price as a dollar string. Callers fill the tile
 * with set and may add a tag row with setTag. Both rebuild table cells, so repeated calls do not
 * stack rows.
 */
package com.dralevia.digdeep.ui.widgets.shop;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.PlayerData;
import com.dralevia.digdeep.events.CrystalsChangeEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.ColorConstants;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.NumberFormatter;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.assets.GameResourceManager;
import app.reward.AutoFitLabel;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.TextColor;
import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.locale.LocalizationKey;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Align;

public class ShopPackWidget extends BackgroundTable implements ColorConstants, IObserver {

	protected final AutoFitLabel priceLabel;
	protected final AutoFitLabel extraInfoLabel;
	protected final AutoFitLabel amountLabel;

	protected final Table amountTable;
	protected final Table extraInfoTable;
	protected final Table priceTable;

	/**
	 * A float, so one field serves both money prices and crystal costs; the crystal variant
	 * truncates it to an int.
	 */
	protected float price;
	protected boolean isCoin;
	protected long amount;

	public ShopPackWidget (String shopIconName, String priceBackgroundName, boolean isCoin) {
		EventManager.getInstance().registerObserver(this);

		setTouchable(Touchable.enabled);

		this.isCoin = isCoin;

		this.setPrefSize(460, 376);

		Image shopIcon = new Image(FontFactory.getFont(shopIconName));

		if (isCoin) {
			setBackground(FontFactory.getFontWithColor("ui-shop-item-bg", ColorPalette.SHOP_SC));
		} else {
			setBackground(FontFactory.getFontWithColor("ui-shop-item-bg", ColorPalette.SHOP_HC));
		}
		// The icon takes the preferred size of 460 by 376 set just above, so it covers the whole
		// tile behind the content.
		addToBackground(shopIcon).size(getPrefWidth(), getPrefHeight());

		priceLabel = LabelFactory
				.createLabel(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
		extraInfoLabel = LabelFactory
				.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.WHITE);
		amountLabel = LabelFactory
				.createLabel(LabelFactory.FontSize.SIZE_120, GameResourceManager.FontStyle.SHOP_FONT, TextColor.JASMINE);

		priceLabel.setAlignment(Align.center);
		extraInfoLabel.setAlignment(Align.center);


		amountTable = new Table();
		extraInfoTable = new BackgroundTable();
		priceTable = new BackgroundTable();

		// By default the price row holds only the label; the crystal variant of set replaces it
		// with an icon plus the label.
		priceTable.add(priceLabel).padTop(15).growX();
		extraInfoTable.add(extraInfoLabel).growX();


		// Press feedback applies to the first pointer only. touchDown turns transform on and
		// scales to 0.95 over 0.3 seconds. touchUp scales back to 1 and then turns transform off,
		// so the tile renders untransformed at rest.
		this.addListener(new ClickListener() {
			private void scaleUp () {
				setOrigin(getWidth() / 2, getHeight() / 2);
				ShopPackWidget.this.addAction(Actions.sequence(Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swingOut),
						Actions.run(new Runnable() {
							@Override
							public void run () {
								setTransform(false);
							}
						})));

			}

			private void scaleDown () {
				setTransform(true);
				ShopPackWidget.this.addAction(Actions.scaleTo(0.95f, 0.95f, 0.3f, Interpolation.swingOut));
				// The origin is set after the action is queued, but actions run on the next act,
				// so the shrink still pivots on the centre.
				setOrigin(getWidth() / 2, getHeight() / 2);
			}

			@Override
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				if (pointer == 0) {
					scaleDown();
				}
				// Calling super keeps ClickListener tracking the press so it can still report
				// clicks.
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);

				if (pointer == 0) {
					scaleUp();
				}
			}
		});

		bottom();

		amountTable.top().right();
		amountTable.padRight(24).padTop(27);

		amountTable.add(amountLabel);


		this.add(amountTable).grow().row();
		this.add(priceTable).growX().height(100);
		priceTable.setBackground(FontFactory.getFont(priceBackgroundName));

		extraInfoTable.setBackground(FontFactory.getFont("ui-shop-extra-background"));
	}

	@EventHandler
	public void onCrystalChange (CrystalsChangeEvent event) {
		if (isCoin) {
			// Uses the amount carried by the event rather than player data. With a price of 30, a
			// final amount of 29 turns the price orange and 30 turns it bone.
			setAvailable(event.getFinalAmount() >= price);
		}
	}

	public void set (long amount, float price, String extraInfo) {
		this.amount = amount;
		this.price = price;

		// A price of 0 or less shows the free text, and no availability colour is set in that
		// case.
		if (price > 0) {
			if (!isCoin) {
				// Example: a price of 4.99 becomes the text 4.99$ by concatenating the float with
				// the dollar sign.
				priceLabel.setKeyedText(LocalizationKey.SHOP_PRICE, price + "$");
			}else{
				PlayerData playerData = GameApp.getInstance().getPlayerData();

				// The cast truncates, so 12.7 becomes 12 for both the affordability check and the
				// shown number.
				int intPrice = (int) price;

				setAvailable(playerData.canAffordCrystals(intPrice));
				priceLabel.setKeyedText(LocalizationKey.SHOP_PRICE, intPrice);


				// Cleared before refilling, so calling set again still leaves a single icon and
				// label.
				priceTable.clearChildren();

				Image iconImage = new Image(FontFactory.getFont("ui-gem-icon"));
				iconImage.setScaling(Scaling.fit);

				priceTable.add(iconImage).size(55, 55).padRight(15).padTop(15);
				priceTable.add(priceLabel).padTop(15);
			}
		} else {
			priceLabel.setTextKey(LocalizationKey.COMMON_FREE);
		}


		// An amount of 0 or less keeps the previous amount text.
		if (amount > 0) {
			amountLabel.setKeyedText(LocalizationKey.COMMON_TEXT, NumberFormatter.format(amount));
		}
	}

	public void setAvailable (boolean available) {
		if (available) {
			priceLabel.setColor(boneColor);
		} else {
			priceLabel.setColor(deepCarrotOrangeColor);
		}
	}

	public void setTag (ShopTag tag) {
		extraInfoLabel.setTextKey(tag.getTextKey());

		// clearChildren drops the current rows so the extra-info row can sit between amount and
		// price. Called twice, it still yields three rows.
		clearChildren();
		this.add(amountTable).grow().row();
		this.add(extraInfoTable).growX().height(46).row();
		this.add(priceTable).growX().height(100);
	}

	public void setTag (ShopTag tag, Object... args) {
		// Same layout as the one-argument version, with args filling the placeholders in the tag
		// text.
		extraInfoLabel.setKeyedText(tag.getTextKey(), args);

		clearChildren();
		this.add(amountTable).grow().row();
		this.add(extraInfoTable).growX().height(46).row();
		this.add(priceTable).growX().height(100);
	}
}
