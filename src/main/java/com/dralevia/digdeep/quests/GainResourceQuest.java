/*
 * Tracks gaining a set amount of one material, counting only positive warehouse changes of that
 * material. The material's tags choose the text verb, the page navigation opens (smelting,
 * crafting or makery), and whether navigation is offered at all, which it is not for ores. Once
 * per accumulated second of act time, it checks whether the material is being produced and, for
 * smelted or crafted materials, whether every recipe ingredient is stocked or being produced. The
 * result sets or clears the quest widget's attention state. The production checks read the
 * crafting and smelting controllers' filled recipe slots and the mining buildings' material
 * probability maps.
 */
package com.dralevia.digdeep.quests;

import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.controllers.MiningBuildingController;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.data.gamedata.QuestData;
import com.dralevia.digdeep.data.gamedata.RecipeData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.WarehouseChangeEvent;
import com.dralevia.digdeep.utils.ItemTags;

import app.context.GameApp;
import app.locale.LocalizationKey;
import app.slot.RecipeSlot;

public class GainResourceQuest extends GameAbstractQuest {
    private String resource;
    private MaterialData materialData;
    /**
     * Seconds accumulated since the last attention check; it is set back to zero after each check.
     */
    private float secondlyActBuffer;
    /**
     * The text verb is chosen once from the tags in the order ore, then smeltable, so a material
     * with both tags gets the collect verb.
     */
    private final LocalizationKey createKey;

    public GainResourceQuest(QuestData data) {
        super(data);
        resource = data.getCuatomData().getString("resource");
        requiredProgress = data.getCuatomData().getInt("amount");
        // materialData is dereferenced straight after this lookup, so the resource id must exist
        // in game data.
        this.materialData = GameApp.getInstance().getGameData().getMaterialById(resource);
        if(materialData.getTags().contains(ItemTags.oreTag, false)) {
            createKey = LocalizationKey.QUEST_COLLECT;
        } else if(materialData.getTags().contains(ItemTags.smeltableTag, false)) {
            createKey = LocalizationKey.QUEST_MAKE;
        } else {
            createKey = LocalizationKey.QUEST_CRAFT;
        }
    }

    /**
     * Decides whether the widget should flag that production has stopped. An unfinished smeltable
     * material with no filled smelting slot for it, or a craftable one with no filled crafting
     * slot, is flagged at once and the method returns early. A completed quest skips everything
     * and clears attention.
     */
    private void secondlyAct() {
        boolean attention = false;
        if(!isCompleted()) {

            // Smeltable is checked before craftable, so a material with both tags is checked only
            // against the smelting slots.
            if (materialData.getTags().contains(ItemTags.smeltableTag, false)) {
                if (!isProducingAsSmelting(materialData.getId())) {
                    updateAttention(true);
                    return;
                }
            } else if (materialData.getTags().contains(ItemTags.craftableTag, false)) {
                if (!isProducingAsCrafting(materialData.getId())) {
                    updateAttention(true);
                    return;
                }
            }

            // Materials that are neither smeltable nor craftable skip this block and leave
            // attention false.
            if (materialData.getTags().contains(ItemTags.smeltableTag, false) ||
                materialData.getTags().contains(ItemTags.craftableTag, false)) {
                RecipeData recipeData = GameApp.getInstance().getGameData().getRecipeById(materialData.getId());
                // Attention is set when nothing produces an ingredient and the warehouse holds
                // less than the recipe needs. For example, a recipe needing 5 of an ore, with 3 in
                // stock and no mining building yielding that ore, is flagged. An ingredient that
                // is being produced leaves attention unchanged, and that value is still false
                // because the loop stops at the first true.
                for(String ingredientId : recipeData.getIngredientsMap().keys()) {
                    int ingredientAmount = recipeData.getIngredientsMap().get(ingredientId, 0);
                    int amountOfIngredientInWarehouse = GameApp.getInstance().getPlayerData().getWarehouse().getMaterialAmount(ingredientId);

                    MaterialData ingredientMaterialData = GameApp.getInstance().getGameData().getMaterialById(ingredientId);

                    if(ingredientMaterialData.getTags().contains(ItemTags.oreTag, false)) {
                        // get it
                        if (!isProducingAsOre(ingredientId)) {
                            if(amountOfIngredientInWarehouse < ingredientAmount) {
                                attention = true;
                            } else {
                                attention = false;
                            }
                        }

                    } else if(ingredientMaterialData.getTags().contains(ItemTags.smeltableTag, false)) {
                        // produce it
                        if (!isProducingAsSmelting(ingredientId)) {
                            if (amountOfIngredientInWarehouse < ingredientAmount) {
                                attention = true;
                            } else {
                                attention = false;
                            }
                        }
                    } else if(ingredientMaterialData.getTags().contains(ItemTags.craftableTag, false)) {
                        // produce it
                        if (!isProducingAsCrafting(ingredientId)) {
                            if (amountOfIngredientInWarehouse < ingredientAmount) {
                                attention = true;
                            } else {
                                attention = false;
                            }
                        }
                    } else {
                        attention = false;
                    }

                    if(attention) {
                        break;
                    }
                }
            }

        }
        // Reached with false for completed quests, for materials with no tracked production type,
        // and when every ingredient is covered. False clears the widget's attention.
        updateAttention(attention);
    }

