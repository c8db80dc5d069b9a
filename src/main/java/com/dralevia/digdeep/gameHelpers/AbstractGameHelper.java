/*
 * Helper life cycle: execute marks this object as the manager's ongoing helper and registers it
 * for events, so that subclass @EventHandler methods fire. dispose undoes both.
 */
package com.dralevia.digdeep.gameHelpers;

import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;

import app.context.GameApp;

public class AbstractGameHelper implements IObserver {

    public AbstractGameHelper() {

    }

    public void dispose() {
        GameApp.getInstance().getGameHelperManager().setOngoingHelper(null);
        EventManager.getInstance().unregisterObserver(this);
    }

    public void execute() {
        GameApp.getInstance().getGameHelperManager().setOngoingHelper(this);
        EventManager.getInstance().registerObserver(this);
    }
}
