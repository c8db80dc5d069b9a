/*
 * Event reporting that a recipe was chosen, storing the new recipe and building analytics
 * properties from it. setRecipeData and setOldRecipeData fill the params map. eventProperties adds
 * progression, economy and game-state data, plus the session count and geo read from the save
 * manager at call time. shouldSendToAnalytics limits sending to game mode at low player levels.
 */
package com.dralevia.digdeep.events;

import com.dralevia.digdeep.data.gamedata.RecipeData;
import com.dralevia.digdeep.events.analytics.AnalyticsEventName;
import com.dralevia.digdeep.events.analytics.AnalyticsEventProperties;
import com.dralevia.digdeep.events.analytics.IAnalyticsEvent;
import com.dralevia.digdeep.events.analytics.AnalyticsEventUtils;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.utils.ItemTags;

import org.json.JSONObject;

import app.context.GameApp;

public class RecipeChooseEvent extends Event implements IAnalyticsEvent {

    private RecipeData recipeData;
    private final AnalyticsEventProperties params = new AnalyticsEventProperties();

    @Override
    public AnalyticsEventProperties eventProperties() {
        return params.addProgression().addEconomyProperties().addGameState()
                .put("n_session", GameApp.getInstance().getSaveManager().getNSession())
                .put("geo", GameApp.getInstance().getSaveManager().getGeo());
    }

    public void setRecipeData(RecipeData recipeData) {
        this.recipeData = recipeData;
        params.put("new_material", recipeData.getId());
        // Smeltable is tested first, so a material tagged both smeltable and craftable gets "a",
        // and one with neither tag gets an empty string.
        String factory = "";
        // The false argument makes contains compare with equals rather than identity.
        if (recipeData.getMaterialData().getTags().contains(ItemTags.smeltableTag, false)) {
            factory = "a";
        } else if (recipeData.getMaterialData().getTags().contains(ItemTags.craftableTag, false)) {
            factory = "b";
        }

        params.put("factory", factory);

    }

    public RecipeData getRecipeData() {
        return recipeData;
    }

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.RECIPE_CHANGE;
    }

    @Override
    public JSONObject payload() {
        return AnalyticsEventUtils.buildPayload(this);
    }

    /**
     * Needs a non-null recipe, since getId is called on it directly.
     */
    public void setOldRecipeData(RecipeData oldRecipeData) {
        params.put("old_material", oldRecipeData.getId());
    }

    /**
     * Level 15 in GAME mode is sent; level 16, or any other mode, is not.
     */
    @Override
    public boolean shouldSendToAnalytics() {
        return GameApp.getInstance().getNavigationManager().getGameMode() == GameMode.GAME && GameApp.getInstance().getPlayerData().getLevel() <= 15;
    }
}
