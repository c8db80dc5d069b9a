/*
 * Narrows the single slot boost of BuildingSlotBoostSkill to a slot whose current recipe id equals
 * a configured item id. canExecute first defers to the parent, then fetches the master's building
 * through the game screen. Only a RecipeBuildingController can qualify, by comparing its slot's
 * recipe id. configure prepares two text parameters: the value, and the item's material key, which
 * is filled on each getTextParams call.
 */
package com.dralevia.digdeep.masters.skills;

import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.digdeep.controllers.BaseController;
import com.dralevia.digdeep.controllers.RecipeBuildingController;
import com.dralevia.digdeep.data.gamedata.RecipeData;
import com.dralevia.digdeep.masters.SkillManager;
import app.slot.RecipeSlot;

import app.context.GameApp;

public class FactoryItemBoostSkill extends BuildingSlotBoostSkill {

    private String itemId;

    @Override
    public boolean canExecute(SkillManager skillManager, String id) {
        boolean superCan = super.canExecute(skillManager, id);
        if(!superCan) return false;

        String buildingId = skillManager.getManagerBuilding(id);
        int slot = skillManager.getManagerSlot(id);

        BaseController buildings = GameApp.getInstance().getGameScreen().getUpGroundBuildingsByID(buildingId);
        //now find out if this is right item
        if(buildings instanceof RecipeBuildingController) {
            RecipeBuildingController recipeBuildingController = (RecipeBuildingController) buildings;

            RecipeSlot recipeSlot = recipeBuildingController.getSlots().get(slot);

            RecipeData recipe = recipeSlot.getRecipe();
            // A slot with no recipe set never qualifies.
            if(recipe == null) return false;

            return recipe.getId().equals(itemId);
        }

        return false;
    }

    @Override
    protected void configure(XmlReader.Element args) {
        super.configure(args);

        itemId = args.getChildByName("item").getText();
        // Replaces the text parameter array with two entries; index 1 stays empty until
        // getTextParams fills it.
        textParams = new Object[2];
        textParams[0] = value;
    }

    @Override
    public Object[] getTextParams() {
        // The material key is looked up at display time and written into index 1 before the parent
        // returns the array.
        textParams[1] = GameApp.getInstance().getGameData().getMaterialById(itemId).getKey();
        return super.getTextParams();
    }
}
