/*
 * Builds a side menu of up to four tabs (warehouse, factory, managers, shop). The tabs sit next to
 * a right-hand panel, over a backdrop that can be shown while the menu is open. A left click on a
 * tab runs its select method, which toggles that tab's page. Clicking the selected tab hides its
 * page; clicking another tab resets the old one, hides the current page and shows the new one, so
 * at most one tab is active. refreshButtons decides which tabs are placed and must run before any
 * tab appears. The warehouse and factory badge counts share one packed int kept by the LTE manager
 * and are read and written one nibble at a time.
 */
package com.dralevia.digdeep.lte.kansas.ui.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.dralevia.digdeep.lte.kansas.controllers.LTEMineAreaController;
import com.dralevia.digdeep.ui.menu.MenuPage;
import com.dralevia.digdeep.ui.menu.MenuTab;
import com.dralevia.digdeep.utils.FontFactory;

import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.reward.ColorPalette;
import app.reward.Opacity;

public class LTEMenuPanel extends Table {

	private MenuTab warehouseButton;
	private MenuTab factoryButton;
	private MenuTab shopButton;
	private MenuTab managersButton;
	/**
	 * Tab whose page is showing, or null when none is; each select method compares against it to
	 * decide between opening and closing its page.
	 */
	private MenuTab selectedButton; // current selected button
	private LTEWarehousePage warehousePage;
	private LTEProductionPage productionPage;
	private LTEShopPage shopPage;
	private LTEManagersPage managersPage;

	/**
	 * Last page shown; closing a page does not clear it, so it may refer to a page that is now
	 * hidden.
	 */
	private MenuPage currentPage;

	/**
	 * Mirrors the backdrop's visibility as last set through setBackdropVisible.
	 */
	private boolean menuOpen;
	/**
	 * Largest count a four-bit nibble can hold, used as the cap in both add methods.
	 */
	private final int maxNotifications = 15;

	/**
	 * Bits 4 to 7 of the packed notification int hold the factory count.
	 */
	private final int factoryNibbleMask = 0b11110000;
	private final int warehouseNibbleMask = 0b111100000000;

	private final Array<MenuTab> buttons = new Array<MenuTab>();

	/**
	 * Result of the last refreshButtons call: true only when the warehouse tab was placed.
	 */
	private boolean warehouseUnlocked = false;
	private Table backdrop;
	private Table contentStack;
	private final Table rightPanel;
	private final Table buttonTable;

	public LTEMenuPanel(float width, float height) {
		setWidth(width);
		setHeight(height);
		left();

		//backdrop
		backdrop = new Table();
		backdrop.setBackground(FontFactory.getFontWithColorAndOpacity("ui-white-square-filled", Opacity.OPACITY_50, ColorPalette.BLACK));
		backdrop.setVisible(false);
		backdrop.setTouchable(Touchable.enabled);

		contentStack = new Table();
		// Stacking puts the backdrop behind the content, and both fill the panel.
		stack(backdrop, contentStack).grow();

		rightPanel = new Table();
		buttonTable = new Table();
		contentStack.add(buttonTable).width(160).growY().padTop(170);
		// The negative left pad of 20 slides the panel under the button column; lowering its
		// z-index on the next line draws it before buttonTable, so the buttons stay on top.
		contentStack.add(rightPanel).grow().bottom().pad(144, -20, 20, 137);
		rightPanel.setZIndex(rightPanel.getZIndex()-1);

		// Tabs are built here but not placed; refreshButtons adds them to buttonTable.
		createButtons();
		createPages();
	}

