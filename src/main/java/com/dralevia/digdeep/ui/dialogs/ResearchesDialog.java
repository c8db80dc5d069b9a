/*
 * Dialog that lists one research panel for each research in the buildings data. buildList sorts
 * the ids by ascending unlock level before adding the panels to the container, and buildTopBar
 * adds a fixed title. The dialog registers itself as an observer in its constructor. Level change
 * events pass the new level to every panel, and office paper change events pass the changed item
 * id to every panel.
 */
package com.dralevia.digdeep.ui.dialogs;

import app.game.GameScreen;
import app.ui.MarkupColor;
import app.ui.UiFactory;
import app.ui.WidgetRegistry;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.data.gamedata.ResearchData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.OfficePaperChangeEvent;
import com.dralevia.digdeep.events.firebase.LevelChangeEvent;
import office.ui.ResearchPermitPanel;

import java.util.Comparator;

public class ResearchesDialog extends AbstractItemListDialog<String, ResearchPermitPanel> implements IObserver {

    /**
     * Orders research ids by unlock level; buildList uses it.
     */
    private final Comparator<String> comparator;

    public ResearchesDialog() {
        EventManager.getInstance().registerObserver(this);
        setPrefSize(1280f, GameScreen.getContext().getUiController().getStage().q0());

        comparator = new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                //compare by unlock level
                int unlockLevel1 = GameScreen.getContext().getGameData().getBuildingsData().getResearches().j(o1).getUnlockLevel();
                int unlockLevel2 = GameScreen.getContext().getGameData().getBuildingsData().getResearches().j(o2).getUnlockLevel();
                // Example: unlock levels 3 and 10 give -7, so the level-3 research comes first;
                // equal levels give 0.
                return unlockLevel1 - unlockLevel2;
            }
        };

        // Each panel is registered under its research id, which is what buildList later receives
        // and sorts.
        for (ResearchData research : GameScreen.getContext().getGameData().getBuildingsData().getResearches().A()) {
            ResearchPermitPanel researchPermitPanel = UiFactory.createSummaryWidget();
            researchPermitPanel.setResearch(research);
            addItem(research.getId(), researchPermitPanel);
        }

        addCloseBtn();
    }

    @Override
    void buildList(Array<String> itemIds, Table listContainer) {
        // Sorts the passed array in place, so the caller's array keeps the new order.
        itemIds.sort(comparator);


        for (String letter : itemIds) {
            // Panels are added in sorted order, each looked up by its id through getItem.
            listContainer.add(getItem(letter)).n().y(5).K();
        }
    }

    @Override
    void buildTopBar() {
        // The title is a literal string rather than a StringKey.
        Label titleLabel = WidgetRegistry.newSimpleLabel("Research items", WidgetRegistry.SizeClass.SIZE_40, MarkupColor.BLACK);
        topTable.add(titleLabel).n();
    }

    @EventHandler
    public void onLevelChangeEvent(LevelChangeEvent levelChangeEvent) {
        // Every panel gets the new level; nothing is filtered here.
        for (ObjectMap.Entry<String, ResearchPermitPanel> entry : getItemsMap()) {
            entry.value.onLevelChanged(levelChangeEvent.getLevel());
        }
    }

    @EventHandler
    public void onOfficePaperChangeEvent(OfficePaperChangeEvent event) {
        // Every panel receives the changed item id, whatever research it shows.
        for (ObjectMap.Entry<String, ResearchPermitPanel> entry : getItemsMap()) {
            entry.value.onRefresh(event.getItemId());
        }

    }
}
