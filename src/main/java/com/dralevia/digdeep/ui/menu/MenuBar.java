/*
 * Builds the game-mode main menu: a 160-wide column of MenuTab buttons beside a container for the
 * open MenuPage, with a dimming overlay stacked behind both. Each tab's left click runs a toggle
 * method that compares the tab with activeButton. It then either hides that page and clears the
 * tab, or resets the previous tab, hides the previous page and shows the new one. Which tabs
 * appear depends on the player's level and is rebuilt by onLevelChanged. Badge counts live in the
 * player's menu button notifications int as 4-bit fields, and each setter rewrites its field and
 * refreshes the matching tab on the main menu that GameApp returns.
 */
package com.dralevia.digdeep.ui.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.ui.dialogs.ListEntryActions;
import com.dralevia.digdeep.ui.menu.pages.BusinessPermitsPage;
import com.dralevia.digdeep.ui.menu.pages.CraftingProductionPage;
import com.dralevia.digdeep.ui.menu.pages.MakeryProductionPage;
import com.dralevia.digdeep.ui.menu.pages.ManagersPage;
import com.dralevia.digdeep.ui.menu.pages.ShopPage;
import com.dralevia.digdeep.ui.menu.pages.SmeltingProductionPage;
import com.dralevia.digdeep.ui.menu.pages.WarehousePage;
import com.dralevia.digdeep.utils.FontFactory;

import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.reward.ColorPalette;
import app.reward.Opacity;
import app.slot.RecipeSlot;

public class MenuBar extends Table {


    private ManagersPage managersPage;
    /**
     * Page most recently shown. Closing its tab or calling close() hides the page but leaves this
     * reference set, so isOpened asks the page itself rather than testing for null.
     */
    private MenuPage currentPage;
    private boolean overlayVisible;
    /**
     * These two flags are set when the level-3 production help is scheduled, so each help runs
     * once per MenuBar instance. They are plain fields and are not written to player data.
     */
    private boolean steelHelpShown;
    private boolean plateHelpShown;
    private MenuTab warehouseButton;
    private MenuTab factoryAButton;
    private MenuTab factoryBButton;
    private MenuTab factoryCButton;
    private MenuTab shopButton;
    /**
     * The highlighted tab, or null when none is active. Every toggle compares against it to decide
     * whether to close its page or switch to it.
     */
    private MenuTab activeButton;
    private MenuTab permitsButton;
    private MenuTab managersButton;
    private WarehousePage warehousePage;
    private SmeltingProductionPage smeltingPage;
    private CraftingProductionPage craftingPage;
    private MakeryProductionPage makeryPage;
    private ShopPage shopPage;
    private BusinessPermitsPage permitsPage;
    // each button's notification count is packed into four bits of the player's menu button notifications
    private final int warehouseMask = 0x0000000f;
    private final int factoryAMask = 0x000000f0;
    private final int factoryBMask = 0x00000f00;
    /**
     * Top four bits (28–31). Its getter must use an unsigned shift, because bit 31 is the int's
     * sign bit.
     */
    private final int factoryCMask = 0xf0000000;
    private final int shopMask = 0x00f00000;
    /**
     * Bits 12–15. This field and permitsMask (bits 16–19) both feed the single permits tab badge.
     */
    private final int prmitsCountMask = 0x0000f000;
    private final int permitsMask = 0x000f0000;
    private final int managersMask = 0x0f000000;
    private final Array<MenuTab> buttons = new Array<>();
    private Table overlay;
    private Table contentTable;

    private final Table pageContainer;
    private final Table buttonRow;

    public MenuBar(float width, float height) {
        setWidth(width);
        setHeight(height);
        left();

        overlay = new Table();
        overlay.setBackground(FontFactory.getFontWithColorAndOpacity("ui-white-square-filled", Opacity.OPACITY_50, ColorPalette.BLACK));
        overlay.setVisible(false);
        overlay.setTouchable(Touchable.enabled);

        contentTable = new Table();

        // The stack draws its first child first, so the overlay sits beneath the buttons and page,
        // and both layers grow to fill this table.
        stack(overlay, contentTable).grow();

        pageContainer = new Table();
        buttonRow = new Table();

        contentTable.add(buttonRow).width(160f).growY().padTop(5f);
        // The pad order is top, left, bottom, right. The -20 left pad pulls the page container 20
        // px under the button column.
        contentTable.add(pageContainer).grow().bottom().pad(144,-20, 20, 137);

        // contentTable holds buttonRow at index 0 and pageContainer at index 1, so this moves
        // pageContainer to index 0. The button column is then drawn over the page where the
        // negative pad makes them overlap.
        pageContainer.setZIndex(Math.max(0, pageContainer.getZIndex()-1));

        // The click listeners only reach the page fields when clicked, so creating the pages after
        // the buttons is fine.
        setupButtons();
        createPages();
    }

