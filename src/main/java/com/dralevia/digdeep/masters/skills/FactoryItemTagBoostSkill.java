/*
 * Narrows the single slot boost of BuildingSlotBoostSkill to a slot whose current recipe makes a
 * material carrying the configured tag. canExecute checks, in order: the parent, a non-null recipe
 * building, the slot index range and a set recipe. Only then does it look up the material by the
 * recipe id and test its tags.
 */
package com.dralevia.digdeep.masters.skills;

import com.badlogic.gdx.utils.XmlReader;
import com.dralevia.digdeep.controllers.BaseController;
import com.dralevia.digdeep.controllers.RecipeBuildingController;
import com.dralevia.digdeep.data.gamedata.RecipeData;
import com.dralevia.digdeep.masters.SkillManager;
import app.slot.RecipeSlot;

import app.context.GameApp;

public class FactoryItemTagBoostSkill extends BuildingSlotBoostSkill {

    private String itemTag;

    @Override
    public boolean canExecute(SkillManager skillManager, String id) {
        boolean superCan = super.canExecute(skillManager, id);
        if(!superCan) return false;

        String buildingId = skillManager.getManagerBuilding(id);
        int slot = skillManager.getManagerSlot(id);

        BaseController buildings = GameApp.getInstance().getGameScreen().getUpGroundBuildingsByID(buildingId);
        if(buildings == null) return false;
        //now find out if this is right item
        if(buildings instanceof RecipeBuildingController) {
            RecipeBuildingController recipeBuildingController = (RecipeBuildingController) buildings;

            // Rejects a slot index past the end of the slot array, e.g. slot 4 in a building with
            // 4 slots returns false.
            if(slot >= recipeBuildingController.getSlots().size) {
                return false;
            }

            RecipeSlot recipeSlot = recipeBuildingController.getSlots().get(slot);

            RecipeData recipe = recipeSlot.getRecipe();
            if(recipe == null) return false;

            // The recipe id doubles as the material id. The false argument makes the libGDX Array
            // compare tags with equals rather than by identity.
            return GameApp.getInstance().getGameData().getMaterialById(recipe.id()).getTags().contains(itemTag, false);
        }

        return false;
    }

    @Override
    protected void configure(XmlReader.Element args) {
        super.configure(args);

        itemTag = args.getChildByName("itemTag").getText();
    }

}
