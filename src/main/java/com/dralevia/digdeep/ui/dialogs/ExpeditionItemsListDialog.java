/*
 * Shows a scrollable list of the player's owned expedition items, one widget per item ID, ordered
 * by how many of each the player holds. The constructor fills the list from player data, and
 * buildList sorts the IDs and lays out their widgets. Registering as an observer lets
 * onExpeditionItemChange add a widget for a newly seen item or update the count on an existing
 * one.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import com.badlogic.gdx.utils.Array;
import com.dralevia.digdeep.GameContext;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.ExpeditionItemChangeEvent;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.ui.widgets.ExpeditionItemWidget;
import com.dralevia.digdeep.utils.LabelFactory;
import com.dralevia.digdeep.utils.ProgressBarFactory;
import com.dralevia.digdeep.utils.TextColor;

import java.util.Comparator;

public class ExpeditionItemsListDialog extends ListDialog<String, ExpeditionItemWidget> implements IObserver {


    private final Comparator<String> comparator;

    public ExpeditionItemsListDialog () {
        EventManager.getInstance().registerObserver(this);

        float prefHeight = GameContext.get().getSettings().getResolution().getHeight();
        // Width is fixed at 1280 while height follows the current screen resolution.
        setPrefSize(1280, prefHeight);

        // sorts items by owned amount, smallest first
        comparator = new Comparator<String>() {
            @Override
            public int compare(String itemID0, String itemID1) {
                int amount0 = GameContext.get().getPlayerData().getOwnedExpeditionItem(itemID0);
                int amount1 = GameContext.get().getPlayerData().getOwnedExpeditionItem(itemID1);

                // Subtracting gives ascending order: with 3 and 7 owned the result is -4, so the
                // item with 3 sorts first.
                return amount0 - amount1;
            }
        };

        for (String itemID : GameContext.get().getPlayerData().getOwnedExpeditionItems().keys()) {
            ExpeditionItemWidget expeditionItem = ProgressBarFactory.createExpeditionItem(itemID);
            addItem(itemID, expeditionItem);
        }

        addCloseBtn();
    }

    @Override
    void buildList(Array<String> list, Table listTable) {
        // Sorts the passed array in place, so the rows are added in ascending owned-amount order.
        list.sort(comparator);

        for (String itemID : list) {
            listTable.add(getItem(itemID)).expandX().pad(5).row();
        }
    }

    @Override
    void buildTopBar() {
        Label title = LabelFactory.createLabel("Expedition items", LabelFactory.FontSize.SIZE_40, TextColor.BLACK);
        topTable.add(title).expandX();
    }

    @EventHandler
    public void onExpeditionItemChange (ExpeditionItemChangeEvent event) {
        String itemId = event.getItemId();
        // An ID that has no widget yet gets one through the same factory the constructor uses; a
        // known ID only has its shown amount replaced with the event's final amount.
        if (!containsKey(itemId)) {
            ExpeditionItemWidget expeditionItem = ProgressBarFactory.createExpeditionItem(itemId);
            addItem(itemId, expeditionItem);
        } else {
            ExpeditionItemWidget expeditionItem = getItem(itemId);
            expeditionItem.setAmount(event.getFinalAmount());
        }
    }
}