    /**
     * True makes the widget fire its production-stopped event, and false clears its attention;
     * this runs on every check, not only when the state changes.
     */
    private void updateAttention(boolean attention) {
        if(attention) {
            widget.fireProductionStoppedEvent();
        } else {
            widget.clearAttention();
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        secondlyActBuffer+=delta;
        // Resetting to zero drops any time over one second. For example, deltas of 0.6 and 0.6
        // reach 1.2, trigger one check, and then restart from 0, so at most one check runs per act
        // call.
        if(secondlyActBuffer >= 1) {
            secondlyAct();
            secondlyActBuffer = 0;
        }
    }

    @Override
    public Object[] getQuestLongArgs() {
        // The long text gets the verb key, the required amount and the material key; the short
        // form leaves out the amount.
        return new Object[]{createKey, requiredProgress, materialData.getKey()};
    }

    @Override
    public Object[] getQuestShortArgs() {
        return new Object[]{createKey, materialData.getKey()};
    }

    /**
     * True when any filled crafting slot holds a recipe whose id equals the given id, and false
     * when no crafting controller exists. Recipe ids are matched directly against material ids,
     * the same way getRecipeById is called with the material id above.
     */
    public boolean isProducingAsCrafting(String id) {
        if(GameApp.getInstance().getCraftingController() != null) {
            for (RecipeSlot recipeSlot : GameApp.getInstance().getCraftingController().getSlots()) {
                if (recipeSlot.getState() == RecipeSlot.SlotState.FILLED && recipeSlot.getRecipe().getId().equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when any mining building, in any mine, has the id as a key in its material probability
     * map.
     */
    public boolean isProducingAsOre(String id) {
        for(MiningBuildingController miningBuildingController : GameApp.getInstance().getMiningBuildingsManager().getMiningBuildings()) {
            if(miningBuildingController.getMaterialProbability().containsKey(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same slot scan as the crafting check, but over the smelting controller's slots.
     */
    public boolean isProducingAsSmelting(String id) {
        if(GameApp.getInstance().getSmeltingBuildingController() != null) {
            for (RecipeSlot recipeSlot : GameApp.getInstance().getSmeltingBuildingController().getSlots()) {
                if (recipeSlot.getState() == RecipeSlot.SlotState.FILLED && recipeSlot.getRecipe().getId().equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void navigateToSource() {
        // Chooses the page by tag in the same order as the attention check, smeltable before
        // craftable.
        if(materialData.getTags().contains(ItemTags.smeltableTag, false)) {
            GameApp.getInstance().getMainMenu().toggleSmeltingPage(true);

            //Auto help
            if (GameApp.getInstance().getPlayerData().getLevel() <= 13 && GameApp.getInstance().getSmeltingBuildingController() != null && GameApp.getInstance().getSmeltingBuildingController().getSlots().size <= 3) {
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        GameApp.getInstance().getGameHelperManager().helpWithProduction(GameApp.getInstance().getMainMenu().getSmeltingPage(), materialData);
                    }
                }, 0.2f);
            }
        } else if(materialData.getTags().contains(ItemTags.craftableTag, false)) {
            GameApp.getInstance().getMainMenu().toggleCraftingPage(true);

            //Auto help
            if (GameApp.getInstance().getPlayerData().getLevel() <= 13 && GameApp.getInstance().getCraftingController() != null && GameApp.getInstance().getCraftingController().getSlots().size <= 3) {
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        GameApp.getInstance().getGameHelperManager().helpWithProduction(GameApp.getInstance().getMainMenu().getCraftingPage(), materialData);
                    }
                }, 0.2f);
            }
        } else if(materialData.getTags().contains(ItemTags.makeryTag, false)) {
            // The makery page opens without auto help, and ores fall through every branch, which
            // matches isNavigable returning false for them.
            GameApp.getInstance().getMainMenu().toggleMakeryPage(true);
        }
    }

    @EventHandler
    public void onWarehouseChange(WarehouseChangeEvent event) {
        if(event.getMaterial().equals(resource)) {
            // Only gains count, so spending or losing the material never lowers progress.
            if(event.getChangeAmount() > 0) {
                addProgress(event.getChangeAmount());
            }
        }
    }

    public String getResource() {
        return resource;
    }

    @Override
    public boolean isNavigable() {
        return !materialData.getTags().contains(ItemTags.oreTag, false);
    }
}
