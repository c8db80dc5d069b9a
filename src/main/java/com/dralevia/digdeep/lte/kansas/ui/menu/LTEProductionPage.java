/*
 * Lays out the event's production page: a production-speed label above a scroll pane that holds
 * one widget per recipe slot. init() stores the recipe building controller, then adds each of its
 * slot views through addSlot(), which remembers the first. show() clears the factory notification
 * badge and refreshes every slot's coin button. It can also animate the second slot's unlock
 * button. Coin changes refresh the same buttons. hide() passes the controller's slots back to its
 * panel UI, so init() must run before the page is hidden.
 */
package com.dralevia.digdeep.lte.kansas.ui.menu;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.lte.LTECoinsChangeEvent;
import com.dralevia.digdeep.lte.kansas.controllers.LTERecipeBuildingController;
import com.dralevia.digdeep.lte.kansas.controllers.RecipeSlotController;
import com.dralevia.digdeep.ui.menu.MenuPage;

import app.assets.GameResourceManager;

import app.reward.TextColor;
import app.reward.LabelFactory;
import app.reward.AutoFitLabel;

import app.hangar.SmeltingSlot;
import app.hangar.RecipeBuildingPanel;

import app.context.GameApp;

import app.locale.LocalizationKey;

public class LTEProductionPage extends MenuPage {

	/**
	 * The views are kept in the order they were added, so index 1 is the second slot, the one
	 * checked for highlighting.
	 */
	private final Array<SmeltingSlot> slotWidgets = new Array<>();

	private final Table scrollPaneContentTable;
	private final ScrollPane scrollPane;

	private LTERecipeBuildingController recipeBuildingController;
	/**
	 * Set only when addSlot runs on an empty list. clearSlots leaves it unchanged until the next
	 * slot is added.
	 */
	private SmeltingSlot firstSlot;

	private AutoFitLabel productionSpeedLabel;

	public LTEProductionPage() {
		super();

		pageTopWidget.setTitle(getTitle());

		scrollPaneContentTable = new Table();
		scrollPaneContentTable.top().left();
		scrollPane = new ScrollPane(scrollPaneContentTable);
		// With overscroll disabled on both axes, the pane stops at its content edges instead of
		// bouncing.
		scrollPane.setOverscroll(false, false);

		left();
		top();
		productionSpeedLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);

		add(productionSpeedLabel).pad(80,250,0,200).left().row();

		add(scrollPane).grow().pad(20,99,100,88);

		addDecor(Align.topLeft,Align.bottomRight);

	}

	private void checkAndHightlightLockedSlots() {
		// animate the unlock button of the second slot when it is locked and affordable
		if (slotWidgets.size >= 2 && GameApp.getInstance().getPlayerData().getLevel() >= 4) {
			SmeltingSlot widgetSlot = slotWidgets.get(1);
			if (widgetSlot.getSlotState() == RecipeSlotController.SlotState.LOCKED) {
				if (widgetSlot.canAffordUnlock()) {
					widgetSlot.animateCoinButton();
				}
			}
		}
	}

	public void addSlot(RecipeSlotController slotController) {
		SmeltingSlot widget = slotController.getView();
		if(this.slotWidgets.size == 0) {
			this.firstSlot = widget;
		}
		this.slotWidgets.add(widget);
		// No row() is called, so slots line up horizontally, with 15 units of padding on each side
		// and full height.
		this.scrollPaneContentTable.add(widget).padRight(15).padLeft(15).growY();
	}

	public void clearSlots() {
		this.slotWidgets.clear();
		this.scrollPaneContentTable.clearChildren();
	}

	@Override
	public void hide() {
		super.hide();
		((RecipeBuildingPanel)recipeBuildingController.getUi()).refreshSlots(recipeBuildingController.getSlots());
	}

	public void init(LTERecipeBuildingController controller) {
		this.recipeBuildingController = controller;
		// initSlots appends to the existing slot widgets. Call clearSlots first when a fresh set
		// is needed.
		this.initSlots();
	}

	public void initSlots() {
		for(RecipeSlotController slotController : this.recipeBuildingController.getSlots()) {
			this.addSlot(slotController);
		}
	}

	@EventHandler
	public void onCoinsChange(LTECoinsChangeEvent event) {
		for(SmeltingSlot widget : slotWidgets) {
			widget.refreshCoinButton();
		}
	}

	@Override
	public void show() {
		super.show();
		// Opening the page resets the factory notification count to zero.
		GameApp.getInstance().getMenu().setFactoryNotifications(0);
		for(SmeltingSlot widget : slotWidgets) {
			widget.refreshCoinButton();
		}
		checkAndHightlightLockedSlots();

	}

	@Override
	public void act(float delta) {
		super.act(delta);

	}

	public LTERecipeBuildingController getController() {
		return recipeBuildingController;
	}

 	public SmeltingSlot getFirstSlot() {
		return firstSlot;
	}

	@Override
	public LocalizationKey getTitle() {
		return LocalizationKey.PRODUCTION;
	}

	public void setProductionSpeed() {
		// The speed is cast to int, which drops the fraction, so 2.9 is shown as 2.
		productionSpeedLabel.setKeyedText(LocalizationKey.LTE_BASE_PRODUCTION_SPEED, (int) GameApp.getInstance().getLteManager().getProductionBuildingSpeed());
	}
}
