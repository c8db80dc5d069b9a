/*
 * Shows the recipes for a building controller's tag: unlocked ones can be picked, and locked ones
 * can be bought with coins. show rebuilds the list from the game's recipe list. It adds unlocked
 * recipes first, then locked ones through addNextLockedItem, and fires a
 * RecipeChooseDialogShowEvent from the runnable it hands to super.show. Buying fires a
 * RecipeUnlockEvent, unlocks the recipe in the controller, spends coins, hides the dialog and
 * passes the recipe to the select callback. Coin and level changes refresh the unlock state of
 * locked widgets, and recipeWidgetList keeps widgets in insertion order beside the keyed
 * ScrollList.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.controllers.RecipeBuildingController;
import com.dralevia.digdeep.data.gamedata.RecipeData;
import com.dralevia.digdeep.events.CoinsChangeEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.RecipeChooseDialogShowEvent;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.firebase.LevelChangeEvent;
import com.dralevia.digdeep.events.firebase.RecipeUnlockEvent;
import com.dralevia.digdeep.ui.widgets.RecipeWidget;
import com.dralevia.digdeep.utils.FontFactory;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.LabelFactory;
import app.reward.TextColor;
import app.reward.WidgetFactory;
import ui.selector.ScrollList;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class ChooseRecipeDialog extends BaseDialog implements IObserver, SaveDialogMarker {

    /**
     * Set by show. The widget listeners and addNextLockedItem read it, so show must run before
     * either of them.
     */
    private RecipeBuildingController controller;

    private RecipeSelectCallback selectCallback;
    /**
     * Filled in show's order, unlocked recipes first and then locked ones; getFirstRecipeWidget
     * reads index 0.
     */
    private Array<RecipeWidget> recipeWidgetList = new Array<>();
    private ScrollList<String, RecipeWidget> recipeWidgetListTable;

    public ChooseRecipeDialog() {
        setPrefSize(1511, 1087);

        setBackground(FontFactory.getFont("ui-small-dialog-background"));

        Label titleLabel = LabelFactory.createFormattedLabel(LocalizationKey.DIALOG_CHOOSE_RECIPE_TITLE, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        titleLabel.setAlignment(Align.center);

        add(titleLabel).expand().padLeft(100).row();

        recipeWidgetListTable = new ScrollList<>(4);

        add(recipeWidgetListTable).fill().pad(41, 118, 94, 117);

        EventManager.getInstance().registerObserver(this);


        setCloseButtonOffset(65);
        addCloseBtn();
    }

    /**
     * Adds every recipe with the controller's tag that the controller has not unlocked, each
     * marked LOCKED, not just one. The identity check keeps a widget from being listed twice in
     * recipeWidgetList when this runs again after a purchase.
     */
    private void addNextLockedItem () {
        for (RecipeData recipeData : GameApp.getInstance().getGameData().getRecipesList()) {
            if(recipeData.getMaterialData().getTags().contains(controller.getRecipeTag(), false)) {

                if(controller.getUnlockedRecipesArray().contains(recipeData.getId(), false)){
                    continue;
                }

                RecipeWidget recipeWidget = getRecipeWidget(recipeData);
                recipeWidget.setState(RecipeWidget.UnlockState.LOCKED);
                if(!recipeWidgetList.contains(recipeWidget, true)) {
                    recipeWidgetList.add(recipeWidget);
                }
                recipeWidgetListTable.put(recipeData.getId(),
                    recipeWidget);
            }
        }
    }

    /**
     * Both unlock conditions close over recipe and read the player's coins and level each time
     * they are called, so every check uses the current values.
     */
    private RecipeWidget createRecipeWidget(RecipeData recipe) {
        final RecipeWidget widget = WidgetFactory.createRecipeWidget(new RecipeWidget.UnlockConditions() {
            @Override
            public boolean isAffordable() {
                return GameApp.getInstance().getPlayerData().canAffordCoins(recipe.getUnlockPrice());
            }

            @Override
            public boolean isLevelUnlocked() {
                return GameApp.getInstance().getPlayerData().getLevel() >= recipe.getUnlockLevel();
            }
        });
        widget.setRecipe(recipe);
        widget.setBuyListener(new ClickListener() {
            @Override
            public void clicked(InputEvent inputEvent, float x, float y) {
                super.clicked(inputEvent, x, y);

                // Proceeds only when updateUnlockState returns true. The event fires first, then
                // the controller unlock, the coin spend and the state change.
                if(widget.updateUnlockState()) {
                    RecipeUnlockEvent event = EventManager.getInstance().obtainEvent(RecipeUnlockEvent.class);
                    event.setId(recipe.getId());
                    EventManager.getInstance().fireEvent(event);

                    controller.unlockNewRecipe(recipe.getId());
                    GameApp.getInstance().getPlayerData().spendCoins(recipe.getUnlockPrice(), OriginType.unlock, Origin.recipe);
                    widget.setState(RecipeWidget.UnlockState.UNLOCKED);

                    // The dialog hides before the locked list is refreshed and before the callback
                    // runs with the bought recipe.
                    ChooseRecipeDialog.this.hide();
                    addNextLockedItem();
                    selectCallback.onRecipeSelected(recipe);

                } else {
                    // Only a coin shortfall gets a response; a recipe that is affordable but gated
                    // by level does nothing here. Example: at level 11 the not-enough-coins dialog
                    // shows the price, while at level 10 this dialog hides and then runs the
                    // sell-resources helper.
                    if(!GameApp.getInstance().getPlayerData().canAffordCoins(recipe.getUnlockPrice())) {
                        if (GameApp.getInstance().getPlayerData().getLevel() > 10) {
                            GameApp.getInstance().getDialogManager().showNotEnoughCoinsDialog(recipe.getUnlockPrice());
                        } else {
                            hide(new Runnable() {
                                @Override
                                public void run() {
                                    GameApp.getInstance().getGameHelperManager().helpWithSellResources();
                                }
                            });

                        }
                    }
                }
            }
        });

        // Selects a recipe without buying it; ignored when no select callback is set.
        widget.setUnlockListener(new ClickListener() {
            @Override
            public void clicked(InputEvent inputEvent, float x, float y) {
                super.clicked(inputEvent, x, y);

                if (selectCallback != null) {
                    selectCallback.onRecipeSelected(recipe);
                    hide();
                }
            }
        });

        return widget;
    }

    /**
     * Returns the widget already keyed by the recipe id, or builds a new one without adding it;
     * callers put it into the list themselves.
     */
    private RecipeWidget getRecipeWidget (RecipeData data) {
        if(!recipeWidgetListTable.containsKey(data.getId())){
            return createRecipeWidget(data);
        } else {
            return recipeWidgetListTable.getActor(data.getId());
        }
    }

    /**
     * Names not in the list are ignored.
     */
    public void highlightRecipe(String recipeName) {
        if(recipeWidgetListTable.getActor(recipeName) != null) {
            recipeWidgetListTable.getActor(recipeName).startPulseAnimation();
        }
    }

    /**
     * Only LOCKED widgets are rechecked, since a coin change can make one of them affordable.
     */
    @EventHandler
    public void onCoinsChangeEvent (CoinsChangeEvent event) {
        for (ObjectMap.Entry<String, RecipeWidget> recipeWidgetEntry : recipeWidgetListTable.getMap()) {
            if(recipeWidgetEntry.value.getState() == RecipeWidget.UnlockState.LOCKED) {
                recipeWidgetEntry.value.updateUnlockState();
            }
        }
    }

    /**
     * Only LOCKED widgets are rechecked, since a level change can meet a recipe's unlock level.
     */
    @EventHandler
    public void onLevelChangeEvent (LevelChangeEvent event) {
        for (ObjectMap.Entry<String, RecipeWidget> recipeWidgetEntry : recipeWidgetListTable.getMap()) {
            if(recipeWidgetEntry.value.getState() == RecipeWidget.UnlockState.LOCKED) {
                recipeWidgetEntry.value.updateUnlockState();
            }
        }
    }

    /**
     * Does nothing for an id not in the list.
     */
    public void scrollToRecipeWidget(String recipeId) {
        if(recipeWidgetListTable.getActor(recipeId) != null) {
            recipeWidgetListTable.scrollToKey(recipeId);
        }
    }

    /**
     * The keyed map and the ordered list are emptied before refilling, and the controller is
     * swapped in before any recipe check because getRecipeWidget's listeners and addNextLockedItem
     * read it.
     */
    public void show(RecipeBuildingController controller, RecipeSelectCallback selectCallback) {
        this.selectCallback = selectCallback;

        recipeWidgetList.clear();
        recipeWidgetListTable.getMap().clear();
        this.controller = controller;

        for (RecipeData recipeData : GameApp.getInstance().getGameData().getRecipesList()) {
            if(recipeData.getMaterialData().getTags().contains(controller.getRecipeTag(), false)) {
                if(controller.getUnlockedRecipesArray().contains(recipeData.getId(), false)) {

                    RecipeWidget recipeWidget = getRecipeWidget(recipeData);
                    recipeWidget.setState(RecipeWidget.UnlockState.UNLOCKED);

                    recipeWidgetList.add(recipeWidget);
                    recipeWidgetListTable.put(recipeData.getId(),
                        recipeWidget);
                }
            }
        }

        addNextLockedItem();

        // The show event carries the controller and fires from the runnable given to super.show,
        // not directly here.
        super.show(new Runnable() {
            @Override
            public void run() {
                RecipeChooseDialogShowEvent event = EventManager.getInstance().obtainEvent(RecipeChooseDialogShowEvent.class);
                event.setController(controller);
                EventManager.getInstance().fireEvent(event);
            }
        });

    }

    /**
     * Returns null for an id not in the list.
     */
    public Actor getRecipeWidget (String recipeId) {
        if(recipeWidgetListTable.getActor(recipeId) != null) {
            return recipeWidgetListTable.getActor(recipeId);
        }

        return null;
    }

    public void disableScrolling () {
        recipeWidgetListTable.disableScrolling();
    }

    public void enableScrolling () {
        recipeWidgetListTable.enableScrolling();
    }

    public interface RecipeSelectCallback {
        void onRecipeSelected (RecipeData recipeData);
    }

    /**
     * Throws IndexOutOfBoundsException when the list is empty, for example for a tag with no
     * recipes. Otherwise it returns the first unlocked recipe in game order, or the first locked
     * one if none are unlocked.
     */
    public RecipeWidget getFirstRecipeWidget() {
        return recipeWidgetList.get(0);
    }
}
