/*
 * Counts units of one material sold from the warehouse, up to the amount in the quest's custom
 * data. The material is resolved once so its key can fill the quest text. Navigation opens the
 * warehouse dialog on that material and, when the player holds any of it, triggers help for the
 * sell button.
 */
package com.dralevia.digdeep.quests;

import app.context.GameApp;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.data.gamedata.QuestData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.WarehouseItemSellEvent;

public class SellResurceQuest extends GameAbstractQuest {

    private final String resource;
    private final MaterialData materialData;

    public SellResurceQuest(QuestData data) {
        super(data);
        resource = data.getCuatomData().getString("resource");
        requiredProgress = data.getCuatomData().getInt("amount");

        // Both text-argument methods dereference this lookup result.
        materialData = GameApp.getInstance().getGameData().getMaterialById(resource);
    }

    @Override
    public Object[] getQuestLongArgs() {
        return new Object[] {
                requiredProgress,
                materialData.getKey()
        };
    }

    @Override
    public Object[] getQuestShortArgs() {
        return new Object[] {
                materialData.getKey()
        };
    }

    @Override
    public void navigateToSource() {
        GameApp.getInstance().getDialogManager().showWarehouseDialog(resource);

        // The sell hint appears only when the player has stock to sell; with zero, only the dialog
        // opens.
        if(GameApp.getInstance().getPlayerData().getWarehouse().getMaterialAmount(resource) > 0) {
            GameApp.getInstance().getGameHelperManager().helpWithSellButton(false);
        }




    }

    @EventHandler
    public void onWarehouseItemSellEvent(WarehouseItemSellEvent event) {
        String _materialId = event.getMaterialID();

        if (_materialId.equals(resource)) {
            // Progress grows by the units sold: selling 30 of the material adds 30.
            addProgress(event.getAmount());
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
