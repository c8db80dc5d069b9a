/*
 * Shows a scrollable list of recipe materials, each card with a claim button, plus up to three
 * toggle buttons that filter the main list by material tag. Each toggle flips one bit in
 * activeFilters, filtersChange turns those bits into three boolean flags, and the key filter set
 * in the constructor reads the flags whenever the list rebuilds. show fills the main list from
 * recipes unlocked at the player's level and, from level 6, a separate list of limited-event
 * recipes, then puts one of the two lists in the cell according to the current game mode. Cards
 * are created once per recipe id and refreshed on later shows.
 */
package com.dralevia.digdeep.ui.dialogs;

import app.assets.GameResourceManager;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.data.gamedata.RecipeData;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.quests.AbstractQuest;
import com.dralevia.digdeep.quests.GainResourceQuest;
import com.dralevia.digdeep.ui.buttons.SelectableButton;
import com.dralevia.digdeep.ui.widgets.warehouse.MaterialBadgeWidget;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.ItemTags;
import com.dralevia.digdeep.utils.SizedTable;
import app.context.GameApp;
import app.event.data.RecipeListData;
import app.locale.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.TextColor;
import app.reward.WidgetFactory;
import ui.selector.FilteredStage;
import ui.selector.ScrollList;
import ui.selector.SortStage;

public class RecipeFilterDialog extends BaseDialog implements SaveDialogMarker {
    /**
     * Derived from activeFilters by filtersChange; the key filter reads these flags, not the bits.
     */
    boolean filterTagOne;
    boolean filterTagTwo;
    boolean filterTagThree;
    private final ScrollList<String, MaterialSellCard> gameRecipeList;
    private final ScrollList<String, MaterialSellCard> lteRecipeList;
    private final SelectableButton filterButtonOne;
    private final SelectableButton filterButtonTwo;
    private final SelectableButton filterButtonThree;
    private final Cell<ScrollList<String, MaterialSellCard>> recipeListCell;
    private final Table filtersTable;
    /**
     * Each filter owns a distinct bit, so XOR toggles one without touching the others; turning on
     * filters one and two gives 0b110.
     */
    private final int filterBitOne = 0b10;
    private final int filterBitTwo = 0b100;
    private final int filterBitThree = 0b1000;
    /**
     * Bit mask of toggled filters; 0 means none selected and every material passes.
     */
    private int activeFilters = 0;

