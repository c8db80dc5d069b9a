/*
 * Declares the data lookups: a recipe by id, a master by id, and the single buildings data object.
 */
package com.dralevia.digdeep.data.abstraction;

import com.dralevia.digdeep.data.gamedata.BuildingsData;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.data.gamedata.RecipeData;

public interface DataManager {
    RecipeData getRecipeById(String smeltingid);

    MasterData getMasterByID(String smasterId);

    BuildingsData getBuildingsData();
}
