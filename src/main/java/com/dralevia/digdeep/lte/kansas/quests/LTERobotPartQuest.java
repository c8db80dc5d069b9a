/*
 * Quest completed by one LTERobotPartReadyEvent for the material named "resource" in custom data.
 * Both text argument sets show that material's localized name, and navigation hands off to the
 * robot building controller after leaving the mine.
 */
package com.dralevia.digdeep.lte.kansas.quests;

import com.dralevia.digdeep.data.gamedata.QuestData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.lte.LTERobotPartReadyEvent;
import com.dralevia.digdeep.lte.kansas.controllers.RobotBuildingController;

import app.context.GameApp;
import app.locale.KeyPrefix;
import app.locale.LocalizationKey;

public class LTERobotPartQuest extends LTEAbstractQuest {

    private String resource;

    public LTERobotPartQuest(QuestData questData) {
        super(questData);
        requiredProgress = 1L;

        resource = questData.getCuatomData().getString("resource");
    }

    @Override
    public Object[] getQuestLongArgs() {
        // Builds the key under the MATERIAL prefix straight from the raw resource id; no material
        // data is loaded for this quest.
        LocalizationKey lookupKey = LocalizationKey.lookup(KeyPrefix.MATERIAL, resource);
        return new Object[]{lookupKey};
    }

    @Override
    public Object[] getQuestShortArgs() {
        LocalizationKey lookupKey = LocalizationKey.lookup(KeyPrefix.MATERIAL, resource);
        return new Object[]{lookupKey};
    }

    @Override
    public void navigateToSource() {
        RobotBuildingController robotBuildingController = GameApp.getInstance().getLteManager().getRobotBuildingController();
        // refreshRequirements is deferred to the callback, so it runs only once the controller has
        // handled leaving the mine.
        robotBuildingController.runAfterExitingMine(()->{
            robotBuildingController.refreshRequirements();
        });
    }

    @EventHandler
    public void onRobotPartReady(LTERobotPartReadyEvent event) {
        // Parts made for other materials are ignored.
        if(event.getResource().equals(resource)) {
            addProgress(1);
        }
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public boolean isNavigable() {
        return true;
    }
}
