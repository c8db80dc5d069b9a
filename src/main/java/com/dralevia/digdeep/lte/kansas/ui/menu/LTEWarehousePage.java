/*
 * Shows the event warehouse's materials as a scroll list of widgets, with a selling panel to the
 * right. localWarehouse mirrors material counts keyed by ID. init() loads it from user data, adds
 * a filter stage of every event material ID, and points the seller at the event warehouse.
 * initWarehouseItems() builds one widget per counted material, reusing existing ones, and sets its
 * count. Change events update counts or add materials, and a finished simulation reloads all
 * counts. Selecting a material highlights and scrolls to its widget, loads it into the seller, and
 * fires WarehouseItemSelectEvent. show() selects the first item.
 */
package com.dralevia.digdeep.lte.kansas.ui.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.LTESimulatorFinishEvent;
import com.dralevia.digdeep.events.WarehouseItemSelectEvent;
import com.dralevia.digdeep.events.lte.LTEWarehouseChangeEvent;
import com.dralevia.digdeep.ui.menu.MenuPage;
import com.dralevia.digdeep.ui.widgets.warehouse.WarehouseItemSellerWidget;
import com.dralevia.digdeep.ui.widgets.warehouse.RecipeWidget;

import app.reward.WidgetFactory;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.context.GameApp;

import ui.selector.ScrollList;
import ui.selector.FilteredStage;

import app.locale.LocalizationKey;

public class LTEWarehousePage extends MenuPage {

	/**
	 * List widgets keyed by material ID, in the same keys as localWarehouse.
	 */
	private final ScrollList<String, RecipeWidget> warehouseItemsTable;
	/**
	 * Material counts keyed by ID. Reads pass 0 as the default for missing keys.
	 */
	private final ObjectIntMap<String> localWarehouse;

	private final Table materialsWrapperTable;
	private final Table sellerWidgetWrapperTable;

	private final WarehouseItemSellerWidget warehouseItemSellerWidget;
	private RecipeWidget prevSelectedItem;
	private RecipeWidget currentSelectedItem;

	/**
	 * A one-shot flag: show() runs the sell-button helper once, then resets it.
	 */
	private boolean sellButtonHellperFlag;
	
	public LTEWarehousePage() {
		super();

		pageTopWidget.setTitle(getTitle());

		// init materials
		warehouseItemsTable = new ScrollList<>();
		localWarehouse = new ObjectIntMap<>();
		warehouseItemsTable.setLayoutPending(true);
		materialsWrapperTable = new Table();
		sellerWidgetWrapperTable = new Table();


		materialsWrapperTable.left();
		materialsWrapperTable.add(warehouseItemsTable).grow().pad(100,100,65,0);
		add(materialsWrapperTable).grow();

		add(sellerWidgetWrapperTable).width(684).growY().padRight(90);

		// Coins earned from a sale are added to the event's coin balance.
		warehouseItemSellerWidget = new WarehouseItemSellerWidget(GameApp.getInstance().getLteManager().getWarehouse(), new WarehouseItemSellerWidget.CoinEarnCallback() {
			@Override
			public void onCoinsEarned(long earned, String materialId) {
				GameApp.getInstance().getLteManager().addCoins(earned);
			}
		}){
			@Override
			public float getPriceMultiplier(MaterialData resourceData) {
				// Returning 1 keeps every material's sale price unscaled on this page.
				return 1;
			}
		};


		sellerWidgetWrapperTable.left();
		// The large top padding pushes the seller widget well down the right column.
		sellerWidgetWrapperTable.add(warehouseItemSellerWidget).grow().pad(459,0,60,0);
	}

