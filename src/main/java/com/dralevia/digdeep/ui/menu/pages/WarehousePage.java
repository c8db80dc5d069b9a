/*
 * Shows the player's warehouse as a scrollable grid of material widgets beside a seller widget,
 * with four toggle buttons that narrow the grid by material tag. The constructor builds the layout
 * and creates the filter buttons. It then copies the player's warehouse counts into localWarehouse
 * and creates one widget per stored material. Event handlers keep that copy and the widgets in
 * step with warehouse changes, simulator runs and level-ups. A filter click flips a bit in filter,
 * filtersChange derives the four flags and rebuilds the list, and selection moves to the current
 * item or the first visible one.
 */
package com.dralevia.digdeep.ui.menu.pages;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.Array;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.SimulatorFinishEvent;
import com.dralevia.digdeep.events.WarehouseChangeEvent;
import com.dralevia.digdeep.events.WarehouseItemSelectEvent;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.firebase.LevelChangeEvent;
import com.dralevia.digdeep.ui.buttons.SelectableButton;
import com.dralevia.digdeep.ui.menu.MenuPage;
import com.dralevia.digdeep.ui.widgets.warehouse.WarehouseItemSellerWidget;
import com.dralevia.digdeep.ui.widgets.warehouse.RecipeWidget;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.ItemTags;

import app.context.GameApp;
import app.reward.ButtonFactory;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.TextColor;
import app.reward.WidgetFactory;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import app.locale.LocalizationKey;
import ui.selector.FilteredStage;
import ui.selector.ScrollList;

public class WarehousePage extends MenuPage {

    /**
     * Keyed by material id; entries exist only once initWarehouseItems puts a widget for them, and
     * filter(String) decides which are visible.
     */
    private final ScrollList<String, RecipeWidget> warehouseItemsTable;
    private final Table materialsWrapperTable;
    private final Table sellerWidgetWrapperTable;
    private final Table filterTable;
    private final WarehouseItemSellerWidget warehouseItemSellerWidget;
    /**
     * Copy of the player's warehouse counts by material id; onWarehouseChange uses it to tell a
     * material seen for the first time from one already known.
     */
    private final ObjectIntMap<String> localWarehouse;

    /**
     * selectWarehouseItemWidget shifts the current widget into this field and deselects it before
     * selecting the new one.
     */
    private RecipeWidget prevSelectedItem;
    private RecipeWidget currentSelectedItem;

    /**
     * Derived from the filter bitmask by filtersChange; filter(String) reads these flags rather
     * than the mask.
     */
    boolean isFactoryA;
    boolean isFactoryB;
    boolean isFactoryC;
    boolean isRaw;

    /**
     * One-shot request set through setSellHelperFlag and cleared by the next show() after it asks
     * the helper manager for the sell-button help.
     */
    private boolean sellButtonHellperFlag;

    /**
     * Bit values 2, 4, 8 and 16 toggled with XOR; enabling raw then factory B gives 2 ^ 8 = 10,
     * and clicking raw again leaves 8.
     */
    final private int RAW = 1 << 1;
    final private int FACTORY_A = 1 << 2;
    final private int FACTORY_B = 1 << 3;
    final private int FACTORY_C = 1 << 4;
    /**
     * Bitmask of active filter buttons; 0 means none is active.
     */
    private int filter = 0;

    private SelectableButton rawTB, factoryATB, factoryBTB, factoryCTB;

