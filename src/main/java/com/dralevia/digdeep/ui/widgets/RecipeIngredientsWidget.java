/*
 * Shows a recipe's ingredients as one row of material widgets and keeps each widget's warehouse
 * amount current. setRecipe() rebuilds the row and a map from material id to widget. Warehouse
 * change events update the matching widget by id, and setProducing() and setStopped() restyle
 * every widget in the map. Until setRecipe() fills the map, the other methods have nothing to act
 * on.
 */
package com.dralevia.digdeep.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.data.gamedata.RecipeData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.WarehouseChangeEvent;
import com.dralevia.digdeep.utils.SizedTable;
import app.context.GameApp;
import app.reward.WidgetFactory;

import java.util.Iterator;

public class RecipeIngredientsWidget extends SizedTable implements IObserver {

    /**
     * Keyed by the ingredient's material id; it is cleared and refilled on every setRecipe() call.
     */
    private ObjectMap<String, MaterialRequirementWidget> materialWidgetsMap = new ObjectMap<>();

    private Table contentTable;

    public RecipeIngredientsWidget() {
        // Registered once in the constructor, so warehouse changes reach the widget for its whole
        // life.
        EventManager.getInstance().registerObserver(this);

        contentTable = new Table();
        add(contentTable).grow();
    }

    @EventHandler
    public void onWarehouseChange(WarehouseChangeEvent event) {
        // Changes to materials outside the current recipe are ignored.
        if (materialWidgetsMap.containsKey(event.getMaterial())) {
            materialWidgetsMap.get(event.getMaterial()).setRequired(event.getFinalAmount());
        }
    }

    /**
     * Applies the enough-style to every widget regardless of the actual warehouse amounts.
     */
    public void setProducing() {
        Iterator<ObjectMap.Entry<String, MaterialRequirementWidget>> iterator = materialWidgetsMap.iterator();
        while (iterator.hasNext()) {
            MaterialRequirementWidget widget = iterator.next().value;
            widget.applyEnoughStyle();
        }
    }

    /**
     * Clears the row and the map first, so widgets from the previous recipe stop receiving
     * warehouse updates.
     */
    public void setRecipe(RecipeData recipeData) {
        contentTable.clearChildren();
        materialWidgetsMap.clear();

        Iterator<com.badlogic.gdx.utils.ObjectIntMap.Entry<String>> iterator = recipeData.getIngredientsMap().iterator();
        while (iterator.hasNext()) {
            com.badlogic.gdx.utils.ObjectIntMap.Entry<String> next = iterator.next();

            MaterialRequirementWidget materialWidget = WidgetFactory.createMaterialWidget(GameApp.getInstance().getGameData().getMaterialById(next.key));
            // setAmount gets the recipe quantity, and setRequired below gets the current warehouse
            // amount, the same call onWarehouseChange makes.
            materialWidget.setAmount(next.value);
            // Each cell is 108x145 with 15 px on both sides, so every ingredient takes 138 px of
            // row width.
            contentTable.add(materialWidget).size(108, 145).padLeft(15).padRight(15);
            materialWidgetsMap.put(next.key, materialWidget);

            materialWidget.setRequired(GameApp.getInstance().getPlayerData().getWarehouse().getMaterialAmount(next.key));
        }
    }

    /**
     * Calls updateAmount on every widget in the map, undoing the uniform style that setProducing()
     * applied.
     */
    public void setStopped() {
        Iterator<ObjectMap.Entry<String, MaterialRequirementWidget>> iterator = materialWidgetsMap.iterator();
        while (iterator.hasNext()) {
            MaterialRequirementWidget widget = iterator.next().value;
            widget.updateAmount();
        }
    }
}