    /**
     * Builds all seven tabs, registers them with the interaction manager, then places the unlocked
     * ones. Only the warehouse, factory and permits tabs get an initial badge read from player
     * data here.
     */
    private void setupButtons() {

        warehouseButton = new MenuTab("ui-warehouse-active-icon", "ui-warehouse-inactive-icon");
        warehouseButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // getButton() 0 is the primary (left) mouse button; clicks with any other button
                // do nothing.
                if (event.getButton() == 0) {
                    openWarehousePage();
                }
            }
        });
        warehouseButton.setNotification(getWarehouseNotifications());

        buttons.add(warehouseButton);

        GameApp.getInstance().getInteractionManager().registerClickableUIElement(warehouseButton);

        factoryAButton = new MenuTab("ui-factory-a-active-icon", "ui-factorya-a-inactive-icon");
        factoryAButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (event.getButton() == 0) {
                    openSmeltingPage();
                }
            }
        });
        factoryAButton.setNotification(getFactoryANotifications());
        buttons.add(factoryAButton);
        GameApp.getInstance().getInteractionManager().registerClickableUIElement(factoryAButton);

        factoryBButton = new MenuTab("ui-factory-b-active-icon", "ui-factory-b-inactive-icon");
        factoryBButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (event.getButton() == 0) {
                    openCraftingPage();
                }
            }
        });
        factoryBButton.setNotification(getFactoryBNotifications());
        buttons.add(factoryBButton);
        GameApp.getInstance().getInteractionManager().registerClickableUIElement(factoryBButton);

        factoryCButton = new MenuTab("ui-factory-c-active-icon", "ui-factory-c-inactive-icon");
        factoryCButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (event.getButton() == 0) {
                    openMakeryPage();
                }
            }
        });
        factoryCButton.setNotification(getFactoryCNotifications());
        buttons.add(factoryCButton);
        GameApp.getInstance().getInteractionManager().registerClickableUIElement(factoryCButton);

        managersButton = new MenuTab("ui-managers-active-icon", "ui-managers-inactive-icon");
        managersButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if(event.getButton() == 0) {
                    selectManagers();
                }
            }
        });
        buttons.add(managersButton);
        GameApp.getInstance().getInteractionManager().registerClickableUIElement(managersButton);

        shopButton = new MenuTab("ui-shop-active-icon", "ui-shop-inactive-icon");
        shopButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (event.getButton() == 0) {
                    toggleShopPage();
                }
            }
        });
        buttons.add(shopButton);
        GameApp.getInstance().getInteractionManager().registerClickableUIElement(shopButton);

        permitsButton = new MenuTab("ui-permits-active-icon", "ui-permits-inactive-icon");
        // Permits starts with the two permits fields added together, like the setters show them.
        permitsButton.setNotification(getPermitsNotifications() + getPermitsCountNotifications());
        permitsButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (event.getButton() == 0) {
                    togglePermitsPage();
                }
            }
        });
        buttons.add(permitsButton);
        GameApp.getInstance().getInteractionManager().registerClickableUIElement(permitsButton);



        // These defaults apply to the cells that layoutButtons adds afterwards, so each tab fills
        // the 160 px column width and is 150 px tall.
        buttonRow.defaults().growX().height(150f);

        layoutButtons();


    }

    /**
     * Each page is built once here and reused by every later show and hide.
     */
    private void createPages() {
        warehousePage = new WarehousePage();
        smeltingPage = new SmeltingProductionPage();
        craftingPage = new CraftingProductionPage();
        makeryPage = new MakeryProductionPage();
        shopPage = new ShopPage();
        permitsPage = new BusinessPermitsPage();

        managersPage = new ManagersPage();
    }


    /**
     * Rebuilds the tab column from the player's current level. It runs at construction and again
     * on every level change.
     */
    private void layoutButtons() {
        // Clearing first keeps repeated calls from adding the same tab twice.
        buttonRow.clearChildren();

        buttonRow.add(warehouseButton).padTop(10).row();
        buttonRow.add(factoryAButton).row();
        buttonRow.add(factoryBButton).row();
        // Warehouse and both first factories are always listed. Factory C needs level 22, managers
        // level 3, and shop level 7, while permits uses the office building unlock level from game
        // data.
        if(GameApp.getInstance().getPlayerData().getLevel() >= 22) {
            buttonRow.add(factoryCButton).row();
        }
        if(GameApp.getInstance().getPlayerData().getLevel() >= 3) {
            buttonRow.add(managersButton).row();
        }
        int requiredLevel = GameApp.getInstance().getGameData().getBuildingsData().getOfficeBuildingUnlockLevel();
        if(GameApp.getInstance().getPlayerData().getLevel() >= requiredLevel) {
            buttonRow.add(permitsButton).row();
        }
        if(GameApp.getInstance().getPlayerData().getLevel() >= 7) {
            // The shop is added last and without row(), since nothing follows it.
            buttonRow.add(shopButton);
        }
    }

    /**
     * Hides the current page and clears the highlighted tab without toggling anything, so calling
     * it when nothing is open does nothing.
     */
    public void close() {
        if (currentPage != null) {
            currentPage.hide();
        }
        if (activeButton != null) {
            activeButton.resetTab();
            activeButton = null;
        }
    }

    /**
     * Plays an attention pulse on the factory B tab, unless that tab is already the active one.
     */
    public void selectFactoryB() {
        if (activeButton != null && activeButton == factoryBButton) {
            return;
        }
        factoryBButton.playPulse();
    }

    public void selectFactoryA() {
        if (activeButton != null && activeButton == factoryAButton) {
            return;
        }
        factoryAButton.playPulse();
    }

    /**
     * Adds to the stored count and caps it at 15, the largest value a 4-bit field holds. For
     * example, 13 + 5 = 18, which is written as 15. The other add methods follow the same pattern
     * for their own fields.
     */
    public void addFactoryBNotifications(int amount) {
        int count = getFactoryBNotifications();
        count += amount;
        if (count >= 15) {
            count = 15;
        }

        setFactoryBNotifications(count);
    }

    public void addFactoryCNotifications(int amount) {
        int count = getFactoryCNotifications();
        count += amount;
        if (count >= 15) {
            count = 15;
        }

        setFactoryCNotifications(count);
    }

    public void addManagersNotifications(int amount) {
        int count = getManagersNotifications();
        count += amount;
        if (count >= 15) {
            count = 15;
        }

        setManagersNotifications(count);
    }

    public void addPermitsNotifications(int amount) {
        int count = getPermitsNotifications();
        count += amount;
        if (count >= 15) {
            count = 15;
        }

        setPermitsNotifications(count);
    }

    public void addPermitsCountNotifications(int amount) {
        int count = getPermitsCountNotifications();
        count += amount;
        if (count >= 15) {
            count = 15;
        }

        setPermitsCountNotifications(count);
    }

    public void addShopNotifications(int amount) {
        int count = getShopNotifications();
        count += amount;
        if (count >= 15) {
            count = 15;
        }

        setShopNotifications(count);
    }

    public void addFactoryANotifications(int amount) {
        int count = getFactoryANotifications();
        count += amount;
        if (count >= 15) {
            count = 15;
        }

        setFactoryANotifications(count);
    }

    public void addWarehouseNotifications(int amount) {
        int count = getWarehouseNotifications();
        count += amount;
        if (count >= 15) {
            count = 15;
        }

        setWarehouseNotifications(count);
    }

    /**
     * Opens the shop on its offers section when the page has offers, otherwise on cards.
     */
    public void openShopDefault() {
        if (shopPage.hasOffers()) {
            openShopOffers();
        } else {
            openShopCards();
        }
    }

    /**
     * If the permits tab is already active, this closes it; otherwise it switches to it. The same
     * open/close pattern is used by every other toggle method here.
     */
    public void togglePermitsPage() {
        if (activeButton == permitsButton) {
            permitsPage.hide();
            activeButton.resetTab();
            activeButton = null;
        } else {
            if (activeButton != null) {
                activeButton.resetTab();
            }
            activeButton = permitsButton;
            activeButton.activate();

            // The old page must be hidden before the new one is shown. MenuPage.hide clears the
            // whole page container in game mode, so hiding afterwards would remove the page just
            // added.
            if (currentPage != null) {
                currentPage.hide();
            }
            currentPage = permitsPage;
            currentPage.show();
        }
    }

    /**
     * Toggles factory B, the crafting page. When skipHelp is false, opening at level 3 schedules
     * the steel-plate help once.
     */
    public void toggleCraftingPage(boolean skipHelp) {
        if (activeButton == factoryBButton) {
            craftingPage.hide();
            activeButton.resetTab();
            activeButton = null;
        } else {
            if (activeButton != null) {
                activeButton.resetTab();
            }
            activeButton = factoryBButton;
            activeButton.activate();

            if (currentPage != null) {
                currentPage.hide();
            }
            currentPage = craftingPage;
            currentPage.show();


            if (!skipHelp) {
                if (GameApp.getInstance().getPlayerData().getLevel() == 3 && !plateHelpShown) {
                    plateHelpShown = true;
                    final MaterialData material = GameApp.getInstance().getGameData().getMaterialById("steel-plate");
                    // Scheduled 0.5 s later on the libGDX Timer rather than run immediately. The
                    // material is looked up now, and the task uses that captured value.
                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            GameApp.getInstance().getGameHelperManager().helpWithProduction(craftingPage, material);
                        }
                    }, 0.5f);
                }
            }
        }
    }

    /**
     * Opens the crafting page through the toggle, then scrolls to the slot only if currentPage
     * refers to the crafting page afterwards.
     */
    public void openCraftingPage(RecipeSlot slot){
        openCraftingPage();

        if(currentPage == craftingPage){
            craftingPage.scrollToSlot(slot);
        }
    }

    /**
     * Toggles factory C, the makery page, with the same switch-or-close steps as the other tabs.
     */
    public void toggleMakeryPage(boolean silent) {
        if (activeButton == factoryCButton) {
            makeryPage.hide();
            activeButton.resetTab();
            activeButton = null;
        } else {
            if (activeButton != null) {
                activeButton.resetTab();
            }
            activeButton = factoryCButton;
            activeButton.activate();

            if (currentPage != null) {
                currentPage.hide();
            }
            currentPage = makeryPage;
            currentPage.show();
        }
    }

    /**
     * Toggles the shop tab. When it opens, the page is scrolled back to its beginning; the cast is
     * valid because currentPage was just set to shopPage.
     */
    public void toggleShopPage() {
        if (activeButton == shopButton) {
            shopPage.hide();
            activeButton.resetTab();
            activeButton = null;
        } else {
            if (activeButton != null) {
                activeButton.resetTab();
            }
            activeButton = shopButton;
            activeButton.activate();

            if (currentPage != null) {
                currentPage.hide();
            }
            currentPage = shopPage;
            currentPage.show();

            ((ShopPage) currentPage).scrollToBeginning();
        }
    }

    /**
     * Uses the same level-7 gate as the shop tab, so these entry points do nothing while that tab
     * is hidden.
     */
    public void openShopCards() {
        if (GameApp.getInstance().getPlayerData().getLevel() < 7) {
            return;
        }
        toggleShopPage();
        ShopPage shopPage = getShopPage();
        // Forces a layout pass so the page's children have positions before a section is selected
        // or scrolled to. The other openShop methods do the same.
        shopPage.layout();
        shopPage.selectCardsButton();
    }

    /**
     * Same steps as openShopCards, selecting the coins section.
     */
    public void openShopCoins() {
        if (GameApp.getInstance().getPlayerData().getLevel() < 7) {
            return;
        }
        toggleShopPage();
        ShopPage shopPage = getShopPage();
        shopPage.layout();

        shopPage.selectCoinsButton();
    }

    /**
     * Same steps as openShopCards, selecting the diamonds section.
     */
    public void openShopDiamonds() {
        if (GameApp.getInstance().getPlayerData().getLevel() < 7) {
            return;
        }
        toggleShopPage();
        ShopPage shopPage = getShopPage();
        shopPage.layout();
        shopPage.selectDiamondsButton();
    }

    /**
     * Same steps as openShopCards, selecting the offers section.
     */
    public void openShopOffers() {
        if (GameApp.getInstance().getPlayerData().getLevel() < 7) {
            return;
        }
        toggleShopPage();
        ShopPage shopPage = getShopPage();
        shopPage.layout();
        shopPage.selectOffersButton();
    }

    /**
     * Same steps as openShopCards, but scrolls to the tokens section instead of selecting a
     * button.
     */
    public void openShopTokens() {
        if (GameApp.getInstance().getPlayerData().getLevel() < 7) {
            return;
        }
        toggleShopPage();
        ShopPage shopPage = getShopPage();
        shopPage.layout();
        shopPage.scrollToTokens();
    }

    /**
     * Toggles factory A, the smelting page. Unless silent is true, opening it can schedule
     * level-based help.
     */
    public void toggleSmeltingPage(boolean silent) {
        if (activeButton == factoryAButton) {
            smeltingPage.hide();
            activeButton.resetTab();
            activeButton = null;
        } else {
            if (activeButton != null) {
                activeButton.resetTab();
            }
            activeButton = factoryAButton;
            activeButton.activate();

            if (currentPage != null) {
                currentPage.hide();
            }
            currentPage = smeltingPage;
            currentPage.show();

            // A silent open returns before any help is scheduled.
            if (silent) {
                return;

            }
            // At level 3 the steel help is scheduled once, 0.2 s after opening.
            if (GameApp.getInstance().getPlayerData().getLevel() == 3 && !steelHelpShown) {
                steelHelpShown = true;
                final MaterialData material = GameApp.getInstance().getGameData().getMaterialById("steel");
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        GameApp.getInstance().getGameHelperManager().helpWithProduction(smeltingPage, material);
                    }
                }, 0.2f);
            }else if (GameApp.getInstance().getPlayerData().getLevel() == 5) {
                // At level 5 no flag guards this, so the unlock-slot help is scheduled 0.5 s after
                // every open at that level.
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        GameApp.getInstance().getGameHelperManager().helpWithUnlockSlot(smeltingPage);
                    }
                }, 0.5f);
            }
        }
    }

    /**
     * Opens the smelting page through the toggle, then scrolls to the slot if currentPage refers
     * to the smelting page afterwards.
     */
    public void openSmeltingPage(RecipeSlot slot){
        openSmeltingPage();

        if(currentPage == smeltingPage){
            smeltingPage.scrollToSlot(slot);
        }
    }

    /**
     * Toggles the warehouse tab. A non-null materialID preselects that material once the page is
     * shown, and null just opens the page.
     */
    public void toggleWarehousePage(String materialID) {
        if (activeButton == warehouseButton) {
            warehousePage.hide();
            activeButton.resetTab();
            activeButton = null;
        } else {
            if (activeButton != null) {
                activeButton.resetTab();
            }
            activeButton = warehouseButton;
            activeButton.activate();

            if (currentPage != null) {
                currentPage.hide();
            }
            currentPage = warehousePage;
            currentPage.show();

            if (materialID != null) {
                warehousePage.selectMaterialItem(materialID);
            }

            // After the warehouse opens, the HUD is refreshed for the current game mode.
            GameApp.getInstance().getHud().updateUiChangeables(GameApp.getInstance().getNavigationManager().getGameMode());

        }
    }

    /**
     * Clears bits 8–11 and ORs in the new count. Because << binds before & and &, binds before |,
     * this is (old & ~mask) | (newValue << 8). Example: old 0x123 with newValue 5 gives 0x023 |
     * 0x500 = 0x523. newValue is expected to be 0–15; the add methods cap it at 15.
     */
    public void setFactoryBNotifications(int newValue) {
        int oldValue = GameApp.getInstance().getPlayerData().getMenuButtonNotifications();
        GameApp.getInstance().getPlayerData().setMenuButtonNotifications(oldValue & ~factoryBMask | newValue << 8);
        // Reads the field back from player data and shows it on the factory B tab of the main menu
        // that GameApp returns.
        GameApp.getInstance().getMainMenu().getFactoryBButton().setNotification(getFactoryBNotifications());
    }

    /**
     * 15 << 28 is 0xF0000000, a negative int, but the bit pattern stored in the top field is
     * correct.
     */
    public void setFactoryCNotifications(int newValue) {
        int oldValue = GameApp.getInstance().getPlayerData().getMenuButtonNotifications();
        GameApp.getInstance().getPlayerData().setMenuButtonNotifications(oldValue & ~factoryCMask | newValue << 28);
        GameApp.getInstance().getMainMenu().getFactoryCButton().setNotification(getFactoryCNotifications());
    }

    /**
     * Bits 24–27, with the same clear-then-OR step as setFactoryBNotifications.
     */
    public void setManagersNotifications(int newValue){
        int oldValue = GameApp.getInstance().getPlayerData().getMenuButtonNotifications();
        GameApp.getInstance().getPlayerData().setMenuButtonNotifications(oldValue & ~managersMask | newValue << 24);
        GameApp.getInstance().getMainMenu().getManagersButton().setNotification(getManagersNotifications());
    }

    /**
     * Bits 16–19. The permits tab shows this field plus the permits-count field, so its badge can
     * reach 30.
     */
    public void setPermitsNotifications(int newValue) {
        int oldValue = GameApp.getInstance().getPlayerData().getMenuButtonNotifications();
        GameApp.getInstance().getPlayerData().setMenuButtonNotifications(oldValue & ~permitsMask | newValue << 16);
        GameApp.getInstance().getMainMenu().getPermitsButton().setNotification(getPermitsNotifications() + getPermitsCountNotifications());
    }

    /**
     * The overlay is touchable, so while visible it takes touches that land on it; scene2d does
     * not hit-test invisible actors.
     */
    public void setOverlayVisible(boolean overlayVisible) {
        this.overlayVisible = overlayVisible;

        if(overlayVisible){
            overlay.setVisible(true);
        }
        else{
            overlay.setVisible(false);
        }

    }

    /**
     * Bits 12–15. Like setPermitsNotifications, it refreshes the permits tab with the sum of both
     * permits fields.
     */
    public void setPermitsCountNotifications(int newValue) {
        int oldValue = GameApp.getInstance().getPlayerData().getMenuButtonNotifications();
        GameApp.getInstance().getPlayerData().setMenuButtonNotifications(oldValue & ~prmitsCountMask | newValue << 12);
        GameApp.getInstance().getMainMenu().getPermitsButton().setNotification(getPermitsNotifications() + getPermitsCountNotifications());
    }

    /**
     * Bits 20–23, shown on the shop tab.
     */
    public void setShopNotifications(int newValue) {
        int oldValue = GameApp.getInstance().getPlayerData().getMenuButtonNotifications();
        GameApp.getInstance().getPlayerData().setMenuButtonNotifications(oldValue & ~shopMask | newValue << 20);
        GameApp.getInstance().getMainMenu().getShopButton().setNotification(getShopNotifications());
    }

    /**
     * Bits 4–7, shown on the factory A (smelting) tab.
     */
    public void setFactoryANotifications(int newValue) {
        int oldValue = GameApp.getInstance().getPlayerData().getMenuButtonNotifications();
        GameApp.getInstance().getPlayerData().setMenuButtonNotifications(oldValue & ~factoryAMask | newValue << 4);
        GameApp.getInstance().getMainMenu().getSmeltingTab().setNotification(getFactoryANotifications());
    }

    /**
     * The warehouse field starts at bit 0, so no shift is needed.
     */
    public void setWarehouseNotifications(int newValue) {
        int oldValue = GameApp.getInstance().getPlayerData().getMenuButtonNotifications();
        GameApp.getInstance().getPlayerData().setMenuButtonNotifications(oldValue & ~warehouseMask | newValue);
        GameApp.getInstance().getMainMenu().getWarehouseButton().setNotification(getWarehouseNotifications());
    }

    /**
     * Toggles the managers tab. The page is shown through ManagersPage's overload that takes a
     * ListEntryActions, passed here with callbacks that do nothing.
     */
    public void selectManagers(){
        if(activeButton == managersButton){
            managersPage.hide();
            activeButton.resetTab();
            activeButton = null;
        } else {
            if (activeButton != null) {
                activeButton.resetTab();
            }
            activeButton = managersButton;
            activeButton.activate();

            if (currentPage != null) {
                currentPage.hide();
            }
            currentPage = managersPage;
            managersPage.show(new ListEntryActions() {
                @Override
                public void addItem(String gameData) {

                }

                @Override
                public void updateItem(String gameDataID) {

                }

                @Override
                public void remove(String gameDataID) {

                }
            });
        }
    }

    /**
     * Bits 0–3 need no shift.
     */
    public int getWarehouseNotifications() {
        return GameApp.getInstance().getPlayerData().getMenuButtonNotifications() & warehouseMask;
    }

    public WarehousePage getWarehousePage() {
        return warehousePage;
    }

    public boolean isOverlayVisible() {
        return overlayVisible;
    }

    /**
     * The new level is not used directly; layoutButtons reads the level from player data again.
     */
    public void onLevelChanged(int newLevel) {
        layoutButtons();
    }

    /**
     * Opens the crafting page with its help allowed. Because this goes through the toggle, it
     * closes the page if factory B is already active; the other open methods behave the same way.
     */
    public void openCraftingPage() {
        toggleCraftingPage(false);
    }

    public void openMakeryPage() {
        toggleMakeryPage(false);
    }

    /**
     * Example: 0x523 & 0xF00 = 0x500, and >> 8 gives 5.
     */
    public int getFactoryBNotifications() {
        return (GameApp.getInstance().getPlayerData().getMenuButtonNotifications() & factoryBMask) >> 8;
    }

    public void openSmeltingPage() {
        toggleSmeltingPage(false);
    }

    public MenuTab getFactoryBButton() {
        return factoryBButton;
    }

    public CraftingProductionPage getCraftingPage() {
        return craftingPage;
    }

    public MenuPage getCurrentPage() {
        return currentPage;
    }

    /**
     * Returns false when no page has ever been shown, and false after the current page has been
     * hidden.
     */
    public boolean isOpened() {
        return currentPage != null && currentPage.isOpened();
    }

    public void openWarehousePage() {
        toggleWarehousePage(null);
    }

    public int getFactoryCNotifications() {
        // Example: stored 0xF0000000 >>> 28 gives 15, whereas >> 28 would sign-extend to -1.
        return (GameApp.getInstance().getPlayerData().getMenuButtonNotifications() & factoryCMask) >>> 28;
    }

    public MenuTab getFactoryCButton() {
        return factoryCButton;
    }

    public MakeryProductionPage getMakeryPage() {
        return makeryPage;
    }

    public MenuTab getManagersButton() {
        return managersButton;
    }

    public int getManagersNotifications() {
        return (GameApp.getInstance().getPlayerData().getMenuButtonNotifications() & managersMask) >> 24;
    }

    public ManagersPage getManagersPage() {
        return managersPage;
    }

    public int getPermitsNotifications() {
        return (GameApp.getInstance().getPlayerData().getMenuButtonNotifications() & permitsMask) >> 16;
    }

    public Table getPageContainer() {
        return pageContainer;
    }

    public MenuTab getPermitsButton() {
        return permitsButton;
    }

    public int getPermitsCountNotifications() {
        return (GameApp.getInstance().getPlayerData().getMenuButtonNotifications() & prmitsCountMask) >> 12;
    }

    public BusinessPermitsPage getPermitsPage() {
        return permitsPage;
    }

    public MenuTab getShopButton() {
        return shopButton;
    }

    public int getShopNotifications() {
        return (GameApp.getInstance().getPlayerData().getMenuButtonNotifications() & shopMask) >> 20;
    }

    public ShopPage getShopPage() {
        return shopPage;
    }

    public int getFactoryANotifications() {
        return (GameApp.getInstance().getPlayerData().getMenuButtonNotifications() & factoryAMask) >> 4;
    }

    /**
     * Returns factory A's tab, the one wired to the smelting page.
     */
    public MenuTab getSmeltingTab() {
        return factoryAButton;
    }

    public SmeltingProductionPage getSmeltingPage() {
        return smeltingPage;
    }

    public MenuTab getWarehouseButton() {
        return warehouseButton;
    }

}
