/*
 * Quest that counts positive warehouse changes of one material until a configured amount is
 * gathered. The target comes from "amount" in custom data and is raised by 20% for players above
 * level 7 on a repeat event iteration. The material's game data supplies the text key, the
 * navigation target and whether navigation is offered.
 */
package com.dralevia.digdeep.lte.kansas.quests;

import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.data.gamedata.QuestData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.lte.LTEWarehouseChangeEvent;
import com.dralevia.digdeep.utils.ItemTags;

import app.context.GameApp;

public class LTEGainResourceQuest extends LTEAbstractQuest {

    private String resource;
    private float secondlyActBuffer;
    private MaterialData materialData;

    public LTEGainResourceQuest(QuestData questData) {
        super(questData);
        resource = questData.getCuatomData().getString("resource");
        requiredProgress = questData.getCuatomData().getLong("amount");

        // Both bounds are strict: level 8 with iteration 1 is the first case that scales, and an
        // amount of 1000 then becomes 1200.
        if (GameApp.getInstance().getPlayerData().getLevel() > 7 && GameApp.getInstance().getPlayerData().getEventIteration() > 0) {
            requiredProgress *= 1.2f;
        }

        materialData = GameApp.getInstance().getGameData().getMaterialById(resource);

    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Resets to zero rather than subtracting one, so leftover time is dropped: 0.7 plus 0.5
        // gives 1.2, which triggers once and restarts from 0.
        secondlyActBuffer = secondlyActBuffer + delta;
        if(secondlyActBuffer >= 1f){
            secondlyAct();
            secondlyActBuffer = 0f;
        }
    }

    @Override
    public Object[] getQuestLongArgs() {
        return new Object[]{requiredProgress, materialData.getKey()};
    }

    @Override
    public Object[] getQuestShortArgs() {
        return new Object[]{materialData.getKey()};
    }

    @Override
    public void navigateToSource() {
        // Only smeltable or craftable materials lead to the factory; for any other material this
        // method does nothing.
        if(materialData.getTags().contains(ItemTags.smeltableTag, false) || materialData.getTags().contains(ItemTags.craftableTag, false)){
            GameApp.getInstance().getMenu().selectFactory();
        }
    }

    @EventHandler
    public void onWarehouseChange(LTEWarehouseChangeEvent event){
        // Decreases such as spending are ignored, so progress only grows with gains.
        if(event.getMaterial().equals(resource) && event.getChangeAmount()>0){
            addProgress(event.getChangeAmount());
        }
    }

    private void secondlyAct() {

    }

    public String getResource() {
        return resource;
    }

    @Override
    public boolean isNavigable() {
        // Ores report no navigation, so their quests offer no jump to a source.
        return !materialData.getTags().contains(ItemTags.oreTag, false);
    }
}
