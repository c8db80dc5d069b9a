/*
 * Lists the event recipes a building controller can make and lets the player pick an unlocked one
 * or buy a locked one. show rebuilds the widgets from the event recipe data, unlocked ones first
 * and then every visible locked one. Both click paths report the chosen recipe through
 * RecipeSelectCallback. Coin and level change events refresh the locked widgets so their buy state
 * follows the player's funds and level. Recipes whose material carries the invisible tag are never
 * listed.
 */
package com.dralevia.digdeep.ui.dialogs.lte;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.data.gamedata.RecipeData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.RecipeChooseDialogShowEvent;
import com.dralevia.digdeep.events.firebase.RecipeUnlockEvent;
import com.dralevia.digdeep.events.lte.LTECoinsChangeEvent;
import com.dralevia.digdeep.events.lte.analytics.LTELevelChangeEvent;
import com.dralevia.digdeep.lte.kansas.controllers.LTERecipeBuildingController;
import com.dralevia.digdeep.ui.dialogs.SaveDialogMarker;
import com.dralevia.digdeep.ui.dialogs.BaseDialog;
import com.dralevia.digdeep.ui.widgets.RecipeWidget;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.ItemTags;

import app.assets.GameResourceManager;

import app.reward.LabelFactory;
import app.reward.TextColor;
import app.reward.WidgetFactory;

import app.locale.LocalizationKey;
import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import ui.selector.ScrollList;

import java.util.Iterator;

public class LTEChooseRecipeDialog extends BaseDialog implements IObserver, SaveDialogMarker {

    /**
     * Widgets in the order they were added; show puts unlocked recipes first, so
     * getFirstRecipeWidget returns the first unlocked one when any exist.
     */
    private Array<RecipeWidget> recipeWidgetList = new Array<>();
    /**
     * Keyed by recipe id; getRecipeWidget reuses entries from here, and the event handlers walk
     * it.
     */
    private ScrollList<String, RecipeWidget> recipeWidgetListTable;
    /**
     * Set by each show; its unlocked list decides which recipes count as locked.
     */
    private LTERecipeBuildingController controller;
    private RecipeSelectCallback selectCallback;

