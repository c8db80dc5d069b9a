/*
 * Lists the player's owned office papers as cards in an item map dialog, ordered by how many of
 * each the player owns. The constructor adds one card for each owned paper id. buildList sorts the
 * keys and lays each card out as a full-width row. Paper change events add a card for an id not
 * yet present, or set the count on the existing card.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.OfficePaperChangeEvent;
import com.dralevia.digdeep.ui.widgets.OfficePaperCard;

import app.context.GameApp;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;
import app.reward.WidgetFactory;
import app.locale.LocalizationKey;

import java.util.Comparator;

public class OfficePapersListDialog extends ItemMapDialog<String, OfficePaperCard> implements IObserver {

    /**
     * Reads owned amounts from player data at sort time, so the order follows the counts as they
     * are when the list is built.
     */
    private final Comparator<String> comparator;

    public OfficePapersListDialog() {
        EventManager.getInstance().registerObserver(this);

        // Height is taken from the UI stage once, at construction, so the dialog fills the stage
        // height as it is at that moment.
        setPrefSize(1280, GameApp.getInstance().getGameScreen().getUiStage().getHeight());

        // orders papers by owned amount, ascending
        comparator = new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // Subtracting the two counts gives ascending order. For example, counts 3 and 7
                // give -4, so the paper owned 3 times is listed first.
                return GameApp.getInstance().getPlayerData().getOwnedOfficePaper(o1) - GameApp.getInstance().getPlayerData().getOwnedOfficePaper(o2);
            }
        };

        for (String officePaperId : GameApp.getInstance().getPlayerData().getOwnedOfficePapers().keys()) {
            addItem(officePaperId, WidgetFactory.createOfficePaperCard(officePaperId));
        }

        addCloseBtn();
    }

    @Override
    void buildList(Array<String> keys, Table list) {
        // Sorts the passed array in place before rows are added, so rows follow the comparator's
        // order.
        keys.sort(comparator);

        for (String itemKey : keys) {
            list.add(getItem(itemKey)).growX().pad(5).row();
        }
    }

    @Override
    void buildTopBar() {
        AutoFitLabel title = LabelFactory.createStyledLabel(LocalizationKey.OFFICE_PAPERS, LabelFactory.FontSize.SIZE_40, TextColor.BLACK);

        // width(0) stops the title's preferred width from widening the bar, and growX then gives
        // the label the free space.
        topTable.add(title).growX().width(0);
    }

    @EventHandler
    public void onOfficePaperChangeEvent(OfficePaperChangeEvent event) {
        String itemId = event.getItemId();

        // A paper the player did not own when the dialog was built gets its card here. An existing
        // card only has its count replaced by the event's final amount.
        if (!containsKey(itemId)) {
            addItem(itemId, WidgetFactory.createOfficePaperCard(itemId));
        } else {
            getItem(itemId).setCount(event.getFinalAmount());
        }
    }
}
