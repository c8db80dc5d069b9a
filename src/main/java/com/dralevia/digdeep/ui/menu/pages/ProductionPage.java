/*
 * Shows the recipe slots of one RecipeBuildingController side by side in a scroll pane, under a
 * factory upgrade widget that displays the building's level, speed, booster and upgrade state.
 * init must receive a controller before show, hide or updateCurrentLevel run, since each of them
 * reads it. init also clears and rebuilds the slot widgets, so repeated calls do not duplicate
 * them. Coin changes and show refresh each slot's coin affordability, and show may also offer the
 * coin unlock for the second slot.
 */
package com.dralevia.digdeep.ui.menu.pages;

import app.context.GameApp;
import app.reward.WidgetFactory;
import app.slot.RecipeSlot;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.dralevia.digdeep.controllers.RecipeBuildingController;
import com.dralevia.digdeep.events.CoinsChangeEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.TimerFinishedEvent;
import com.dralevia.digdeep.ui.buttons.LabelIconButton;
import com.dralevia.digdeep.ui.controllers.RecipeBuildingPanel;
import com.dralevia.digdeep.ui.menu.MenuPage;
import com.dralevia.digdeep.ui.widgets.FactoryUpgradeWidget;
import com.dralevia.digdeep.ui.widgets.ProductionSlotWidget;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Align;

public abstract class ProductionPage extends MenuPage {

	private RecipeBuildingController recipeBuildingController;

	/**
	 * Holds the slot views in the order they were added; index 1 is the second slot.
	 */
	private final Array<ProductionSlotWidget> slotWidgets = new Array<>();

	protected final FactoryUpgradeWidget productionPageTopWidget;

	private final Table scrollPaneContentTable;
	private final ScrollPane scrollPane;

	/**
	 * Reassigned by the first addSlot after each init, because init empties slotWidgets.
	 */
	private ProductionSlotWidget firstSlot;

	public ProductionPage() {
		productionPageTopWidget = WidgetFactory.createFactoryUpgradeWidget();

		scrollPaneContentTable = new Table();
		scrollPaneContentTable.top().left();

		scrollPane = new ScrollPane(scrollPaneContentTable);
		scrollPane.setOverscroll(false, false);
		this.left();
		this.top();

		setTopWidget(productionPageTopWidget);

		add(scrollPane).grow().pad(199, 99, 100, 88);
		addDecor(Align.topLeft, Align.bottomRight);
	}

	/**
	 * Checks only the second slot, and only at player level 4 or above; its coin button appears
	 * only if that slot is locked and affordable.
	 */
	private void checkAndHightlightLockedSlots() {
		if (slotWidgets.size < 2) return;
		if (GameApp.getInstance().getPlayerData().getLevel() < 4) return;
		ProductionSlotWidget slot = slotWidgets.get(1);
		if (slot.getSlotState() == RecipeSlot.SlotState.LOCKED && slot.canAffordCoins2()) {
			slot.showCoinsButton();
		}
	}

	private void initSlots() {
		for (RecipeSlot slot : recipeBuildingController.getSlots()) {
			addSlot(slot);
		}
	}

	public void addSlot(RecipeSlot recipeSlot) {
		ProductionSlotWidget slot = recipeSlot.getView();

		if(slotWidgets.size == 0) {
			firstSlot = slot;
		}

		slotWidgets.add(slot);
		// No row() call is made, so every slot lands in the same table row and the pane scrolls
		// horizontally.
		scrollPaneContentTable.add(slot).padRight(22).padLeft(23).growY();
	}

	@Override
	public void hide(){
		// The cast requires the controller's UI to be a RecipeBuildingPanel.
		super.hide();
		((RecipeBuildingPanel) recipeBuildingController.getUi()).updateMaterials(recipeBuildingController.getSlots());
	}

	public void init(RecipeBuildingController recipeBuildingController) {
		this.recipeBuildingController = recipeBuildingController;
		// Both the list and the table are cleared first, so a second init replaces the old slots
		// instead of appending to them.
		slotWidgets.clear();
		scrollPaneContentTable.clearChildren();
		initSlots();
	}

	@EventHandler
	public void onCoinsChange (CoinsChangeEvent event) {
		for (ProductionSlotWidget slot : slotWidgets) {
			slot.refreshCoinsAffordable();
		}
	}

	public void scrollToSlot (RecipeSlot recipeSlot) {
		ProductionSlotWidget slot = recipeSlot.getView();
		// A slot whose view is not on this page is ignored.
		if (!slotWidgets.contains(slot, false)) return;
		// Posting the scroll defers it to a later frame, so it reads the slot's position and size
		// after the table has been laid out. Both flags center the slot in the pane.
		Gdx.app.postRunnable(() -> {
			scrollPane.scrollTo(slot.getX(), 0, slot.getWidth(), slot.getHeight(), true, true);
		});
	}

	@Override
	public void show() {
		super.show();
		updateCurrentLevel();
		for (ProductionSlotWidget slot : slotWidgets) {
			slot.refreshCoinsAffordable();
		}
		checkAndHightlightLockedSlots();
	}

	public void updateCurrentLevel() {
		RecipeBuildingController controller = getController();
		int currentLevel = controller.getLevel();
		float currentSpeed = controller.getProductionSpeedByLevel(currentLevel);
		// The controller level is shown one higher; for example, level 0 displays as 1.
		int displayLevel = currentLevel + 1;

		productionPageTopWidget.setCount(displayLevel);
		productionPageTopWidget.setSpeedMultiplier(currentSpeed);
		// Uses a multiplier of 1 when there is no active booster ID, so the booster map is only
		// read when an ID exists.
		productionPageTopWidget.setBoostActive(
				controller.hasActiveBooster(),
				controller.getActiveBoosterTimerKey(),
				controller.getActiveBoosterID() != null ? controller.getBoostersMap().get(controller.getActiveBoosterID()).getMultiplier() : 1);

		// There are three outcomes: no next level disables the button, enough crystals resets it,
		// and otherwise it is set enabled.
		if(!controller.hasNextLevel()) {
			productionPageTopWidget.setUpgradeEnabled(false);
		} else {
			if(GameApp.getInstance().getPlayerData().canAffordCrystals(controller.getCurrentUpgradePrice())) {
				productionPageTopWidget.resetUpgradeButton();
			} else {
				productionPageTopWidget.setUpgradeEnabled(true);
			}
		}

	}

	@Override
	public void act(float delta) {
		super.act(delta);
	}

	public LabelIconButton getBoostButton() {
		return productionPageTopWidget.getBoostButton();
	}

	public RecipeBuildingController getController() {
		return recipeBuildingController;
	}

	public ProductionSlotWidget getFirstSlot() {
		return firstSlot;
	}

	@EventHandler
	public void onTimerFinish(TimerFinishedEvent event) {
		// Forwards the event so the top widget can react to its own timers, such as the booster
		// timer key it was given.
		productionPageTopWidget.onTimerFinish(event);
	}

	public void removeUpgradeButton() {
		productionPageTopWidget.disableUpgradeButton();
	}
}
