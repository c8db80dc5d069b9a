/*
 * Dialog that lists one RecipeCard per robot-part recipe the controller requires and keeps the
 * cards in step with the event warehouse. It registers itself for events when built. Warehouse
 * changes update each card and switch its craft button by affordability, show() marks parts
 * already held as completed, and the dialog hides itself once every required part is ready.
 */
package com.dralevia.digdeep.lte.kansas.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.digdeep.data.gamedata.RecipeData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.lte.LTERobotPartReadyEvent;
import com.dralevia.digdeep.events.lte.LTEWarehouseChangeEvent;
import com.dralevia.digdeep.lte.kansas.controllers.RobotBuildingController;
import com.dralevia.digdeep.ui.dialogs.BaseDialog;
import com.dralevia.digdeep.ui.dialogs.SaveDialogMarker;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.LabelFactory;
import app.reward.TextColor;

import app.ui.popups.RecipeCard;

public class LteRobotPartsAssembleDialog extends BaseDialog implements SaveDialogMarker, IObserver {
    private final RobotBuildingController controller;

    /**
     * Keyed by recipe id; a duplicate id in the required list replaces the earlier card, leaving
     * one card per id.
     */
    private final ObjectMap<String, RecipeCard> widgetCache;

    public LteRobotPartsAssembleDialog(RobotBuildingController controller) {
        this.controller = controller;

        // Registered in the constructor so the handler methods below receive warehouse and
        // robot-part events.
        EventManager.getInstance().registerObserver(this);

        setPrefSize(1951, 1092);

        widgetCache = new ObjectMap<>();

        Label title = LabelFactory.createFormattedLabel(
                LocalizationKey.LTE_ROBOT_PARTS,
                LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        title.setAlignment(Align.center);

        Table partTable = new Table();


        for (RecipeData recipeData : controller.getRequiredRecipes()) {
            widgetCache.put(recipeData.getId(), new RecipeCard(recipeData));
        }

        top();
        add(title).expandX().padTop(52).padBottom(75).row();
        add(partTable).size(1834, 881).padBottom(24);
        // Cards go into the part table in the map's iteration order, which libGDX ObjectMap does
        // not tie to the order of getRequiredRecipes.
        for (RecipeCard recipeCard : widgetCache.values().toArray()) {

            partTable.add(recipeCard).pad(0, 5, 0, 5);

        }
        setupSmallDialog();
    }

    @EventHandler
    public void onLteWarehouseChange(LTEWarehouseChangeEvent event){
        for (ObjectMap.Entry<String, RecipeCard> entry : widgetCache) {
            entry.value.onLteWarehouseChange(event);

            // Ingredients are fetched again from the LTE manager by the cache key rather than
            // taken from the card.
            ObjectIntMap<String> requiredItems = GameApp.getInstance().getLteManager().getRecipeById(entry.key).getIngredientsMap();

            // Crafting is enabled only when the warehouse can cover every ingredient of that
            // recipe, and this is checked again on each warehouse change.
            if (GameApp.getInstance().getLteManager().getWarehouse().canAffordMaterials(requiredItems)) {
                entry.value.enableCraftButton();
            } else {
                entry.value.disableCraftButton();
            }

        }

    }

    @EventHandler
    public void onRobotPartReady(LTERobotPartReadyEvent event) {
        // Hides once the controller holds as many parts as there are required recipes, for example
        // after the third of three parts is ready.
        if (controller.getPartIds().size == controller.getRequiredRecipes().size) {
            hide();
        }
    }

    @Override
    public void show() {
        super.show();
        for (ObjectMap.Entry<String, RecipeCard> entry : widgetCache) {
            // Parts the controller already has show as completed; the rest show the sell button.
            if (controller.hasPart(entry.key)) {
                entry.value.showCompleted();
            } else {
                entry.value.showSellButton();
            }
        }
    }
}
