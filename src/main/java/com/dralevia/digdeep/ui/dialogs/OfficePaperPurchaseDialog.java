/*
 * Shop dialog that lists every office paper from the game data as a purchasable item, ordered by
 * rarity rank and then by id. The constructor builds the title, the sorted list and one shop item
 * per paper, and registers the dialog as an event observer. After that, each crystal change event
 * and each call to show makes every item recompute whether it is affordable.
 */
package com.dralevia.digdeep.ui.dialogs;

import app.game.GameScreen;
import app.media.GameResourceManager;
import app.text.StringKey;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;
import app.ui.SortableList;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.data.gamedata.OfficePaperData;
import com.dralevia.digdeep.events.CrystalsChangeEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.ui.widgets.OfficePaperShopItem;
import com.dralevia.digdeep.utils.SpriteCache;

import java.util.Comparator;

public class OfficePaperPurchaseDialog extends BaseDialog implements DialogMarker, IObserver {

    /**
     * Keyed by office paper id; the comparator set in the constructor orders these keys.
     */
    private final SortableList<String, OfficePaperShopItem> papersListTable;

    public OfficePaperPurchaseDialog() {
        // Registered during construction, so crystal events reach this dialog even before it is
        // first shown.
        EventManager.getInstance().registerObserver(this);

        setPrefSize(1241f, 1212f);
        setBackground(SpriteCache.get("ui-small-dialog-background"));

        Label titleLabel = WidgetRegistry.newTrackedArgButton(StringKey.BUY_LICENSES, WidgetRegistry.SizeClass.SIZE_60, GameResourceManager.FontStyle.BOLD, MarkupColor.BONE);

        titleLabel.e(1);


        papersListTable = new SortableList<>();

        add(titleLabel).n().z(63, 150, 20, 150).K();
        add(papersListTable).m().z(0,104,65,104);


        papersListTable.setSpacing(17);
        // Each comparison looks up both ids in the game data, so every key added to the list must
        // be a known office paper id.
        papersListTable.setComparator(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // by rarity first, then by id
                int diff = Integer.compare(GameScreen.getContext().getGameData().getOfficePaperByID(o1).getRarity().getRank(), GameScreen.getContext().getGameData().getOfficePaperByID(o2).getRarity().getRank());
                // Example: ranks 1 and 2 give -1, so the rank-1 paper comes first; with equal
                // ranks, ids compare as strings, so "p10" sorts before "p2".
                if (diff == 0) {
                    return o1.compareTo(o2);
                }
                return diff;
            }
        });

        // One shop item per entry of the papers map, stored under that entry's key.
        for (ObjectMap.Entry<String, OfficePaperData> entry : GameScreen.getContext().getGameData().getOfficePapersMap()) {
            OfficePaperShopItem item = new OfficePaperShopItem(entry.value);
            papersListTable.addItem(entry.key, item);

        }

        setCloseButtonOffset(65);;
        addCloseBtn();
    }

    @EventHandler
    public void onCrystalChange(CrystalsChangeEvent event) {
        for (ObjectMap.Entry<String, OfficePaperShopItem> entry : papersListTable.getEntries()) {
            entry.value.refreshAffordability();
        }
    }

    @Override
    public void show() {
        super.show();

        // Refreshed on every opening so the items match the crystal balance at that moment,
        // alongside the event-driven refresh.
        for (ObjectMap.Entry<String, OfficePaperShopItem> entry : papersListTable.getEntries()) {
            entry.value.refreshAffordability();
        }
    }
}
