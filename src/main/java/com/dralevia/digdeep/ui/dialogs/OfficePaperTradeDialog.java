/*
 * Builds a three-tab dialog for buying, selling and exchanging office papers. The constructor
 * fills three sorted scroll lists from the game data's paper map and wires each tab button to a
 * method that clears every tab's selection, selects its own, swaps its list into the one shared
 * content table and scrolls to that list's first key. The exchange list only holds papers that
 * player data reports as upgradable when the dialog is built. As an observer it passes crystal and
 * paper change events to the list widgets. show() always opens on the buy tab and refreshes the
 * buy and sell widgets.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.data.gamedata.OfficePaperData;
import com.dralevia.digdeep.events.CrystalsChangeEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.OfficePaperChangeEvent;
import com.dralevia.digdeep.ui.buttons.SelectableButton;
import com.dralevia.digdeep.ui.widgets.OfficePaperBuyWidget;
import com.dralevia.digdeep.ui.widgets.OfficePaperRow;
import com.dralevia.digdeep.ui.widgets.OfficePaperSellWidget;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.reward.ButtonFactory;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.TextColor;
import app.locale.LocalizationKey;
import ui.selector.ScrollList;
import ui.selector.SortStage;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.Comparator;

public class OfficePaperTradeDialog extends BaseDialog implements IObserver, SaveDialogMarker {

    /**
     * Holds all three tab buttons so each tab method can deselect every tab before selecting its
     * own, which keeps exactly one tab highlighted.
     */
    private final Array<SelectableButton> checkBoxTextButtons;
    private final SelectableButton buyPapersTabButton;
    private final SelectableButton sellPapersTabButton;
    private final SelectableButton exchangePapersTabButton;

    /**
     * Shared container whose single child is swapped on each tab switch, so only one list is on
     * screen at a time.
     */
    private final Table mainContentWrapperTable;

    private final ScrollList<String, OfficePaperBuyWidget> papersPurchaseListTable;
    private final ScrollList<String, OfficePaperSellWidget> papersSellListTable;
    private final ScrollList<String, OfficePaperRow> papersExchangeListTable;

    public OfficePaperTradeDialog() {
        // Registered in the constructor, so the dialog keeps receiving events from creation
        // onward, not only while it is shown.
        EventManager.getInstance().registerObserver(this);

        checkBoxTextButtons = new Array<>();

        buyPapersTabButton = ButtonFactory.createLabelButton(LocalizationKey.BUY, LabelFactory.FontSize.SIZE_40, TextColor.BONE);
        sellPapersTabButton = ButtonFactory.createLabelButton(LocalizationKey.WAREHOUSE_ITEM_SELL, LabelFactory.FontSize.SIZE_40, TextColor.BONE);
        exchangePapersTabButton = ButtonFactory.createLabelButton(LocalizationKey.COMMON_EXCHANGE, LabelFactory.FontSize.SIZE_40, TextColor.BONE);

        checkBoxTextButtons.addAll(new SelectableButton[]{buyPapersTabButton, sellPapersTabButton, exchangePapersTabButton});

        mainContentWrapperTable = new BackgroundTable();

        // sorts by rarity first, then by id
        Comparator<String> comparator = (o1, o2) -> {
            // Looks up both ids in game data and compares rarity levels. For example, a level 1
            // paper sorts before a level 3 one, and two papers at the same level fall back to
            // String order of their ids, so "a2" comes before "b1". Each comparison does four
            // lookups through GameApp.
            int rarityComparator = Integer.compare(GameApp.getInstance().getGameData().getOfficePaperByID(o1).getRarity().getLevel(),
                    GameApp.getInstance().getGameData().getOfficePaperByID(o2).getRarity().getLevel());

            if (rarityComparator == 0) {
                return o1.compareTo(o2);
            }

            return rarityComparator;
        };

        papersPurchaseListTable = new ScrollList<>();
        papersPurchaseListTable.setPaddingLeft(17);
        // The same comparator is given to all three lists, so every tab shows papers in the same
        // order.
        papersPurchaseListTable.addStage(new SortStage<>(comparator));

        papersSellListTable = new ScrollList<>();
        papersSellListTable.setPaddingLeft(17);
        papersSellListTable.addStage(new SortStage<>(comparator));

        papersExchangeListTable = new ScrollList<>();
        papersExchangeListTable.setPaddingLeft(17);
        papersExchangeListTable.addStage(new SortStage<>(comparator));


        // Every paper in game data gets a buy widget and a sell widget under the same key as the
        // map entry.
        for (ObjectMap.Entry<String, OfficePaperData> entry : GameApp.getInstance().getGameData().getOfficePapersMap()) {
            papersPurchaseListTable.put(entry.key, new OfficePaperBuyWidget(entry.value));
            papersSellListTable.put(entry.key, new OfficePaperSellWidget(entry.value));

            // Upgradability is checked only here, so this class never adds or removes exchange
            // rows later when player data changes.
            if (GameApp.getInstance().getPlayerData().isOfficePaperUpgradable(entry.value.getId())) {
                papersExchangeListTable.put(entry.key, new OfficePaperRow(entry.value));
            }
        }


        buyPapersTabButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Calling super keeps ClickListener's own press and click tracking before the tab
                // switch.
                super.clicked(event, x, y);

                showBuyTab();
            }
        });

        sellPapersTabButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                showSellTab();
            }
        });

        exchangePapersTabButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                showExchangeTab();
            }
        });


        Label tradeTitle = LabelFactory.createFormattedLabel(LocalizationKey.TRADE_LICENSES, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        tradeTitle.setAlignment(Align.center);

        Table tabBar = new BackgroundTable();
        tabBar.setBackground(FontFactory.getFontWithColor("ui-white-squircle-16", ColorPalette.UMBER));
        tabBar.defaults().width(300f).growY().pad(5, 10, 5, 10);
        tabBar.add(buyPapersTabButton, sellPapersTabButton, exchangePapersTabButton);


        // The title, the tab bar and then the content wrapper are stacked from the top. Only the
        // content wrapper grows in both directions, so the lists take whatever height is left.
        top();
        add(tradeTitle).growX().pad(63, 150, 20, 150).row();
        add(tabBar).growX().height(95).pad(20, 50, 0, 50).row();
        add(mainContentWrapperTable).grow().pad(20, 120, 50, 120);

        setPrefSize(1241, 1212);
        setupSmallDialog();
    }

    private void showBuyTab() {
        for (SelectableButton button : checkBoxTextButtons) {
            button.setSelected(false);
        }

        buyPapersTabButton.setSelected(true);

        // Without clearing, add would append another cell and the previous list would stay beside
        // the new one.
        mainContentWrapperTable.clearChildren();

        mainContentWrapperTable.add(papersPurchaseListTable).grow();

        // Scrolling to the first key on every switch means a tab never keeps its earlier scroll
        // position.
        papersPurchaseListTable.scrollToKey(papersPurchaseListTable.getFirstKey());
    }

    private void showExchangeTab() {
        for (SelectableButton button : checkBoxTextButtons) {
            button.setSelected(false);
        }

        exchangePapersTabButton.setSelected(true);

        mainContentWrapperTable.clearChildren();

        mainContentWrapperTable.add(papersExchangeListTable).grow();

        papersExchangeListTable.scrollToKey(papersExchangeListTable.getFirstKey());
    }

    private void showSellTab() {
        for (SelectableButton button : checkBoxTextButtons) {
            button.setSelected(false);
        }

        sellPapersTabButton.setSelected(true);

        mainContentWrapperTable.clearChildren();

        mainContentWrapperTable.add(papersSellListTable).grow();

        papersSellListTable.scrollToKey(papersSellListTable.getFirstKey());
    }


    /**
     * Crystal changes only matter for buying and exchanging, so sell widgets are not touched. Buy
     * widgets recheck availability, and exchange rows receive the event itself.
     */
    @EventHandler
    public void onCrystalChange(CrystalsChangeEvent event) {
        for (ObjectMap.Entry<String, OfficePaperBuyWidget> entry : papersPurchaseListTable.getMap()) {
            entry.value.refreshAvailability();
        }

        for (ObjectMap.Entry<String, OfficePaperRow> entry : papersExchangeListTable.getMap()) {
            entry.value.onCrystalChange(event);
        }
    }

    /**
     * Paper amount changes go to the sell and exchange widgets. Buy widgets are not updated here.
     */
    @EventHandler
    public void onOfficePaperChangeEvent(OfficePaperChangeEvent event) {
        for (ObjectMap.Entry<String, OfficePaperSellWidget> entry : papersSellListTable.getMap()) {
            entry.value.onOfficePaperChangeEvent(event);
        }

        for (ObjectMap.Entry<String, OfficePaperRow> entry : papersExchangeListTable.getMap()) {
            entry.value.onOfficePaperChangeEvent(event);
        }
    }

    @Override
    public void show() {
        super.show();

        // The buy tab is selected after super.show(), so each opening starts on buying regardless
        // of the last tab used.
        showBuyTab();

        // Buy availability is refreshed on every show, so crystal changes that reached the widgets
        // only as events are rechecked here as well.
        for (ObjectMap.Entry<String, OfficePaperBuyWidget> entry : papersPurchaseListTable.getMap()) {
            entry.value.refreshAvailability();
        }

        for (ObjectMap.Entry<String, OfficePaperSellWidget> entry : papersSellListTable.getMap()) {
            entry.value.onShow();
        }
    }
}
