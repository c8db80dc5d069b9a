/*
 * Event carrying one MenuPage, which is stored by setPage and reads as null until setPage is
 * called.
 */
package com.dralevia.digdeep.events;

import com.dralevia.digdeep.ui.menu.MenuPage;

public class MenuPageHideEvent extends Event {
    private MenuPage page;

    public MenuPage getPage() {
        return page;
    }

    public void setPage(MenuPage page) {
        this.page = page;
    }
}
