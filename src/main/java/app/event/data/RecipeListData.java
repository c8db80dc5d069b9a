/*
 * Parses an event's recipes. Each recipe is linked to the material with the same id from the
 * event's material list in the global game data, along with its unlock price and level, production
 * time and ingredient counts. Because of that lookup, the material list for this event has to be
 * loaded into game data before this constructor runs.
 */
package app.event.data;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.data.gamedata.RecipeData;

import app.context.GameApp;

public class RecipeListData {
    private final String eventId;
    private Array<RecipeData> recipes;
    private ObjectMap<String, RecipeData> recipesById;

    public RecipeListData(JsonValue data) {
        this.eventId = data.getString("event_id");

        recipes = new Array<>();
        recipesById = new ObjectMap<>();

        for (JsonValue recipeItem : data.get("recipes")) {

            String id = recipeItem.getString("id");

            // eventId is assigned above, so this lookup can use it; an id missing from the
            // material list yields a null material.
            MaterialData masterMaterial = GameApp.getInstance().getGameData().getLTEMaterialsData(eventId).getMaterial(id);

            int unlockPrice = recipeItem.getInt("unlockPrice");
            int unlockLevel = recipeItem.getInt("unlockLevel");
            // produceTime is read as an int and widened to long.
            long produceTime = recipeItem.getInt("produceTime");

            ObjectIntMap<String> ingredientsAmount = new ObjectIntMap<>();

            Array<String> ingredients = new Array<>();

            // Ingredients are a JSON object mapping material id to amount. For example, {"ore": 3}
            // adds "ore" to the names list and 3 to the count map, and the list keeps JSON order.
            for (JsonValue ingredientTuple : recipeItem.get("ingredients")) {
                ingredients.add(ingredientTuple.name);
                ingredientsAmount.put(ingredientTuple.name, ingredientTuple.asInt());
            }

            RecipeData recipeData = new RecipeData(masterMaterial, id, unlockPrice, unlockLevel, produceTime, ingredients, ingredientsAmount);
            recipes.add(recipeData);
            // A repeated recipe id keeps both recipes in the list but only the later one in the
            // map.
            recipesById.put(id, recipeData);
        }
    }


    public String getEventId() {
        return eventId;
    }

    public RecipeData getRecipe(String recipeId) {
        return recipesById.get(recipeId);
    }


    public Array<RecipeData> getRecipes() {
        return recipes;
    }
}
