/*
 * A horizontally scrolling card picker for assigning a master to one building slot. The
 * constructor caches a card for each unlocked master, and unlock events add more cards later. show
 * records the building, slot, assigned master and focus set, then updateMasterTable rebuilds the
 * visible row from the cache. In game mode the row is sorted by a seniority simulation; in the
 * other mode it is taken from the LTE manager's list. Each card reports choices through
 * chooseMasterCallback, which forwards them to the caller's callback and then hides the dialog or
 * refreshes the row.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.MasterCardUnlockEvent;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.masters.SkillManager;
import com.dralevia.digdeep.ui.buttons.GetMoreCardsButton;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import app.assets.GameResourceManager;
import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import app.locale.LocalizationKey;
import app.welvavan.MasterCard;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;
import app.reward.WidgetFactory;

import java.util.Set;

public class ManagerAssignDialog extends BaseDialog implements IObserver, SaveDialogMarker {

    private final Table managersScrollPaneContentTable;
    private final ScrollPane managersScrollPane;
    private final Table scrollPaneWrapperTable;
    /**
     * Holds one card per master id, reused across shows. Entries are added only for unlocked
     * masters, in the constructor and in onMasterCardUnlock.
     */
    private final ObjectMap<String, MasterCard> managersCache;
    private final AutoFitLabel assignManagerLabel;
    private final AutoFitLabel noManagerUnlockedLabel;
    /**
     * Wraps the caller's callback passed to show: it forwards each action first, then updates this
     * dialog's own state.
     */
    private final ListEntryActions chooseMasterCallback;
    private final GetMoreCardsButton moreCardsButton;
    private final Table topTable;
    private String buildingId;
    private int slotIndex;

    public ManagerAssignDialog(Array<MasterData> masterList) {
        EventManager.getInstance().registerObserver(this);
        setPrefSize(2191, 1100);
        top();

        managersCache = new ObjectMap<>();

        setBackground(FontFactory.getFont("ui-small-dialog-background"));

        managersScrollPaneContentTable = new BackgroundTable();
        managersScrollPaneContentTable.top().left();
        managersScrollPane = new ScrollPane(managersScrollPaneContentTable);
        // Disables vertical scrolling only, so the cards scroll sideways in one row.
        managersScrollPane.setScrollingDisabled(false, true);

        scrollPaneWrapperTable = new Table();
        scrollPaneWrapperTable.add(managersScrollPane).grow();

        managersScrollPaneContentTable.left();

        assignManagerLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.BONE);

        assignManagerLabel.setAlignment(Align.center);
        assignManagerLabel.setTouchable(Touchable.disabled);


        // used when there is no card unlocked
        noManagerUnlockedLabel = LabelFactory.createFormattedLabel(LocalizationKey.NO_UNLOCKED_MANAGERS, LabelFactory.FontSize.SIZE_70, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        noManagerUnlockedLabel.setAlignment(Align.center);

        chooseMasterCallback = new ListEntryActions() {
            @Override
            public void addItem(String id) {
                chooseMasterForControllerCallback.addItem(id);
                // Before hiding, clears remove mode from the card of the master that was assigned
                // until now, so it shows as assignable next time.
                if (currentAssignedMaster != null) {
                    managersCache.get(currentAssignedMaster).setRemoveMode(false);
                }

                ManagerAssignDialog.this.hide();
            }

            @Override
            public void updateItem(String id) {

                chooseMasterForControllerCallback.updateItem(id);
                // After an update the row is rebuilt with the stored assigned master and focus
                // set.
                updateMasterTable(currentAssignedMaster, from);
            }

            @Override
            public void remove(String id) {


                chooseMasterForControllerCallback.remove(id);
            }


        };


        topTable = new Table();
        add(topTable).growX().padTop(70).row();

        moreCardsButton = new GetMoreCardsButton();

        moreCardsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                ManagerAssignDialog.this.hide();
            }
        });

        // Clicking the button only hides the dialog here; any other effect comes from
        // GetMoreCardsButton itself.
        GameApp.getInstance().getInteractionManager().registerClickableUIElement(moreCardsButton);


        initMastersTable(masterList);

        setCloseButtonOffset(65);

        addCloseBtn();
    }

    /**
     * The scroll area goes in the row after topTable. Masters that are locked now get no card;
     * onMasterCardUnlock adds them later.
     */
    private void initMastersTable(Array<MasterData> masterList) {

        add(scrollPaneWrapperTable).grow().pad(23, 77, 44, 122);

        for (MasterData masterData : masterList) {
            String id = masterData.getId();
            if (isMasterUnlocked(id)) {
                MasterCard masterCard = WidgetFactory.createMasterDataWidget(masterData);
                managersCache.put(masterData.getId(), masterCard);
            }

        }
    }

    /**
     * An empty cache shows the no-managers label instead of cards. Every id in the list must have
     * a cached card, because the lookup result is used without a null check.
     */
    private void updateMasterTable(String currentAssistantMaster, Set<String> from) {
        this.from = from;
        managersScrollPaneContentTable.clearChildren();

        if (managersCache.size == 0) {
            managersScrollPaneContentTable.add(noManagerUnlockedLabel).grow().padLeft(80).padBottom(200);
            return;
        }

        Array<String> masterIdList = new Array<>();
        if (GameApp.getInstance().getNavigationManager().getGameMode() == GameMode.GAME) {
            // rearrange on seniority impact
            if (currentAssistantMaster != null) {
                masterIdList.add(currentAssistantMaster);
            }

            // The simulation uses the buildingId and slotIndex that show stores before it rebuilds
            // the row.
            Array<SkillManager.MasterMultiplier> masterMultipliers = GameApp.getInstance().getSkillManager().generateBuildingSlotSimulationSeniorityResult(buildingId, slotIndex);
            for (SkillManager.MasterMultiplier masterMultiplier : masterMultipliers) {
                if(masterMultiplier.masterId.equals(currentAssistantMaster)) continue;
                masterIdList.add(masterMultiplier.masterId);
            }
        } else {
            masterIdList.clear();
            masterIdList.addAll(GameApp.getInstance().getLteManager().getMasters());
        }

        for (String masterId : masterIdList) {
            MasterCard masterCard = managersCache.get(masterId);
            if(currentAssistantMaster != null) {
                // Only the currently assigned master's card is in remove mode; every other card
                // offers assignment.
                masterCard.setRemoveMode(masterId.equals(currentAssistantMaster));
            } else {
                masterCard.setRemoveMode(false);
            }

            managersScrollPaneContentTable.add(masterCard).padRight(33);

            masterCard.refreshManagerView();
            masterCard.show();

            MasterData masterDataById = getMasterDataById(masterId);
            // A card is highlighted when its master's primary focus is in the set or equals "all".
            boolean highlight = from.contains(masterDataById.getType().getPrimaryFocus()) || masterDataById.getType().getPrimaryFocus().equals("all");
            masterCard.setHighlighted(highlight);



            masterCard.setAssignDialog(chooseMasterCallback);
        }
    }

    protected MasterData getMasterDataById(String masterId) {
        return GameApp.getInstance().getGameData().getMasterByID(masterId);
    }

    protected boolean isMasterUnlocked(String masterId) {
        return GameApp.getInstance().getPlayerData().isMasterUnlocked(masterId);
    }

    public NotificationTextButton getAssignButton(String id) {
        if (managersCache.get(id) == null) return null;
        return managersCache.get(id).getAssignButton();
    }

    /**
     * Returns the button of whichever entry iteration yields first. ObjectMap does not keep
     * insertion order, so this is not the first card shown, or null when nothing is cached.
     */
    public NotificationTextButton getFirstAssignButton() {
        for (ObjectMap.Entry<String, MasterCard> entry : managersCache) {
            return entry.value.getAssignButton();
        }
        return null;
    }

    public void highlightAssignButtons() {
        for (ObjectMap.Entry<String, MasterCard> entry : managersCache) {
            entry.value.animateButton();
        }
    }

    @EventHandler
    public void onMasterCardUnlock(MasterCardUnlockEvent event) {
        // A new card replaces any cached card for the same id. Ids unknown to the game data are
        // ignored.
        MasterData master = getMasterDataById(event.getMasterId());
        if (master != null) {
            MasterCard masterCard = WidgetFactory.createMasterDataWidget(master);
            managersCache.put(event.getMasterId(), masterCard);
        }
    }


    /**
     * Set by show (and by updateMasterTable) and read by chooseMasterCallback, so the callback
     * only works after show has been called.
     */
    private Set<String> from;
    private ListEntryActions chooseMasterForControllerCallback;
    private String currentAssignedMaster;

    public void show(ListEntryActions chooseMasterForControllerCallback, String currentAssignedMaster, Set<String> from, String buildingId, int slotIndex) {
        // The building and slot are stored before anything else, because updateMasterTable at the
        // end uses them for the seniority simulation.
        this.buildingId = buildingId;
        this.slotIndex = slotIndex;
        super.show();
        // Scrolls back to the left end each time the dialog opens.
        managersScrollPane.scrollTo(0, 0, 0, 0);
        this.chooseMasterForControllerCallback = chooseMasterForControllerCallback;
        this.currentAssignedMaster = currentAssignedMaster;

        assignManagerLabel.setTextKey(LocalizationKey.MANAGER_ASSIGN);

        topTable.clearChildren();

        // The more-cards button is shown only from player level 7 in game mode. The label's right
        // pad equals the button width plus its 80-pixel left pad, so the title stays centred
        // across the full width.
        if (GameApp.getInstance().getPlayerData().getLevel() >= 7 && GameApp.getInstance().getNavigationManager().getGameMode() == GameMode.GAME) {
            topTable.add(moreCardsButton).minWidth(506).maxWidth(700).padLeft(80);
            topTable.add(assignManagerLabel).growX().padRight(moreCardsButton.getPrefWidth() + 80);
        } else {
            topTable.add(assignManagerLabel).growX();
        }

        updateMasterTable(currentAssignedMaster, from);
    }
}
