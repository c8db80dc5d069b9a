/*
 * Reports a stopped production for a recipe. setRecipeData records the recipe and derives the
 * factory letter, and the other setters add a cause and a quest id. eventProperties adds
 * progression, economy, game state, session count and geo. Whether to send is decided by player
 * level and recipe complexity, not by AnalyticsEventUtils.isSendable.
 */
package com.dralevia.digdeep.events.analytics;

import app.context.GameApp;

import com.dralevia.digdeep.data.gamedata.RecipeData;
import com.dralevia.digdeep.events.Event;
import com.dralevia.digdeep.utils.ItemTags;

import org.json.JSONObject;

public class ProductionStoppedEvent extends Event implements IAnalyticsEvent {

    private final AnalyticsEventProperties params = new AnalyticsEventProperties();
    private RecipeData recipeData;

    /**
     * setRecipeData must run before this check, since it calls recipeData.isComplex().
     */
    @Override
    public boolean shouldSendToAnalytics() {
        // only count this event for levels 1-15 when working with complex recipes
        return GameApp.getInstance().getPlayerData().getLevel() <= 15 && recipeData.isComplex();
    }

    @Override
    public AnalyticsEventProperties eventProperties() {
        return params
            .addProgression()
            .addEconomyProperties()
            .addGameState()
            .put("n_session", GameApp.getInstance().getSaveManager().getNSession())
            .put("geo", GameApp.getInstance().getSaveManager().getGeo());
    }

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.PRODUCTION_STOPPED;
    }

    @Override
    public JSONObject payload() {
        return AnalyticsEventUtils.buildPayload(this);
    }

    public void setCause(String simpleNameOf) {
        this.params.put("cause", simpleNameOf);
    }

    public void setQuestId(int questId) {
        this.params.put("quest_id", questId);
    }

    public void setRecipeData(RecipeData recipeData) {
        this.recipeData = recipeData;
        this.params.put("recipe", recipeData.getId());

        String factory = "";
        // Array.contains with identity false compares by equals. A material tagged both smeltable
        // and craftable gets "a" because the smeltable test runs first, and one with neither tag
        // leaves factory empty.
        if (recipeData.getMaterialData().getTags().contains(ItemTags.smeltableTag, false)) {
            factory = "a";
        } else if (recipeData.getMaterialData().getTags().contains(ItemTags.craftableTag, false)) {
            factory = "b";
        }
        this.params.put("factory", factory);
    }
}