    public LTEChooseRecipeDialog() {
        super();
        setPrefSize(1511.0f, 1087.0f);
        setBackground(FontFactory.getFont("ui-small-dialog-background"));
        Label titleLabel = LabelFactory.createFormattedLabel(LocalizationKey.DIALOG_CHOOSE_RECIPE_TITLE, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        titleLabel.setAlignment(Align.center);
        add(titleLabel).padTop(100).growX().row();

        recipeWidgetListTable = new ScrollList<>(4);

        add(recipeWidgetListTable).grow().pad(41, 118, 94, 117);

        // Registering here lets the @EventHandler methods below receive coin and level change
        // events.
        EventManager.getInstance().registerObserver(this);

        setCloseButtonOffset(65);
        addCloseBtn();
    }

    /**
     * Adds every visible recipe the controller has not unlocked, not just one, and marks each
     * LOCKED. After a purchase it runs again against the updated unlocked list. The identity check
     * keeps a reused widget from entering recipeWidgetList twice, and put replaces the map entry
     * under the same id.
     */
    private void addNextLockedItem() {
        for(RecipeData recipeData : GameApp.getInstance().getLteManager().getLteRecipesData().getRecipes()) {
            if(!recipeData.getMaterialData().getTags().contains(ItemTags.unvisibleTag, false)) {
                if (!controller.getUnlockedRecipesArray().contains(recipeData.getId(), false)) {
                    RecipeWidget recipeWidget = getRecipeWidget(recipeData);
                    recipeWidget.setState(RecipeWidget.UnlockState.LOCKED);
                    if (!recipeWidgetList.contains(recipeWidget, true)) {
                        recipeWidgetList.add(recipeWidget);
                    }
                    recipeWidgetListTable.put(recipeData.getId(), recipeWidget);
                }
            }
        }
    }

    private RecipeWidget createRecipeWidget(final RecipeData recipe) {
        // Evaluated on demand, so they read the current coins and level each time the widget
        // checks them.
        RecipeWidget.UnlockConditions unlockConditions = new RecipeWidget.UnlockConditions() {
            @Override
            public boolean isAffordable() {
                return GameApp.getInstance().getLteManager().canAffordCoins(recipe.getUnlockPrice());
            }

            @Override
            public boolean isLevelUnlocked() {
                return GameApp.getInstance().getLteManager().getLevel() >= recipe.getUnlockLevel();
            }
        };
        final RecipeWidget widget = WidgetFactory.createRecipeWidget(unlockConditions);

        widget.setRecipe(recipe);

        widget.setBuyListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // A false result stops the purchase; if the player has resources to sell, the
                // helper points at the warehouse button instead.
                if(!widget.updateUnlockState()) {
                    if(GameApp.getInstance().getLteManager().hasResourcesToSell()) {
                        GameApp.getInstance().getGameHelperManager().helpWithSellResources(GameApp.getInstance().getMenu().getWarehouseButton());
                    }
                    return;
                }
                // addNextLockedItem must run after unlockNewRecipe so the bought recipe is no
                // longer treated as locked.
                RecipeUnlockEvent recipeUnlockEvent = EventManager.getInstance().obtainEvent(RecipeUnlockEvent.class);
                recipeUnlockEvent.setId(recipe.getId());
                EventManager.getInstance().fireEvent(recipeUnlockEvent);
                controller.unlockNewRecipe(recipe.getId());
                GameApp.getInstance().getLteManager().spendCoins(recipe.getUnlockPrice());
                widget.setState(RecipeWidget.UnlockState.UNLOCKED);
                hide();
                addNextLockedItem();
                selectCallback.onRecipeSelected(recipe);
            }
        });

        // Selects the recipe without spending coins; nothing happens when no callback has been
        // set.
        widget.setUnlockListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (selectCallback != null) {
                    selectCallback.onRecipeSelected(recipe);
                    hide();
                }
            }
        });

        return widget;
    }

    /**
     * Returns the stored widget for the id, or builds a new one that is not yet stored; callers
     * put it into the map themselves.
     */
    private RecipeWidget getRecipeWidget(RecipeData data) {
        if (!recipeWidgetListTable.containsKey(data.getId())) {
            return createRecipeWidget(data);
        }
        return recipeWidgetListTable.getActor(data.getId());
    }

    /**
     * Refreshes only LOCKED widgets so their buy state matches the new coin balance.
     */
    @EventHandler
    public void onCoinsChangeEvent(LTECoinsChangeEvent event) {
        Iterator<ObjectMap.Entry<String, RecipeWidget>> iterator = recipeWidgetListTable.getMap().iterator();
        while(iterator.hasNext()) {
            ObjectMap.Entry<String, RecipeWidget> next = iterator.next();
            if(next.value.getState() == RecipeWidget.UnlockState.LOCKED) {
                next.value.updateUnlockState();
            }
        }
    }

    /**
     * Same refresh as onCoinsChangeEvent, triggered by a change of the event level.
     */
    @EventHandler
    public void onLevelChangeEvent(LTELevelChangeEvent event) {
        Iterator<ObjectMap.Entry<String, RecipeWidget>> iterator = recipeWidgetListTable.getMap().iterator();
        while(iterator.hasNext()) {
            ObjectMap.Entry<String, RecipeWidget> next = iterator.next();
            if(next.value.getState() == RecipeWidget.UnlockState.LOCKED) {
                next.value.updateUnlockState();
            }
        }
    }

    public void show(final LTERecipeBuildingController buildingController, RecipeSelectCallback selectCallback) {
        this.selectCallback = selectCallback;
        // Both collections are emptied first, so every widget in this showing is newly created and
        // none is left over from an earlier controller.
        recipeWidgetList.clear();
        recipeWidgetListTable.getMap().clear();
        controller = buildingController;
        for(RecipeData recipeData : GameApp.getInstance().getLteManager().getLteRecipesData().getRecipes()) {
            if(recipeData.getMaterialData().getTags().contains(ItemTags.unvisibleTag, false)) {
                continue;
            }
            // Unlocked recipes are added before addNextLockedItem runs, which places them first in
            // recipeWidgetList.
            if (buildingController.getUnlockedRecipesArray().contains(recipeData.getId(), false)) {
                RecipeWidget recipeWidget = getRecipeWidget(recipeData);
                recipeWidget.setState(RecipeWidget.UnlockState.UNLOCKED);
                recipeWidgetList.add(recipeWidget);
                recipeWidgetListTable.put(recipeData.getId(), recipeWidget);
            }

        }

        addNextLockedItem();

        // The callback passed to the base show fires RecipeChooseDialogShowEvent carrying this
        // controller.
        show(new Runnable() {
            @Override
            public void run() {
                RecipeChooseDialogShowEvent recipeChooseDialogShowEvent = EventManager.getInstance().obtainEvent(RecipeChooseDialogShowEvent.class);
                recipeChooseDialogShowEvent.setController(buildingController);
                EventManager.getInstance().fireEvent(recipeChooseDialogShowEvent);
            }
        });
    }

    /**
     * Throws IndexOutOfBoundsException when no visible recipe was listed, because the list is then
     * empty.
     */
    public RecipeWidget getFirstRecipeWidget() {
        return recipeWidgetList.get(0);
    }

    /**
     * Receives the recipe the player picked, either after buying it or from an unlocked widget.
     */
    public interface RecipeSelectCallback {
        void onRecipeSelected(RecipeData recipeData);
    }
}