    public WarehousePage() {

        pageTopWidget.setTitle(getTitle());

        warehouseItemsTable = new ScrollList<>();
        localWarehouse = new ObjectIntMap<>();

        Array<String> materialIds = new Array<>();
        Array<MaterialData> materials = GameApp.getInstance().getGameData().getMaterialsList();
        for (MaterialData material : materials) {
            materialIds.add(material.getId());
        }

        // The stage is built from every material id in the game data's materials list.
        warehouseItemsTable.addStage(new FilteredStage<>(materialIds));
        warehouseItemsTable.setLayoutPending(true);

        filterTable = new Table();
        materialsWrapperTable = new Table();
        sellerWidgetWrapperTable = new Table();

        materialsWrapperTable.left();
        materialsWrapperTable.add(filterTable).height(94f).growX().left().pad(115f, 250f, 36f, 30f).row();
        filterTable.left();
        filterTable.setBackground(FontFactory.getFontWithColor("ui-white-squircle-16", ColorPalette.UMBER));
        materialsWrapperTable.add(warehouseItemsTable).grow().pad(0, 100, 65, 0);
        add(materialsWrapperTable).grow();
        add(sellerWidgetWrapperTable).width(684f).growY().padRight(90f);

        // The callback credits the coins the seller widget reports to the player, tagged with the
        // warehouse origin and the widget's source string.
        warehouseItemSellerWidget = WidgetFactory.createWarehouseItemSeller(GameApp.getInstance().getPlayerData().getWarehouse(), new WarehouseItemSellerWidget.CoinEarnCallback() {
            @Override
            public void onCoinsEarned(long coins, String source) {
                GameApp.getInstance().getPlayerData().addCoins(coins, OriginType.warehouse, source);
            }
        });

        sellerWidgetWrapperTable.left();
        sellerWidgetWrapperTable.add(warehouseItemSellerWidget).grow().pad(459, 0, 60, 0);


        // The list asks filter(String) whether each material id is shown.
        warehouseItemsTable.setKeyFilter((s) -> {
            return filter(s);
        });

        // Must run before the setSelected calls below, since it creates the four buttons; until
        // then rawTB and the others are null.
        initTagsFilter();

        // Copied before initWarehouseItems, which iterates only localWarehouse's keys.
        localWarehouse.putAll(GameApp.getInstance().getPlayerData().getWarehouse().getMaterials());
        initWarehouseItems();

        rawTB.setSelected(false);
        factoryATB.setSelected(false);
        factoryBTB.setSelected(false);
        factoryCTB.setSelected(false);

        addDecor(Align.topLeft, Align.bottomRight);
    }

    /**
     * Clears and re-adds the buttons, so it can run again after a level-up without duplicating
     * them; the fourth button is added only at level 22 or above.
     */
    private void buildFiltersTable() {
        filterTable.clearChildren();
        filterTable.left();
        filterTable.defaults().pad(17f, 10f, 15f, 21f).height(73f).minWidth(270f);
        filterTable.add(rawTB);
        filterTable.add(factoryATB);
        filterTable.add(factoryBTB);

        if (GameApp.getInstance().getPlayerData().getLevel() >= 22) {
            filterTable.add(factoryCTB);
        }
    }

    // With no filter toggled every material is shown; otherwise only those whose tag matches an active filter.
    private boolean filter(String material) {

        MaterialData materialData = GameApp.getInstance().getGameData().getMaterialById(material);

        if (!(isRaw || isFactoryB || isFactoryA || isFactoryC)) {
            return true;
        }

        if (filter == 0) return true;

        // Tags are checked in the order ore, smeltable, craftable, makery, so a material carrying
        // several follows the first match: one tagged both ore and smeltable is shown only when
        // the raw filter is on.
        if (materialData.getTags().contains(ItemTags.oreTag, false)) {
            return isRaw;
        }

        if (materialData.getTags().contains(ItemTags.smeltableTag, false)) {
            return isFactoryA;
        }

        if (materialData.getTags().contains(ItemTags.craftableTag, false) ) {
            return isFactoryB;
        }

        if (materialData.getTags().contains(ItemTags.makeryTag, false) ) {
            return isFactoryC;
        }

        // Materials with none of the four tags stay visible under any filter combination.
        return true;
    }


