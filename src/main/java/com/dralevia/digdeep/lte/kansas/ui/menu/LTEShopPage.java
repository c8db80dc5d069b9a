/*
 * Builds the event shop: a bar of two expandable navigation buttons above a horizontally scrolling
 * strip that holds a coin pack panel and a crystal pack panel. The content appears only once the
 * event level reaches LTE_SHOP_APPEAR_LEVEL. init() builds it if that level is already reached,
 * and onLteLevelUp() builds it when the level becomes exactly that value. Tapping a navigation
 * button plays a sound and collapses both buttons. On the next frame the strip scrolls to that
 * button's panel and the button expands. Dragging the strip collapses the buttons again. show()
 * refreshes whichever panels exist.
 */
package com.dralevia.digdeep.lte.kansas.ui.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.lte.analytics.LTELevelChangeEvent;
import com.dralevia.digdeep.ui.buttons.ExpandableButton;
import com.dralevia.digdeep.ui.menu.MenuPage;
import com.dralevia.digdeep.ui.menu.shop.ShopCrystalPackItem;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.ui.widgets.shop.GemPurchaseWidget;

import app.reward.ColorPalette;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.ui.shop.ShopCoinsPanel;

import app.context.GameApp;

import com.badlogic.gdx.Gdx;

import app.locale.LocalizationKey;

public class LTEShopPage extends MenuPage {

	/**
	 * The minimum event level at which the shop content is built.
	 */
	public static final int LTE_SHOP_APPEAR_LEVEL = 3;
	private final Array<ExpandableButton> shopButtons;
	private final Table navigationButtonsTable;
	private final ExpandableButton coinsButton;
	private final ExpandableButton diamondsButton;

	private final Table scrollPaneContentTable;
	private final ScrollPane scrollPane;

	private ShopCoinsPanel lteShopCoinPackItem;
	private ShopCrystalPackItem shopCrystalPackItem;

	public LTEShopPage() {
		super();
		EventManager.getInstance().registerObserver(this);
		shopButtons = new Array<>();
		pageTopWidget.setTitle(getTitle());

		this.navigationButtonsTable = new BackgroundTable();

		navigationButtonsTable.setBackground(FontFactory.getFontWithColor("ui-white-squircle-16", ColorPalette.UMBER));

		this.coinsButton = new ExpandableButton("ui-shop-coins-icon", LocalizationKey.SHOP_COIN_PACK);
		this.shopButtons.add(this.coinsButton);
		this.coinsButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				GameApp.getInstance().getAudioManager().postGlobalEvent(3202316517l);

				selectCoinsButton();
			}
		});
		this.diamondsButton = new ExpandableButton("ui-shop-gems-icon", LocalizationKey.SHOP_DIAMONDS_PACK);
		this.shopButtons.add(this.diamondsButton);
		this.diamondsButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				GameApp.getInstance().getAudioManager().postGlobalEvent(3202316517l);
				selectDiamondsButton();
			}
		});

		scrollPaneContentTable = new Table();
		scrollPaneContentTable.top().left();
		scrollPane = new ScrollPane(scrollPaneContentTable);
		// The vertical axis is disabled and the horizontal one is left enabled, so the strip
		// scrolls sideways only.
		scrollPane.setScrollingDisabled(false, true);

		// collapse the navigation buttons once the user drags the pane
		scrollPane.addListener(new InputListener() {

			// The x position from the last touch-down. touchUp compares it with the release
			// position, and any horizontal movement, even one unit, counts as a drag that
			// collapses the buttons.
			float downX = 0;

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				if (downX != x) {
					deselectAll();
				}
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				downX = x;
				// Returning true claims the touch, so this listener also receives the matching
				// touchUp.
				return true;
			}
		});
		add(navigationButtonsTable).height(94).growX().pad(110,122,0,199).row();
		add(scrollPane).grow().pad(25,109,104,109);
	}

	private void createContent() {
		// Clearing both tables first means a second call replaces the buttons and panels instead
		// of appending duplicates.
		navigationButtonsTable.clearChildren();
		scrollPaneContentTable.clearChildren();

		// Buttons and panels are added in pairs, which places the coin panel to the left of the
		// crystal panel in the strip.
		navigationButtonsTable.add(this.coinsButton).pad(0,5, 0, 5).growX();
		createCoinPacksContent();
		navigationButtonsTable.add(this.diamondsButton).pad(0,5, 0, 5).growX();
		createGemPacksContent();
	}

	private void deselectAll() {
		for(ExpandableButton expandableButton : this.shopButtons) {
			expandableButton.collapse();
		}
	}

	public void createCoinPacksContent() {
		// Each call creates a new panel and replaces the reference held by the field.
		lteShopCoinPackItem = new ShopCoinsPanel();
		lteShopCoinPackItem.refreshAdReward();

		scrollPaneContentTable.add(lteShopCoinPackItem).padLeft(20).growY();
	}

	public void createGemPacksContent() {
		shopCrystalPackItem = new ShopCrystalPackItem();
		scrollPaneContentTable.add(shopCrystalPackItem).padLeft(20).growY();
	}


	public void init() {
		// Below level 3 the page keeps its empty tables, and both panel fields stay null.
		if(GameApp.getInstance().getLteManager().getLevel() < LTE_SHOP_APPEAR_LEVEL) {
			return;
		}
		createContent();
	}

	@EventHandler
	public void onLteLevelUp(LTELevelChangeEvent event) {
		// The test is equality, so only a change to exactly level 3 builds the content. For
		// example, going from 3 to 4 skips the build and only refreshes the coin panel below.
		if (event.getLevel() == LTE_SHOP_APPEAR_LEVEL) {
			createContent();
		}
		// The field stays null until createContent has run, so level changes before then do
		// nothing more.
		if(lteShopCoinPackItem == null)
			return;
		lteShopCoinPackItem.buildContent();
		lteShopCoinPackItem.refreshAdReward();
	}

	public void selectCoinsButton() {
		deselectAll();
		scrollToCoinPack();
	}

	public void selectDiamondsButton() {
		deselectAll();
		scrollToCrystalPack();
	}

	@Override
	public void show() {
		super.show();
		// The null checks cover the period before the shop level is reached, when neither panel
		// exists.
		if(lteShopCoinPackItem != null) {
			lteShopCoinPackItem.openAdOffer();
		}
		if(shopCrystalPackItem != null) {
			shopCrystalPackItem.checkClaimAvailability();
		}

	}

	public GemPurchaseWidget getGemPackById(String id) {
		// createContent must have run first. Before that the field is null.
		return this.shopCrystalPackItem.getPackById(id);
	}

	@Override
	public LocalizationKey getTitle() {
		return LocalizationKey.SHOP;
	}

	public void scrollToCoinPack() {
		// postRunnable delays the scroll and the expand to the next frame instead of running them
		// inside the click handler.
		Gdx.app.postRunnable(() -> {
			float x = lteShopCoinPackItem.getX();
			// The two true flags center the panel on both axes. The y is 0 because the strip
			// scrolls only horizontally.
			this.scrollPane.scrollTo(x, 0, lteShopCoinPackItem.getWidth(), lteShopCoinPackItem.getHeight(), true, true);
			coinsButton.expand();
		});
	}

	public void scrollToCrystalPack() {
		Gdx.app.postRunnable(() -> {
			float x = shopCrystalPackItem.getX();
			this.scrollPane.scrollTo(x, 0, shopCrystalPackItem.getWidth(), shopCrystalPackItem.getHeight(), true, true);
			diamondsButton.expand();
		});
	}
}
