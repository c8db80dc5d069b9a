/*
 * A production page titled CRAFTING that resets the main menu's factory-B notification each time
 * it is shown, before running the shared production-page show logic.
 */
package com.dralevia.digdeep.ui.menu.pages;

import app.context.GameApp;
import app.locale.LocalizationKey;

public class CraftingProductionPage extends ProductionPage {

    public CraftingProductionPage() {

        // The top widget is given this page and its title after the base class has built it.
        productionPageTopWidget.setPage(this);
        productionPageTopWidget.setTitle(getTitle());
    }

    @Override
    public void show() {
        GameApp.getInstance()
                .getMainMenu()
                .setFactoryBNotifications(0);

        super.show();
    }

    @Override
    public LocalizationKey getTitle() {
        return LocalizationKey.CRAFTING;
    }
}