	private void initWarehouseItems() {
		for (String materialId : localWarehouse.keys()) {
			// count
			int materialValue = localWarehouse.get(materialId, 0);
			RecipeWidget materialWidget = warehouseItemsTable.getActor(materialId);
			// A widget is created only for an ID not yet in the list. Its click listener captures
			// that ID, so a tap selects the matching material.
			if(materialWidget == null) {
				//create new material
				materialWidget = WidgetFactory.createWarehouseItemWidget();
				warehouseItemsTable.put(materialId, materialWidget);
				GameApp.getInstance().getInteractionManager().registerClickableUIElement(materialWidget);
				materialWidget.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						super.clicked(event, x, y);
						selectMaterialItem(materialId);
						GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803l);
					}
				});
			}

			// Every pass resets the size, material data and count, even on widgets that already
			// existed.
			materialWidget.setPrefSize(286, 395);
			MaterialData material = GameApp.getInstance().getLteManager().getLteMaterialsData().getMaterial(materialId);
			materialWidget.setMaterial(material);
			materialWidget.setCount(materialValue);

			warehouseItemsTable.setPaddingRight(20);
			warehouseItemsTable.setPaddingBottom(35);
		}
	}

	private void selectCurrentItem() {
		// Laying out first gives the list current positions before selectFirstItem scrolls to the
		// first widget.
		layout();
		this.selectFirstItem();
	}

	private void selectWarehouseItem(MaterialData data) {
		warehouseItemSellerWidget.setMaterial(data);
		WarehouseItemSelectEvent selectEvent = EventManager.getInstance().obtainEvent(WarehouseItemSelectEvent.class);
		selectEvent.setMaterialID(data.getId());
		EventManager.getInstance().fireEvent(selectEvent);
		// The seller is told directly as well as through the fired event.
		warehouseItemSellerWidget.onWarehouseItemSelect(selectEvent);
	}

	private void selectWarehouseItemWidget(RecipeWidget widget) {
		// On the first selection both fields point to the new widget, with nothing to deselect.
		// After that, selecting A and then B deselects A and selects B. Picking the same widget
		// again deselects it and then selects it.
		if (prevSelectedItem == null) {
			prevSelectedItem = widget;
			currentSelectedItem = widget;
		} else {
			prevSelectedItem = currentSelectedItem;
			currentSelectedItem = widget;
			prevSelectedItem.deselect();
		}

		currentSelectedItem.select();
		warehouseItemsTable.scrollTo(currentSelectedItem);
	}

	public void init() {
		Array<String> filteredIds = new Array<>();
		for (MaterialData item : GameApp.getInstance().getLteManager().getLteMaterialsData().getMaterials()) {
			filteredIds.add(item.getId());
		}

		// The stage limits the list to the event's material IDs.
		warehouseItemsTable.addStage(new FilteredStage<>(filteredIds));

		warehouseItemSellerWidget.setWarehouse(GameApp.getInstance().getLteManager().getWarehouse());

		// putAll merges into any existing entries without clearing them.
		this.localWarehouse.putAll(GameApp.getInstance().getLteManager().getLteUserData().warehouseData.getMaterials());
	}

	@EventHandler
	public void onSimulatorFinishEvent(LTESimulatorFinishEvent event) {
		// Counts are reloaded from user data after a simulation, replacing whatever was tracked
		// before.
		localWarehouse.clear();
		this.localWarehouse.putAll(GameApp.getInstance().getLteManager().getLteUserData().warehouseData.getMaterials());
		initWarehouseItems();
	}

	@EventHandler
	public void onWarehouseChange(LTEWarehouseChangeEvent event) {
		String material = event.getMaterial();
		int currentAmount = event.getFinalAmount();

		// If a widget exists, its count is updated. If the material is new to both maps, it is
		// added, with a badge when the page is closed. If it is counted but has no widget, only
		// the seller is told.
		if (warehouseItemsTable.containsKey(material)) {
			RecipeWidget itemWidget = warehouseItemsTable.getActor(material);
			itemWidget.setCount(currentAmount);
			localWarehouse.put(material, currentAmount);
		} else if (!localWarehouse.containsKey(material)){
			if(!isOpened()) {
				GameApp.getInstance().getMenu().addWarehouseNotifications(1);
			}
			localWarehouse.put(material, currentAmount);
			initWarehouseItems();
		}
		warehouseItemSellerWidget.onWarehouseChange(event.getMaterial());
	}

	public void reinit() {
        localWarehouse.clear();
		// Both maps are emptied before the rebuild, so widgets are recreated only for counts added
		// afterwards.
		warehouseItemsTable.getMap().clear();
		initWarehouseItems();
	}

	public void selectMaterialItem(String materialId) {
		MaterialData material = GameApp.getInstance().getLteManager().getLteMaterialsData().getMaterial(materialId);

		// IDs that are unknown in the event materials data are ignored, and the selection stays
		// unchanged.
		if (material != null) {
			RecipeWidget actor = warehouseItemsTable.getActor(materialId);
			selectWarehouseItemWidget(actor);
			this.selectWarehouseItem(material);
		}
	}

	@Override
	public void show() {
		super.show();
		selectCurrentItem();


		// Opening the page clears the warehouse notification badge.
		GameApp.getInstance().getMenu().setWarehouseNotifications(0);
		// The helper runs at most once per setSellHelperFlag(true) call.
		if(sellButtonHellperFlag) {
			GameApp.getInstance().getGameHelperManager().helpWithSellButton();
			setSellHelperFlag(false);
		}


	}

	private void selectFirstItem() {
		String firsKey = warehouseItemsTable.getFirstKey();
		selectMaterialItem(firsKey);
	}

	@Override
	public LocalizationKey getTitle() {
		return LocalizationKey.WAREHOUSE;
	}

	public WarehouseItemSellerWidget getWarehouseItemSellerWidget() {
		return warehouseItemSellerWidget;
	}

	public RecipeWidget getWarehouseItems(String id) {
		return warehouseItemsTable.getActor(id);
	}

	public void setSellHelperFlag(boolean value) {
		this.sellButtonHellperFlag = value;
	}
}