	private void createButtons() {
		warehouseButton = new MenuTab("ui-warehouse-active-icon", "ui-warehouse-inactive-icon");
		warehouseButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Only button 0, the primary mouse button or a touch, opens the page.
				if (event.getButton() == 0) {
					openWarehouse();
				}
			}
		});
		buttons.add(warehouseButton);
		GameApp.getInstance().getInteractionManager().registerClickableUIElement(warehouseButton);

		factoryButton = new MenuTab("ui-factory-a-active-icon", "ui-factorya-a-inactive-icon");
		factoryButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				if (event.getButton() == 0) {
					selectFactory();
				}
			}
		});
		buttons.add(factoryButton);
		GameApp.getInstance().getInteractionManager().registerClickableUIElement(factoryButton);

		shopButton = new MenuTab("ui-shop-active-icon", "ui-shop-inactive-icon");
		shopButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				if (event.getButton() == 0) {
					selectShop();
				}
			}
		});
		buttons.add(shopButton);
		GameApp.getInstance().getInteractionManager().registerClickableUIElement(shopButton);

		managersButton = new MenuTab("ui-managers-active-icon", "ui-managers-inactive-icon");
		managersButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				if (event.getButton() == 0) {
					selectManagers();
				}
			}
		});
		buttons.add(managersButton);
		GameApp.getInstance().getInteractionManager().registerClickableUIElement(managersButton);

		// Defaults only affect cells added afterwards, so they shape the rows refreshButtons adds.
		buttonTable.defaults().growX().height(150);
	}

	private void createPages() {
		warehousePage = new LTEWarehousePage();

		productionPage = new LTEProductionPage();

		shopPage = new LTEShopPage();

		managersPage = new LTEManagersPage();
	}

	public void setWarehouseNotifications(int amount) {
		// warehouse count is stored in the lowest nibble
		int layout = GameApp.getInstance().getLteManager().getLteMenuButtonsNotifications();
		// Clears bits 0 to 3 and ORs in amount; layout 0x35 with amount 9 gives 0x39. Callers keep
		// amount within 0 to 15, as addWarehouseNotifications does, so it stays inside its nibble.
		layout = (layout & ~0b1111) | (amount);
		GameApp.getInstance().getLteManager().setLteMenuButtonsNotifications(layout);

		// The badge shows the value read back from the manager rather than amount itself.
		warehouseButton.setNotification(getWarehouseNotifications());
	}

	public void setBackdropVisible(boolean value) {
		this.menuOpen = value;

		if (value) {
			backdrop.setVisible(true);
		} else {
			backdrop.setVisible(false);
		}
	}

	public void refreshButtons() {
		// Clearing first lets this run repeatedly without adding duplicate rows.
		buttonTable.clearChildren();

		LTEMineAreaController mineAreaControllerByID = GameApp.getInstance().getLteManager()
				.getMineAreaControllerByID(GameApp.getInstance().getLteManager().getLteMineAreasData().getFirstArea().getId());

		// The warehouse tab appears only once the first mine area has a controller and that
		// controller is built; otherwise the flag stays false.
		warehouseUnlocked = false;
		if (mineAreaControllerByID != null && mineAreaControllerByID.isBuild()) {
			buttonTable.add(warehouseButton).row();
			warehouseUnlocked = true;
		}

		// Factory and managers tabs are always placed, in that order, after any warehouse tab.
		buttonTable.add(factoryButton).row();
		buttonTable.add(managersButton).row();

		// The shop tab goes last and needs user data plus a level at or above the shop threshold;
		// the same check guards showCoinsShop and showDiamondsShop.
		if (GameApp.getInstance().getLteManager().getLteUserData() != null &&
				GameApp.getInstance().getLteManager().getLevel() >= LTEShopPage.LTE_SHOP_APPEAR_LEVEL) {
			buttonTable.add(shopButton).row();
		}
	}

	public void closeCurrentPage() {
		// Hides the page and deselects its tab but leaves currentPage pointing at it.
		if (currentPage != null) {
			currentPage.hide();
		}

		// update selected button
		if (selectedButton != null) {
			selectedButton.resetTab();
			selectedButton = null;
		}
	}

	public void addFactoryNotifications(int amount) {
		int count = getFactoryNotifications();
		// Adds to the stored factory count and caps it at 15; 12 plus 5 gives 17, which is stored
		// as 15.
		count += amount;
		if (count >= maxNotifications) {
			count = maxNotifications;
		}
		setFactoryNotifications(count);
	}

	public void addWarehouseNotifications(int amount) {
		// Same capping as the factory count, applied to the warehouse nibble.
		int count = getWarehouseNotifications();
		count += amount;
		if (count >= maxNotifications) {
			count = maxNotifications;
		}
		setWarehouseNotifications(count);
	}

	public void selectManagers() {
		// A second call while managers is selected hides its page and clears the selection;
		// factory, shop and warehouse follow the same toggle pattern.
		if (selectedButton == managersButton) {
			managersPage.hide();
			selectedButton.resetTab();
			selectedButton = null;
		} else {
			if (selectedButton != null) {
				// The previous tab is reset before the new one is activated, and its page is
				// hidden before the new page is shown.
				selectedButton.resetTab();
			}

			// set current button as selected
			selectedButton = managersButton;
			selectedButton.activate();

			// remove old page if any
			if (currentPage != null) {
				currentPage.hide();
			}

			currentPage = managersPage;
			currentPage.show();
		}
	}

	/**
	 * Shows the production page; unlike selectFactory it never closes it when already shown.
	 */
	public void open() {
		if (selectedButton != factoryButton) {
			selectFactory();
		}
	}

	public void selectFactory() {
		if (selectedButton == factoryButton) {
			productionPage.hide();
			selectedButton.resetTab();
			selectedButton = null;
		} else {
			if (selectedButton != null) {
				selectedButton.resetTab();
			}

			// set current button as selected
			selectedButton = factoryButton;
			selectedButton.activate();

			// remove old page if any
			if (currentPage != null) {
				currentPage.hide();
			}

			currentPage = productionPage;
			currentPage.show();
		}
	}

	public void selectShop() {
		if (selectedButton == shopButton) {
			shopPage.hide();
			selectedButton.resetTab();
			selectedButton = null;
		} else {
			if (selectedButton != null) {
				selectedButton.resetTab();
			}

			// set current button as selected
			selectedButton = shopButton;
			selectedButton.activate();

			// remove old page if any
			if (currentPage != null) {
				currentPage.hide();
			}

			currentPage = shopPage;
			currentPage.show();
		}
	}


	public void showCoinsShop() {
		if (GameApp.getInstance().getLteManager().getLteUserData() == null) return;
		if (GameApp.getInstance().getLteManager().getLevel() < LTEShopPage.LTE_SHOP_APPEAR_LEVEL) return;

		// Selecting only when the shop isn't already open keeps selectShop's toggle from closing
		// it.
		if (selectedButton != shopButton) {
			selectShop();
		}
		shopPage.layout();
		shopPage.selectCoinsButton();
	}

	public void showDiamondsShop() {
		if (GameApp.getInstance().getLteManager().getLteUserData() == null) return;
		if (GameApp.getInstance().getLteManager().getLevel() < LTEShopPage.LTE_SHOP_APPEAR_LEVEL) return;

		if (selectedButton != shopButton) {
			selectShop();
		}
		shopPage.layout();
		shopPage.selectDiamondsButton();
	}

	public void selectWarehouse(String materialID) {
		if (selectedButton == warehouseButton) {
			warehousePage.hide();
			selectedButton.resetTab();
			selectedButton = null;
		} else {
			if (selectedButton != null) {
				selectedButton.resetTab();
			}

			// set current button as selected
			selectedButton = warehouseButton;
			selectedButton.activate();

			// remove old page if any
			if (currentPage != null) {
				currentPage.hide();
			}

			currentPage = warehousePage;
			currentPage.show();

			// A null materialID, as openWarehouse passes, shows the page without picking an item.
			if (materialID != null) {
				warehousePage.selectMaterialItem(materialID);
			}
		}
	}

	public void setFactoryNotifications(int amount) {
		// factory count is stored in the second nibble
		int layout = GameApp.getInstance().getLteManager().getLteMenuButtonsNotifications();
		// Clears bits 4 to 7 and ORs in amount shifted up by four; 0x35 with amount 7 gives 0x05 |
		// 0x70 = 0x75.
		layout = (layout & ~factoryNibbleMask) | (amount << 4);
		GameApp.getInstance().getLteManager().setLteMenuButtonsNotifications(layout);

		factoryButton.setNotification(getFactoryNotifications());
	}

	public MenuPage getCurrentPage() {
		return currentPage;
	}

	public int getFactoryNotifications() {
		int nibbles = GameApp.getInstance().getLteManager().getLteMenuButtonsNotifications();
		// Masks bits 4 to 7 and shifts them down, so 0x75 yields 7.
		nibbles = (nibbles & factoryNibbleMask) >> 4;
		return nibbles;
	}

	public int getWarehouseNotifications() {
		int nibbles = GameApp.getInstance().getLteManager().getLteMenuButtonsNotifications();
		// Keeps the low four bits only, so 0x75 yields 5.
		nibbles = (nibbles & 0b1111);
		return nibbles;
	}

	public MenuTab getManagersButton() {
		return managersButton;
	}

	public Table getRightPanel() {
		return rightPanel;
	}

	public LTEProductionPage getProductionPage() {
		return productionPage;
	}

	public LTEShopPage getShopPage() {
		return shopPage;
	}

	public MenuTab getWarehouseButton() {
		return warehouseButton;
	}

	public LTEWarehousePage getWarehousePage() {
		return warehousePage;
	}

	public boolean isBackdropVisible() {
		// Reports the flag kept by setBackdropVisible, not the backdrop actor's own visibility.
		return menuOpen;
	}

	public boolean isWarehouseUnlocked() {
		// Meaningful only after refreshButtons has run; before that it is false.
		return warehouseUnlocked;
	}

	public void refreshOnEvent(int levelNumberByKey) {
		// The level number is not used; any such event rebuilds the tabs.
		refreshButtons();
	}

	public void openWarehouse() {
		selectWarehouse(null);
	}
}
