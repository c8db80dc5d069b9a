/*
 * Shows one card pack for sale: a floating pack image above the dialog, a count of all cards, the
 * guaranteed rare and epic counts, and a gem price button. One pack view per pack config is built
 * up front, and show picks the view for the pack's skin, places it and starts its bobbing.
 * Clicking the price either sends the player to the shop's diamonds section when they cannot
 * afford it, or spends crystals, grants rewards and passes the pack's stage position to the reward
 * popup for the opening animation. show must run before a purchase, since the click reads the pack
 * data and view that show sets.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.digdeep.data.gamedata.ShopCardPackData;
import com.dralevia.digdeep.events.DialogCloseEvent;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.ui.buttons.AnimatedButton;
import com.dralevia.digdeep.ui.widgets.shop.cards.CardPackWidget;
import com.dralevia.digdeep.utils.ColorConstants;
import com.dralevia.digdeep.utils.FontFactory;

import app.assets.GameResourceManager;

import app.context.GameApp;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import app.locale.LocalizationKey;

import app.reward.AutoFitLabel;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.TextColor;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

public class CardPackDialog extends BaseDialog implements IObserver, SaveDialogMarker, ColorConstants {

	/**
	 * The pack view chosen in setSkin for the current pack; it is one of the shared instances held
	 * in cardWidgets.
	 */
	private CardPackWidget.CardPackView cardWidget;

	private Table mainContentWrapperTable;
	private Table priceWrapperTable;
	private Table priceTable;

	/**
	 * One prebuilt view per pack config, reused across every show of this dialog.
	 */
	private ObjectMap<CardPackWidget.CardPackConfig, CardPackWidget.CardPackView> cardWidgets;

	// ui
	private CardPackWidget.CardBadgeWidget xCardsWidget;
	private CardPackWidget.CardBadgeWidget xCardsWidgetRare;
	private CardPackWidget.CardBadgeWidget xCardsWidgetEpic;

	/**
	 * Cells of the guarantee list; show swaps which badge each cell holds, or empties the second
	 * one, depending on which counts are non-zero.
	 */
	private Cell firstCardCell;
	private Cell secondCardCell;
	private AutoFitLabel priceLabel;

	/**
	 * Fills the dialog and holds the pack view as a freely positioned child outside the table
	 * layout, so the view can be placed above the dialog's top edge.
	 */
	private Table skinLayer;

	private ShopCardPackData shopCardPackData;
	private Table atLeastCardsContent;
	private Table noRarityGuarantee;

	public CardPackDialog () {
		setPrefSize(655, 774);
		Drawable backgroundFont = FontFactory.getFont("ui-warehouse-machine-sell-button-background");
		setBackground(backgroundFont);

		setVerticalOffset(-180);

		priceWrapperTable = new Table();
		mainContentWrapperTable = new Table();

		Table content = constructContent();
		priceTable = constructPriceTable();

		mainContentWrapperTable.add(content).expand().bottom().padBottom(34).row();
		mainContentWrapperTable.add(priceWrapperTable).height(120).growX().pad(10);

		add(mainContentWrapperTable).grow();

		// The price table is attached here once; show clears the wrapper and re-adds the table
		// only for priced packs.
		priceWrapperTable.add(priceTable).growX();

		initCardWidgets();
		initSkinLayer();
	}

	/**
	 * Stops each card's actions, detaches the pack view and resets scale, transform and alpha on
	 * the view, the background and the content table to their defaults.
	 */
	private void cleanup () {
		CardPackWidget.CardImage[] cards = this.cardWidget.getCards();
		for (CardPackWidget.CardImage card : cards) {
			card.clearActions();
		}

		this.cardWidget.remove();

		this.cardWidget.setScale(1f);
		this.cardWidget.setTransform(false);
		getBackgroundTable().getColor().a = 1f;
		mainContentWrapperTable.getColor().a = 1f;
		this.cardWidget.getColor().a = 1f;
	}

	private Table constructAtLeastTable () {
		final AutoFitLabel atLeastLabel = LabelFactory.createStyledLabel(LocalizationKey.CONTAINS_AT_LEAST, LabelFactory.FontSize.SIZE_36, TextColor.BONE);

		xCardsWidgetRare = CardPackWidget.CardBadgeWidget.createRare();
		xCardsWidgetEpic = CardPackWidget.CardBadgeWidget.createEpic();

		atLeastCardsContent = new Table();
		atLeastCardsContent.defaults().space(23);
		atLeastCardsContent.add(atLeastLabel);
		atLeastCardsContent.row();
		firstCardCell = atLeastCardsContent.add(xCardsWidgetRare);
		atLeastCardsContent.row();
		secondCardCell = atLeastCardsContent.add(xCardsWidgetEpic).expand();

		final AutoFitLabel noRarityLabel = LabelFactory.createStyledLabel(LocalizationKey.NO_RARITY_GUARANTEE, LabelFactory.FontSize.SIZE_36, TextColor.BONE);
		noRarityGuarantee = new Table();
		noRarityGuarantee.add(noRarityLabel).expand();

		Table table = new Table();
		table.setBackground(FontFactory.getFont("ui-white-squircle-14"));
		table.setColor(ColorPalette.TAUPE_LIGHT.getColor());
		// The two tables overlap in one cell, and show makes exactly one of them visible.
		table.stack(noRarityGuarantee, atLeastCardsContent).grow();

		return table;
	}

	private Table constructContent () {

		xCardsWidget = CardPackWidget.CardBadgeWidget.createCommon();

		Table atLeastTable = constructAtLeastTable();

		Table table = new Table();
		table.add(xCardsWidget).padBottom(15);
		table.row();
		// The width works out to 563 - 52 = 511.
		table.add(atLeastTable).width(563 - 52).height(267).expand().bottom();
		return table;
	}

	private Table constructPriceTable () {
		Image gemIcon = new Image(FontFactory.getFont("ui-gem-icon"));

		priceLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.BONE);

		AnimatedButton priceButton = new AnimatedButton();
		priceButton.setBackground(FontFactory.getFont("ui-shop-coins-price-background"));
		priceButton.add(gemIcon).pad(20);
		priceButton.justAdd(priceLabel).pad(20);
		priceButton.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Without enough crystals nothing is spent: the dialog closes and the shop
				// switches to its diamonds section.
				if (!GameApp.getInstance().getPlayerData().canAffordCrystals(shopCardPackData.getPrice())) {
					CardPackDialog.this.hide();
					GameApp.getInstance().getMainMenu().getShopPage().selectDiamondsButton();
					return;
				}

				// Scaling a scene2d group only shows when transform is on, and a centered origin
				// makes the view scale around its middle.
				cardWidget.setOrigin(Align.center);
				cardWidget.setTransform(true);

				// The transition begun here is ended inside purchasePack, after the dialog has
				// been hidden.
				GameApp.getInstance().getDialogManager().beginTransition();

				purchasePack(shopCardPackData);

				GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
			}
		});
		return priceButton;
	}

	private void initCardWidgets () {
		cardWidgets = new ObjectMap<>();

		// Building every view now means that showing a pack only has to look one up.
		for (CardPackWidget.CardPackConfig cardPackConfig : CardPackWidget.getCardPackConfigs()) {
			CardPackWidget.CardPackView preBuildCardPack = CardPackWidget.CardPackView.create(cardPackConfig);
			cardWidgets.put(cardPackConfig, preBuildCardPack);
		}
	}

	private void initSkinLayer () {
		skinLayer = new Table();
		skinLayer.setPosition(0, 0);
		skinLayer.setFillParent(true);

		addActor(skinLayer);
	}

	/**
	 * Order matters here. Crystals are spent and the shop page is hidden first. The dialog is
	 * hidden and the transition ended before rewards are granted and the opening animation starts
	 * from the pack view's stage position; the shop page shows again when the opening ends.
	 */
	private void purchasePack (ShopCardPackData shopCardPackData) {
		GameApp.getInstance().getPlayerData().spendCrystals(shopCardPackData.getPrice(), OriginType.shop, shopCardPackData.getId());
		GameApp.getInstance().getMainMenu().getShopPage().hide();
		quickHide();
		GameApp.getInstance().getDialogManager().endTransition();

		ObjectIntMap cardPackRewards = GameApp.getInstance().getPlayerData().givePlayerCardPackRewards(shopCardPackData, OriginType.shop, shopCardPackData.getId());

		GameApp.getInstance().getGameScreen().getUiStage().getCardPackRewardPopup().showCardPackAnimated(cardPackRewards, shopCardPackData, cardWidget.localToStageCoordinates(Vector2.Zero.cpy()), () -> {
			GameApp.getInstance().getMainMenu().getShopPage().show();
		});
	}

	private void setSkin (ShopCardPackData shopCardPackData) {
		skinLayer.clearChildren();

		// Looks up the prebuilt view for the config of the pack's skin; clearChildren above has
		// already dropped the previous view from the layer.
		cardWidget = cardWidgets.get(CardPackWidget.getCardPackConfig(shopCardPackData.getSkin()));

		cardWidget.setSize(cardWidget.getPrefWidth(), cardWidget.getPrefHeight());

		// The view's bottom edge sits a third of its height below the dialog's top, so two thirds
		// of the pack rise above the dialog, while x centers it horizontally.
		float cardFixYOffset = cardWidget.getPrefHeight() / 3;
		float cardYPosition = this.getPrefHeight() - cardFixYOffset;
		float cardXPosition = this.getPrefWidth() / 2f - cardWidget.getPrefWidth() / 2f;
		cardWidget.setPosition(cardXPosition, cardYPosition);

		skinLayer.addActor(cardWidget);

		cardWidget.clearActions();

		CardPackWidget.CardImage[] cards = cardWidget.getCards();
		// Each card bobs by an amount that shrinks as the index grows. With four cards, index 0
		// gets (4-0)*10*2/4 = 20 and index 3 gets (4-3)*10*2/4 = 5, with int truncation. Each card
		// also starts 0.1 s later per index.
		for (int i = cards.length - 1; i >= 0; i--) {
			Actor card = cards[i];
			int offset = cards.length - i;
			offset *= 10;
			offset *= 2f;
			offset /= cards.length;
			// The views are reused, so a card that already has its bobbing action keeps it rather
			// than getting a second one stacked on top.
			if (card.getActions().size == 0) {
				card.addAction(Actions.sequence(Actions.delay(0.1f * i), Actions.forever(
					Actions.sequence(Actions.moveBy (0f, offset, 0.5f, Interpolation.fade),
							Actions.moveBy(0f, -offset, 0.5f, Interpolation.fade))
					)));
			}
		}

		// The whole view also bobs 20 up and back, 0.8 s each way; clearActions above keeps
		// repeated shows from stacking this loop.
		cardWidget.addAction(Actions.sequence(Actions.forever(
				Actions.sequence(Actions.moveBy(0f, 20f, 0.8f, Interpolation.fade), Actions.moveBy(0f, -20f, 0.8f, Interpolation.fade)))));
	}

	/**
	 * Hides with zero duration, marks the dialog as not shown and fires a DialogCloseEvent
	 * carrying this dialog, so observers learn that it closed.
	 */
	public void quickHide () {
		this.isShown = false;
		GameApp.getInstance().getDialogManager().hideDialog(this, 0);
		DialogCloseEvent dialogCloseEvent = EventManager.getInstance().obtainEvent(DialogCloseEvent.class);
		dialogCloseEvent.setBaseDialog(this);
		EventManager.getInstance().fireEvent(dialogCloseEvent);
	}

	public void show (ShopCardPackData shopCardPackData) {
		super.show();
		this.shopCardPackData = shopCardPackData;
		setSkin(shopCardPackData);

		priceWrapperTable.clearChildren();
		// A price of -1 leaves the price area empty, so the pack offers no buy button here.
		if (shopCardPackData.getPrice() != -1) {

			priceWrapperTable.add(priceTable).growX();
			setAvailable(GameApp.getInstance().getPlayerData().canAffordCrystals(shopCardPackData.getPrice()));
			priceLabel.setKeyedText(LocalizationKey.COMMON_TEXT, shopCardPackData.getPrice());
		}

		int rareCardsCount = shopCardPackData.getRareCardsCount();
		int epicCardsCount = shopCardPackData.getEpicCardsCount();

		xCardsWidget.setNumber(shopCardPackData.getAllCardsCount());
		xCardsWidgetRare.setNumber(rareCardsCount);
		xCardsWidgetEpic.setNumber(epicCardsCount);

		atLeastCardsContent.setVisible(true);
		noRarityGuarantee.setVisible(false);
		// If rare is 0 and epic is 2, the epic badge goes in the first cell and the second cell is
		// emptied. If both counts are zero, the no-guarantee text shows instead of the list.
		if (rareCardsCount == 0 && epicCardsCount == 0) {
			atLeastCardsContent.setVisible(false);
			noRarityGuarantee.setVisible(true);
		} else if (rareCardsCount == 0) {
			firstCardCell.setActor(xCardsWidgetEpic);
			secondCardCell.setActor(null);
		} else if (epicCardsCount == 0){
			firstCardCell.setActor(xCardsWidgetRare);
			secondCardCell.setActor(null);
		} else {
			firstCardCell.setActor(xCardsWidgetRare);
			secondCardCell.setActor(xCardsWidgetEpic);
		}

		GameApp.getInstance().getAudioManager().postGlobalEvent(1209686040L);
	}

	/**
	 * Bone-colored text when the player can afford the pack, orange otherwise; the click handler
	 * checks affordability again on its own.
	 */
	public void setAvailable (boolean value) {
		priceLabel.setColor(value ? boneColor : deepCarrotOrangeColor);
	}
}
