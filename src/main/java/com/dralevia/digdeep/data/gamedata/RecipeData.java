package com.dralevia.digdeep.data.gamedata;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.digdeep.data.IUnlockable;
import com.dralevia.digdeep.data.IUnlockableRegistrar;
import com.dralevia.digdeep.data.UnlockableUtils;
import com.dralevia.digdeep.utils.ItemTags;

import app.context.GameApp;

/**
 * An unlockable recipe producing one material from a list of ingredient ids with counts. The short
 * constructor passes a no-op registrar, so nothing is registered. The long one registers the
 * recipe unless its material carries the unvisible tag. isComplex looks ingredients up through the
 * global game data, so it depends on every recipe being loaded first.
 */
public class RecipeData implements IUnlockable {
    private final String id;
    private final int unlockPrice;
    private final MaterialData materialData;
    private final Array<String> ingredientsList;
    private final ObjectIntMap<String> ingredientsMap;
    private final long produceTime;
    private final int unlockLevel;
    private final float multiplier = 1f;


    /**
     * Returns true only when every ingredient is itself a recipe whose material lacks the ore tag;
     * an empty ingredient list gives true. Example: ingredients [a, b], where a is a non-ore
     * recipe and b has no recipe, gives false at b.
     */
    public boolean isComplex() {
        for (String ingredientId : ingredientsList) {
            RecipeData recipeById = GameApp.getInstance().getGameData().getRecipeById(ingredientId);

            if(recipeById == null) return false;
            if(recipeById.materialData.getTags().contains(ItemTags.oreTag, false)) return false;
        }
        return true;
    }

    public RecipeData(MaterialData materialData, String id, int unlockPrice, int unlockLevel, long produceTime, Array<String> ingredientsList, ObjectIntMap<String> ingredientsMap) {
        this(materialData, id, unlockPrice, unlockLevel, produceTime, ingredientsList, ingredientsMap, u -> {});
    }

    public RecipeData(MaterialData materialData, String id, int unlockPrice, int unlockLevel, long produceTime, Array<String> ingredientsList, ObjectIntMap<String> ingredientsMap, IUnlockableRegistrar registrar) {
        // Registration runs before any field is assigned, so the registrar receives the object
        // while id and materialData are still unset.
        if(!materialData.getTags().contains(ItemTags.unvisibleTag, false)) {
            registrar.registerUnlockable(this);
        }
        this.materialData = materialData;
        this.id = id;
        this.unlockPrice = unlockPrice;
        this.unlockLevel = unlockLevel;
        this.produceTime = produceTime;
        // Both collections are stored as passed, not copied; the list drives isComplex and the map
        // holds per-ingredient counts.
        this.ingredientsList = ingredientsList;
        this.ingredientsMap = ingredientsMap;
    }

    public int getUnlockPrice() {
        return unlockPrice;
    }

    public int getUnlockLevel() {
        return unlockLevel;
    }

    public String getId() {
        return id;
    }

    @Override
    public Object getData(Class context) {
        return UnlockableUtils.getData(this, context);
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public Type type() {
        return Type.RECIPE;
    }

    @Override
    public int unlockLevel() {
        return unlockLevel;
    }

    public MaterialData getMaterialData() {
        return materialData;
    }

    public long getProduceTime() {
        return produceTime;
    }

    public ObjectIntMap<String> getIngredientsMap() {
        return ingredientsMap;
    }
}
