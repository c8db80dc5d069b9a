/*
 * Completes on the first AddMasterEvent, because requiredProgress is 1 and every such event adds
 * one.
 */
package com.dralevia.digdeep.quests;

import com.dralevia.digdeep.data.gamedata.QuestData;
import com.dralevia.digdeep.events.AddMasterEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.managers.NavigationManager;

import app.context.GameApp;

public class AssignMasterQuest extends GameAbstractQuest {

    private String chestId;

    public AssignMasterQuest(QuestData data) {
        super(data);
        this.requiredProgress = 1;
    }

    @Override
    public void navigateToSource() {
        super.navigateToSource();
        GameApp.getInstance().getNavigationManager().enterBaseMineLocation();
    }

    @Override
    public boolean isNavigable() {
        // Navigation is offered in every location mode except UNDERGROUND; navigating enters the
        // base mine location.
        return !(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND);
    }

    @EventHandler
    public void onAddMasterEvent(AddMasterEvent event) {
        addProgress(1);
    }
}
