/*
 * Lets the player pick a master of one type from a grid of master cards, and upgrade masters from
 * those cards. The cards sit in a sortable, filterable table: the filter keeps only masters whose
 * type matches the type field, and comparators put unlocked masters before locked ones and then
 * order by rarity or by level. show(type, callback, assigned) must run before a card is chosen,
 * because it sets the type the filter reads and the controller callback that chooseMasterCallback
 * forwards to. Registering as an observer lets card-change events update unlock state and progress
 * while the dialog exists.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.GameContext;
import com.dralevia.digdeep.assets.DrawableProvider;
import com.dralevia.digdeep.utils.widgets.SortTab;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.MasterCardChangeEvent;
import com.dralevia.digdeep.fonts.FontManager;
import com.dralevia.digdeep.ui.widgets.MasterCardWidget;
import com.dralevia.digdeep.utils.ButtonFactory;
import com.dralevia.digdeep.utils.LabelFactory;
import com.dralevia.digdeep.utils.ProgressBarFactory;
import com.dralevia.digdeep.utils.TextColor;

import java.util.Comparator;

public class MastersDialog extends Dialog implements IObserver {

    final int prefWidth = 2154;
    final int prefHeight = 1321;

    /**
     * Holds one card widget per master ID. Every master in game data is added, and the filter
     * hides those of other types.
     */
    private final com.dralevia.digdeep.utils.ResearchTable<String, MasterCardWidget> mastersSortableListTable;
    private final Table topTable;
    private final Table sideTable;
    private final MasterSelectionCallback chooseMasterCallback;


    /**
     * Read by the filter on each refresh. It is null until show is first called.
     */
    private MasterData.Type type;
    private MasterSelectionCallback chooseMasterForControllerCallback;
    /**
     * ID of the master assigned when the dialog was last shown. It may be null, meaning nothing
     * was assigned.
     */
    private String currentAssignedMaster;

    public MastersDialog() {
        EventManager.getInstance().registerObserver(this);
        setPrefSize(prefWidth, prefHeight);
        setBackground(DrawableProvider.getDrawable("ui-dialog-background"));

        topTable = new Table();
        sideTable = new Table();
        mastersSortableListTable = new com.dralevia.digdeep.utils.ResearchTable<>(6);

        mastersSortableListTable.setSortOrder(com.dralevia.digdeep.utils.ResearchTable.SortOrder.DESCENDING);
        mastersSortableListTable.setPadding(5);

        // only show masters of the type currently being chosen
        mastersSortableListTable.setFilter(new com.dralevia.digdeep.utils.ListFilter.FilterCallback<String>() {
            @Override
            public boolean accept(String item) {
                MasterData data = GameContext.get().getGameData().getMasterByID(item);

                return type == data.getType();
            }

        });

        // unlocked masters first, then by rarity
        mastersSortableListTable.setComparator(new Comparator<String>() {
            @Override
            public int compare(String master1, String master2) {
                boolean isUnlocked1 = GameContext.get().getPlayerData().isMasterUnlocked(master1);
                boolean isUnlocked2 = GameContext.get().getPlayerData().isMasterUnlocked(master2);
                // The arguments are swapped so that unlocked sorts first: if only master1 is
                // unlocked, Boolean.compare(false, true) returns -1.
                int locked = Boolean.compare(isUnlocked2, isUnlocked1);
                if (locked != 0) {
                    return locked;
                }

                if (isUnlocked1 && isUnlocked2) {
                    MasterData master1Data = GameContext.get().getGameData().getMasterByID(master1);
                    MasterData master2Data = GameContext.get().getGameData().getMasterByID(master2);

                    // Rarity is compared only when both masters are unlocked. Two locked masters
                    // compare equal.
                    return Integer.compare(master1Data.getRarity().getOrder(), master2Data.getRarity().getOrder());
                }

                return 0;
            }
        });

        chooseMasterCallback = new MasterSelectionCallback() {
            @Override
            public void onMasterChosen(String masterId) {
                // Forwards the choice first, then clears the assigned mark on the previously
                // assigned card, then closes. The new card's assigned mark is set by
                // updateMasterTable on the next show.
                chooseMasterForControllerCallback.onMasterChosen(masterId);

                if (currentAssignedMaster != null) {
                    mastersSortableListTable.getWidget(currentAssignedMaster).setAssigned(false);
                }
                hide();
            }

            @Override
            public void onMasterUpgraded(String masterID) {
                MasterData masterData = GameContext.get().getGameData().getMasterByID(masterID);
                // The level is raised before hasNextLevel runs, so the check sees the new level.
                // For example, with 5 levels, a new level of 3 gives 3+1<5 and shows progress,
                // while a new level of 4 gives 5<5, which is false, and shows max level.
                GameContext.get().getPlayerData().upgradeMasterLevel(masterID);

                if (hasNextLevel(masterData)) {
                    mastersSortableListTable.getWidget(masterID).setNextLevelProgress(
                        GameContext.get().getPlayerData().getMaster(masterID)
                    );
                } else {
                    mastersSortableListTable.getWidget(masterID).setMaxLevel(GameContext.get().getPlayerData().getMaster(masterID).getLevel());
                }
            }

            @Override
            public void onMasterHighlighted(String masterId) {
                chooseMasterForControllerCallback.onMasterHighlighted(masterId);
            }
        };


        initTopTable();
        initSideTable();
        initMastersTable();

        addCloseBtn();
    }

    private void initMastersTable() {
        // Cell padding in the order top, left, bottom, right.
        add(mastersSortableListTable).expand().pad(138, 114, 102, 122);

        Array<MasterData> mastersList = GameContext.get().getGameData().getMastersList();
        for (MasterData masterData : mastersList) {
            MasterCardWidget masterCard = ProgressBarFactory.createMasterCard(masterData);

            mastersSortableListTable.addItem(masterData.getId(), masterCard);

            // Each card starts locked or unlocked according to player data. Unlocked cards also
            // show either progress toward the next level or their max level.
            if (GameContext.get().getPlayerData().isMasterUnlocked(masterData.getId())) {
                masterCard.setUnlocked();

                if (hasNextLevel(masterData)) {
                    masterCard.setNextLevelProgress(
                        GameContext.get().getPlayerData().getMaster(masterData.getId())
                    );
                } else {
                    masterCard.setMaxLevel(GameContext.get().getPlayerData().getMaster(masterData.getId()).getLevel());
                }
            } else {
                masterCard.setLocked();
            }

            masterCard.setChooseCallback(chooseMasterCallback);
        }
    }

    private void initSideTable() {
        // Placed at absolute coordinates inside the dialog, not through the dialog's cell layout.
        sideTable.setPosition(2089, 825);
        sideTable.setSize(199, 329);
        addActor(sideTable);

        SortTab levelTab = ButtonFactory.createTab(com.dralevia.digdeep.localization.TextKey.DIALOG_MASTERS_SORTING_LEVEL);
        SortTab rarityTab = ButtonFactory.createTab(com.dralevia.digdeep.localization.TextKey.DIALOG_MASTERS_SORTING_RARITY);


        Comparator<String> levelComparator = new Comparator<String>() {
            @Override
            public int compare(String master1, String master2) {
                boolean isUnlocked1 = GameContext.get().getPlayerData().isMasterUnlocked(master1);
                boolean isUnlocked2 = GameContext.get().getPlayerData().isMasterUnlocked(master2);
                int locked = Boolean.compare(isUnlocked2, isUnlocked1);
                if (locked != 0) {
                    return locked;
                }

                // The sort direction is read from the tab each time compare runs, so a change in
                // the tab's direction takes effect on the next refresh. It applies only to the
                // level comparison, after the unlocked-first step.
                int direction = levelTab.isSortAscending() ? 1 : -1;

                if (isUnlocked1 && isUnlocked2) {
                    return Integer.compare(GameContext.get().getPlayerData().getMaster(master1).getLevel(), GameContext.get().getPlayerData().getMaster(master2).getLevel()) * direction;
                }

                return 0;
            }
        };

        Comparator<String> rarityComparator = new Comparator<String>() {
            @Override
            public int compare(String master1, String master2) {
                // As with the level comparator, the direction flips only the rarity comparison.
                // Unlocked masters still come before locked ones whatever the direction.
                int direction = rarityTab.isSortAscending() ? 1 : -1;

                boolean isUnlocked1 = GameContext.get().getPlayerData().isMasterUnlocked(master1);
                boolean isUnlocked2 = GameContext.get().getPlayerData().isMasterUnlocked(master2);
                int locked = Boolean.compare(isUnlocked2, isUnlocked1);
                if (locked != 0) {
                    return locked;
                }

                if (isUnlocked1 && isUnlocked2) {
                    MasterData master1Data = GameContext.get().getGameData().getMasterByID(master1);
                    MasterData master2Data = GameContext.get().getGameData().getMasterByID(master2);

                    return Integer.compare(master1Data.getRarity().getOrder(), master2Data.getRarity().getOrder()) * direction;
                }

                return 0;
            }
        };

        levelTab.setBackground(DrawableProvider.getDrawable("ui-dialog-tab-background"));
        rarityTab.setBackground(DrawableProvider.getDrawable("ui-dialog-tab-background"));

        levelTab.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Swaps the table's comparator and calls refresh to re-sort. Both tabs post the
                // same global analytics event.
                levelTab.uncheck();
                rarityTab.check();

                mastersSortableListTable.setComparator(levelComparator);
                mastersSortableListTable.refresh();

                GameContext.get().getAnalytics().postGlobalEvent(1432588725L);
            }
        });

        rarityTab.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                levelTab.check();
                rarityTab.uncheck();

                mastersSortableListTable.setComparator(rarityComparator);
                mastersSortableListTable.refresh();

                GameContext.get().getAnalytics().postGlobalEvent(1432588725L);
            }
        });

        sideTable.add(levelTab).size(199, 147).padBottom(35).row();
        sideTable.add(rarityTab).size(199, 147);

    }

    private void initTopTable() {
        // Placed absolutely like the side table, near the top edge of the dialog.
        topTable.setPosition(592, 1254.5F);
        topTable.setSize(970, 133);
        addActor(topTable);

        topTable.setBackground(DrawableProvider.getDrawable("ui-dialog-header"));

        Table textTable = new Table();
        Label titleText = LabelFactory.createLabel(com.dralevia.digdeep.localization.TextKey.DIALOG_MASTERS_TITLE, LabelFactory.FontSize.SIZE_60,
            FontManager.FontStyle.BOLD, TextColor.JASMINE);

        titleText.setAlignment(Align.center);
        textTable.add(titleText).expandX();

        topTable.add(textTable).size(660, 58).fill();
    }

    /**
     * Resets the state of every card, including cards hidden by the filter. Unlocked cards get
     * their level display refreshed and are highlighted only if they are the assigned master.
     * Every card's assigned flag is set from the ID comparison, so a null ID leaves all of them
     * unassigned.
     */
    private void updateMasterTable(String assignedMasterID) {
        for (String masterID : mastersSortableListTable.getItems().keys()) {
            MasterCardWidget masterCardWidget = mastersSortableListTable.getWidget(masterID);

            if (GameContext.get().getPlayerData().isMasterUnlocked(masterID)) {
                masterCardWidget.setUnlocked();
                if (hasNextLevel(GameContext.get().getGameData().getMasterByID(masterID))) {
                    masterCardWidget.setNextLevelProgress(
                        GameContext.get().getPlayerData().getMaster(masterID)
                    );
                } else {
                    masterCardWidget.setMaxLevel(GameContext.get().getPlayerData().getMaster(masterID).getLevel());
                }

                masterCardWidget.setHighlighted(masterID.equals(assignedMasterID));
            }

            if (assignedMasterID != null) {
                // String.equals returns false for null, so this branch and the else branch give
                // the same result when assignedMasterID is null.
                masterCardWidget.setAssigned(masterID.equals(assignedMasterID));
            } else {
                masterCardWidget.setAssigned(false);
            }
        }
    }

    /**
     * Returns true for a locked master without looking at its levels. For an unlocked master it
     * returns true only while level + 1 is less than the number of defined levels.
     */
    public boolean hasNextLevel(MasterData masterData) {
        if (GameContext.get().getPlayerData().isMasterUnlocked(masterData.getId())) {
            int maxLevel = masterData.getLevels().size;
            return GameContext.get().getPlayerData().getMaster(masterData.getId()).getLevel() + 1 < maxLevel;
        }
        return true;
    }

    /**
     * Calls highlight on every card, including cards the filter currently hides.
     */
    public void highlightAssignButtons() {
        for (ObjectMap.Entry<String, MasterCardWidget> widgetEntry : mastersSortableListTable.getItems()) {
            widgetEntry.value.highlight();
        }
    }

    @EventHandler
    public void onMasterCardChangeEvent(MasterCardChangeEvent event) {
        MasterData masterData = GameContext.get().getGameData().getMasterByID(event.getMasterId());

        // Marks the card unlocked and sets its progress from the event's final amount and the
        // player's current level. The table is not re-sorted here, so the order changes only on
        // the next refresh.
        mastersSortableListTable.getWidget(masterData.getId()).setUnlocked();

        int level = GameContext.get().getPlayerData().getMaster(event.getMasterId()).getLevel();

        mastersSortableListTable.getWidget(masterData.getId()).setProgress(event.getFinalAmount(), level);
    }

    public void show(MasterData.Type type, MasterSelectionCallback chooseMasterForControllerCallback, String assignedMaster) {
        // Fields are set after super.show(). updateMasterTable and refresh then run with the new
        // type and assigned master, so the filter and the card states match this call.
        super.show();

        this.type = type;
        this.chooseMasterForControllerCallback = chooseMasterForControllerCallback;
        this.currentAssignedMaster = assignedMaster;

        updateMasterTable(assignedMaster);
        mastersSortableListTable.refresh();
    }

    public void unassignAllMasters() {
        // Clears the assigned flag on every card and re-sorts. The currentAssignedMaster field is
        // left as it was.
        for (String masterId : mastersSortableListTable.getItems().keys()) {
            mastersSortableListTable.getWidget(masterId).setAssigned(false);
        }
        mastersSortableListTable.refresh();
    }

    /**
     * Implemented by the dialog's own chooseMasterCallback, which is handed to every card, and
     * also by the controller passed to show. The dialog forwards onMasterChosen and
     * onMasterHighlighted to the controller but handles onMasterUpgraded itself.
     */
    public interface MasterSelectionCallback {
        void onMasterChosen(String masterID);
        void onMasterUpgraded(String masterID);
        void onMasterHighlighted(String masterId);
    }

}
