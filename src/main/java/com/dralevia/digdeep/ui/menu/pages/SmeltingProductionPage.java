/*
 * Smelting production page that sets its own title on the shared top widget and clears the factory
 * A notification count each time it is shown.
 */
package com.dralevia.digdeep.ui.menu.pages;

import app.context.GameApp;
import app.locale.LocalizationKey;

public class SmeltingProductionPage extends ProductionPage {

    public SmeltingProductionPage (){
        productionPageTopWidget.setPage(this);
        productionPageTopWidget.setTitle(getTitle());
    }

    @Override
    public void show() {
        GameApp.getInstance().getMainMenu().setFactoryANotifications(0);
        super.show();
    }

    @Override
    public LocalizationKey getTitle() {
        return LocalizationKey.SMELTING;
    }
}