    public RecipeFilterDialog() {
        setPrefSize(2100f, 1250f);
        setVerticalOffset(-100);
        setupSmallDialog();

        gameRecipeList = new ScrollList<>();
        lteRecipeList = new ScrollList<>();

        gameRecipeList.setLayoutPending(true);
        lteRecipeList.setLayoutPending(true);

        filtersTable = new Table();

        gameRecipeList.setPadding(8f);
        lteRecipeList.setPadding(8f);

        // setup filters
        gameRecipeList.setKeyFilter(key -> {
            MaterialData data = GameApp.getInstance().getGameData().getMaterialById(key);
            // With no flag set nothing has been chosen, so every key passes.
            if (filterTagTwo || filterTagOne || filterTagThree) {
                if (activeFilters == 0) {
                    return true;
                } else {
                    if (data.getTags().contains(ItemTags.smeltableTag, false)) {
                        return filterTagOne;
                    } else if (data.getTags().contains(ItemTags.craftableTag, false)) {
                        return filterTagTwo;
                    } else if (data.getTags().contains(ItemTags.makeryTag, false)) {
                        return filterTagThree;
                    } else {
                        return true;
                    }
                }
            }
            return true;
        });

        // The filter stage gets the ids of all recipes whatever their unlock level; cards are
        // added only for unlocked ones in show.
        Array<RecipeData> recipesList = GameApp.getInstance().getGameData().getRecipesList();
        Array<String> keys = new Array<>();
        for (RecipeData recipesDatum : recipesList) {
            keys.add(recipesDatum.getId());
        }

        gameRecipeList.addStage(new FilteredStage<>(keys));
        // materials wanted by an active resource quest are sorted first
        gameRecipeList.addStage(new SortStage<>((materialID, materialID2) -> {
            Array<AbstractQuest> activeQuests = GameApp.getInstance().getQuestManager().getActiveQuests();
            for (AbstractQuest activeQuest : activeQuests) {
                if (activeQuest instanceof GainResourceQuest) {
                    GainResourceQuest questRef = (GainResourceQuest) activeQuest;
                    String questMaterial = questRef.getResource();

                    if (materialID.equals(questMaterial)) return -1;
                    if (materialID2.equals(questMaterial)) return 1;
                }
            }

            return 0;
        }));

        filterButtonOne = ButtonFactory.createLabelButton(LocalizationKey.FILTER_FACTORY_A, LabelFactory.FontSize.SIZE_36, TextColor.BONE);
        filterButtonTwo = ButtonFactory.createLabelButton(LocalizationKey.FILTER_FACTORY_B, LabelFactory.FontSize.SIZE_36, TextColor.BONE);
        filterButtonThree = ButtonFactory.createLabelButton(LocalizationKey.FILTER_FACTORY_C, LabelFactory.FontSize.SIZE_36, TextColor.BONE);

        filterButtonOne.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The bit is flipped and the list rebuilt before the button's selected state is
                // flipped to match.
                activeFilters ^= filterBitOne;
                filtersChange();
                filterButtonOne.setSelected(!filterButtonOne.isSelected());
            }
        });

        filterButtonTwo.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                activeFilters ^= filterBitTwo;
                filtersChange();
                filterButtonTwo.setSelected(!filterButtonTwo.isSelected());
            }
        });

        filterButtonThree.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                activeFilters ^= filterBitThree;
                filtersChange();
                filterButtonThree.setSelected(!filterButtonThree.isSelected());
            }
        });

        // All toggles start off, matching activeFilters = 0.
        filterButtonOne.setSelected(false);
        filterButtonTwo.setSelected(false);
        filterButtonThree.setSelected(false);

        buildFiltersTable();

        add(filtersTable).height(94f).growX().left().pad(50f, 60f, 0f, 150f).row();
        filtersTable.left();
        filtersTable.setBackground(FontFactory.getFontWithColor("ui-white-squircle-16", ColorPalette.UMBER));


        // The cell is kept so show can swap in the limited-event list.
        recipeListCell = add(gameRecipeList).grow().pad(10f, 50f, 50f, 50f);
    }

    /**
     * Cleared and refilled on each show, so the third filter appears once the player reaches level
     * 22 without the dialog being recreated.
     */
    private void buildFiltersTable() {
        filtersTable.clearChildren();
        filtersTable.left();

        // Set before the buttons are added so every button cell picks up these defaults.
        filtersTable.defaults().pad(17f, 10f, 15f, 21f).height(73f).minWidth(270f);

        filtersTable.add(filterButtonOne);
        filtersTable.add(filterButtonTwo);

        if (GameApp.getInstance().getPlayerData().getLevel() >= 22) {
            filtersTable.add(filterButtonThree);
        }
    }

    /**
     * Only the main list is rebuilt; the limited-event list has no key filter.
     */
    public void filtersChange() {
        filterTagOne = (activeFilters & filterBitOne) != 0;
        filterTagTwo = (activeFilters & filterBitTwo) != 0;
        filterTagThree = (activeFilters & filterBitThree) != 0;
        gameRecipeList.rebuild();
    }

    @Override
    public void show() {
        super.show();

        buildFiltersTable();

        for (RecipeData data : GameApp.getInstance().getGameData().getRecipesList()) {
            // Recipes above the player's level are skipped; cards already added are never removed,
            // only refreshed.
            if (data.getUnlockLevel() > GameApp.getInstance().getPlayerData().getLevel()) continue;
            if (gameRecipeList.containsKey(data.getId())) {
                gameRecipeList.getActor(data.getId()).updateAmount();
            } else {
                gameRecipeList.put(data.getId(), new MaterialSellCard(data.getMaterialData(), GameMode.GAME));
            }
        }

        // The limited-event list fills only from player level 6 and only when event recipe data
        // exists; its recipes are gated by the event's own level, not the player's.
        if (GameApp.getInstance().getPlayerData().getLevel() >= 6) {
            RecipeListData lteRecipesData = GameApp.getInstance().getLteManager().getLteRecipesData();

            if (lteRecipesData != null) {
                for (RecipeData data : lteRecipesData.getRecipes()) {
                    if (data.getUnlockLevel() > GameApp.getInstance().getLteManager().getLevel()) continue;
                    if (lteRecipeList.containsKey(data.getId())) {
                        lteRecipeList.getActor(data.getId()).updateAmount();
                    } else {
                        lteRecipeList.put(data.getId(), new MaterialSellCard(data.getMaterialData(), GameMode.LTE));
                    }
                }
            }
        }

        // Any other game mode leaves whichever list the cell already held.
        if (GameApp.getInstance().getNavigationManager().getGameMode() == GameMode.GAME) {
            recipeListCell.setActor(gameRecipeList);
        } else if (GameApp.getInstance().getNavigationManager().getGameMode() == GameMode.LTE) {
            recipeListCell.setActor(lteRecipeList);
        }

        // Applies new cards, current filters and quest ordering to the main list; the
        // limited-event list is not rebuilt here.
        gameRecipeList.rebuild();
    }


    /**
     * One list row: material slot, material name, a label formatted with the number 100, and a
     * claim button that adds 100 of the material.
     */
    private static class MaterialSellCard extends BackgroundTable {

        private final MaterialBadgeWidget warehouseWidget;
        private final MaterialData material;

        public MaterialSellCard(MaterialData material, GameMode gameMode) {
            this.material = material;

            setPrefSize(640f, 230f);

            setBackground(FontFactory.getFont("ui-warehouse-machine-sell-button-background"));

            warehouseWidget = WidgetFactory.createWarehouseSlot();
            warehouseWidget.setMaterial(material);

            AutoFitLabel warehouseCapacity = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_80,
                    GameResourceManager.FontStyle.SHOP_FONT, TextColor.JASMINE, 100);

            Label materialName = LabelFactory.createFormattedLabel(material.getKey(), LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
            materialName.setWrap(true);

            SizedTable stackLayout = new BackgroundTable();
            stackLayout.justAdd(materialName).growX().row();
            stackLayout.justAdd(warehouseCapacity).growX();

            com.badlogic.gdx.scenes.scene2d.Actor claimButton = ButtonFactory.createStyledButton("ui-main-green-button", LocalizationKey.COMMON_CLAIM,
                    LabelFactory.FontSize.SIZE_40, TextColor.BONE);

            claimButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // The gameMode given at construction picks the warehouse: the player's for
                    // GAME, the event manager's for LTE; any other mode adds nothing but still
                    // saves.
                    if (gameMode == GameMode.GAME) {
                        GameApp.getInstance().getPlayerData().getWarehouse().addMaterial(material.getId(), 100);
                    } else if (gameMode == GameMode.LTE) {
                        GameApp.getInstance().getLteManager().getWarehouse().addMaterial(material.getId(), 100);
                    }
                    updateAmount();

                    GameApp.getInstance().getSaveManager().save();
                    GameApp.getInstance().getSaveManager().forceSave();
                }
            });

            left();
            add(warehouseWidget).size(200f).pad(5f);
            add(stackLayout).pad(10f).grow();
            add(claimButton).size(144f, 144f).pad(5f);
        }

        /**
         * Sets the same material on the slot widget again; show calls this on cards that already
         * exist to refresh them.
         */
        private void updateAmount() {
            warehouseWidget.setMaterial(material);
        }
    }
}
