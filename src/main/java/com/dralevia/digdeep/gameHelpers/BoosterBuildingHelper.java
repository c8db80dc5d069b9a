/*
 * Game helper that runs the inherited execute and ends itself through dispose once a
 * MenuPageShowEvent reports that the page being shown is a BoosterPage.
 */
package com.dralevia.digdeep.gameHelpers;

import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.MenuPageShowEvent;
import com.dralevia.digdeep.ui.menu.pages.BoosterPage;

public class BoosterBuildingHelper extends AbstractGameHelper {

    @Override
    public void execute() {
        super.execute();
    }

    @Override
    public void dispose() {
    }

    @EventHandler
    public void onMainMenuPageShown(MenuPageShowEvent event) {
        if(event.getPage() instanceof BoosterPage) {
            dispose();
        }
    }
}