    /**
     * Each listener flips its own bit, refreshes the list through filtersChange, then toggles the
     * button's selected look to match.
     */
    private void initTagsFilter() {

        rawTB = ButtonFactory.createLabelButton(LocalizationKey.FILTER_RAW, LabelFactory.FontSize.SIZE_36, TextColor.BONE);
        factoryATB = ButtonFactory.createLabelButton(LocalizationKey.FILTER_FACTORY_A, LabelFactory.FontSize.SIZE_36, TextColor.BONE);
        factoryBTB = ButtonFactory.createLabelButton(LocalizationKey.FILTER_FACTORY_B, LabelFactory.FontSize.SIZE_36, TextColor.BONE);
        factoryCTB = ButtonFactory.createLabelButton(LocalizationKey.FILTER_FACTORY_C, LabelFactory.FontSize.SIZE_36, TextColor.BONE);

        GameApp.getInstance().getInteractionManager().registerClickableUIElement(rawTB);
        GameApp.getInstance().getInteractionManager().registerClickableUIElement(factoryATB);
        GameApp.getInstance().getInteractionManager().registerClickableUIElement(factoryBTB);
        GameApp.getInstance().getInteractionManager().registerClickableUIElement(factoryCTB);

        buildFiltersTable();

        rawTB.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // XOR toggles only this button's bit, e.g. a mask of 10 becomes 8 after a raw
                // click.
                filter ^= RAW;
                filtersChange();

                rawTB.setSelected(!rawTB.isSelected());
            }
        });

        factoryATB.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                filter ^= FACTORY_A;
                filtersChange();

                factoryATB.setSelected(!factoryATB.isSelected());
            }
        });

        factoryBTB.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                filter ^= FACTORY_B;
                filtersChange();

                factoryBTB.setSelected(!factoryBTB.isSelected());
            }
        });

        factoryCTB.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                filter ^= FACTORY_C;
                filtersChange();

                factoryCTB.setSelected(!factoryCTB.isSelected());
            }
        });
    }

    /**
     * Creates a widget for each stored material that lacks one and refreshes material and count on
     * every widget, so it serves both the first build and later additions; it removes no widgets.
     */
    private void initWarehouseItems() {

        for (String item : localWarehouse.keys()) {
            int amount = localWarehouse.get(item, 0);

            RecipeWidget itemWidget = warehouseItemsTable.getActor(item);

            if (itemWidget == null) {
                itemWidget = WidgetFactory.createWarehouseSeller();

                warehouseItemsTable.put(item, itemWidget);

                GameApp.getInstance().getInteractionManager().registerClickableUIElement(itemWidget);

                // Per-iteration copy captured by the listener, so each widget selects its own
                // material.
                String materialName = item;
                itemWidget.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        selectMaterialItem(materialName);
                        GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
                    }
                });
            }

            itemWidget.setPrefSize(286f, 395);
            itemWidget.setMaterial(GameApp.getInstance().getGameData().getMaterialById(item));
            itemWidget.setCount(amount);

            warehouseItemsTable.setPaddingRight(20f);
            warehouseItemsTable.setPaddingBottom(35f);
        }
    }

    /**
     * Lays out first so the scrollTo inside the selection sees current widget positions; keeps the
     * current item if filter still shows it, otherwise falls back to the first key in the list.
     */
    private void selectCurrentItem() {
        layout();

        if (currentSelectedItem == null) {
            selectFirstItem();
        } else if (filter(currentSelectedItem.getMaterialId())) {
            selectMaterialItem(currentSelectedItem.getMaterialId());
        } else {
            selectFirstItem();
        }
    }

    /**
     * Loads the material into the seller widget, publishes the selection through EventManager, and
     * also hands the same event object to the seller widget directly.
     */
    private void selectWarehouseItem(MaterialData materialData) {
        warehouseItemSellerWidget.setMaterial(materialData);

        WarehouseItemSelectEvent warehouseItemSelectEvent = EventManager.getInstance().obtainEvent(WarehouseItemSelectEvent.class);
        warehouseItemSelectEvent.setMaterialID(materialData.getId());
        EventManager.getInstance().fireEvent(warehouseItemSelectEvent);

        warehouseItemSellerWidget.onWarehouseItemSelect(warehouseItemSelectEvent);
    }


    /**
     * On the first call both references point at the new widget, so nothing is deselected.
     * Reselecting the same widget deselects and then selects it again, leaving it selected.
     */
    private void selectWarehouseItemWidget(RecipeWidget materialWidget) {
        if (prevSelectedItem == null) {
            prevSelectedItem = materialWidget;
            currentSelectedItem = materialWidget;
        } else {
            prevSelectedItem = currentSelectedItem;
            currentSelectedItem = materialWidget;
            prevSelectedItem.deselect();
        }
        currentSelectedItem.select();

        warehouseItemsTable.scrollTo(currentSelectedItem);
    }

    /**
     * Recomputes the flags from the mask, e.g. filter 20 gives isFactoryA and isFactoryC true,
     * then rebuilds the list and re-picks the selection.
     */
    public void filtersChange() {

        isRaw = (filter & RAW) != 0;
        isFactoryA = (filter & FACTORY_A) != 0;
        isFactoryB = (filter & FACTORY_B) != 0;
        isFactoryC = (filter & FACTORY_C) != 0;

        warehouseItemsTable.rebuild();
        selectCurrentItem();
    }

    /**
     * Rebuilds the filter row when the player reaches exactly level 22, the level from which
     * buildFiltersTable includes the fourth button.
     */
    @EventHandler
    public void onLevelChange(LevelChangeEvent event) {
        if(event.getLevel() == 22) {
            buildFiltersTable();
        }
    }

    /**
     * Replaces the local copy with the player's current warehouse and reruns initWarehouseItems to
     * add widgets and update counts.
     */
    @EventHandler
    public void onSimulatorFinishEvent(SimulatorFinishEvent event) {
        localWarehouse.clear();
        localWarehouse.putAll(GameApp.getInstance().getPlayerData().getWarehouse().getMaterials());
        initWarehouseItems();
    }

    /**
     * A listed material just gets its new count. An unlisted material that localWarehouse doesn't
     * hold yet is added and gets a widget. If the page is closed, the main menu's notification
     * count also rises by one, so show() later clears the filters. The seller widget hears of
     * every change.
     */
    @EventHandler
    public void onWarehouseChange(WarehouseChangeEvent event) {
        String materialId = event.getMaterial();
        int count = event.getFinalAmount();
        if (warehouseItemsTable.containsKey(materialId)) {
            RecipeWidget itemWidget = warehouseItemsTable.getActor(materialId);
            itemWidget.setCount(count);

            localWarehouse.put(materialId, count);
        } else {
            if (!localWarehouse.containsKey(materialId)) {

                if(!isOpened()) {
                    GameApp.getInstance().getMainMenu().addWarehouseNotifications(1);
                }

                localWarehouse.put(materialId, count);
                initWarehouseItems();
            }
        }

        warehouseItemSellerWidget.onWarehouseChange(event.getMaterial());
    }

    /**
     * Does nothing for a null id, an id unknown to the game data, or an id without a widget in the
     * list.
     */
    public void selectMaterialItem(String materialId) {
        if (materialId == null) return;

        MaterialData material = GameApp.getInstance().getGameData().getMaterialById(materialId);
        if (material != null && warehouseItemsTable.containsKey(materialId)) {
            selectWarehouseItemWidget(warehouseItemsTable.getActor(materialId));
            selectWarehouseItem(material);
        }
    }

    /**
     * With notifications pending, all filters are cleared so newly added materials are visible and
     * filtersChange re-picks the selection; otherwise the previous selection is restored. The
     * count is reset to 0 either way.
     */
    @Override
    public void show() {
        super.show();
        int filterCount = GameApp.getInstance().getMainMenu().getWarehouseNotifications();
        if (filterCount != 0) {
            filter = 0;
            rawTB.setSelected(false);
            factoryATB.setSelected(false);
            factoryBTB.setSelected(false);
            factoryCTB.setSelected(false);
            filtersChange();
        } else {
            selectCurrentItem();
        }
        GameApp.getInstance().getMainMenu().setWarehouseNotifications(0);
        if (sellButtonHellperFlag) {
            GameApp.getInstance().getGameHelperManager().helpWithSellButton();
            setSellHelperFlag(false);
        }
    }

    /**
     * If getFirstKey returns null, selectMaterialItem returns without selecting anything.
     */
    private void selectFirstItem() {
        selectMaterialItem(warehouseItemsTable.getFirstKey());
    }

    @Override
    public LocalizationKey getTitle() {
        return LocalizationKey.WAREHOUSE;
    }

    public WarehouseItemSellerWidget getWarehouseItemSellerWidget() {
        return warehouseItemSellerWidget;
    }

    /**
     * The key is a material id, as with every entry of warehouseItemsTable.
     */
    public RecipeWidget getWarehouseItems(String tag) {
        return warehouseItemsTable.getActor(tag);
    }

    /**
     * Read and reset by show().
     */
    public void setSellHelperFlag(boolean tutorialFlag) {
        sellButtonHellperFlag = tutorialFlag;
    }
}
