/*
 * Guides the player to set a given material's recipe in a production page. execute lays out the
 * page and scans its slots. The first empty slot gets select-recipe text; a filled slot already
 * making the material ends the helper. Otherwise it picks a filled slot to change, with special
 * rules at levels 6 and 7. When the choose-recipe dialog opens, scrolling is disabled, the list is
 * scrolled to the material and text points at it. Closing any dialog or hiding the menu page
 * disposes. dispose hides the text and re-enables scrolling.
 */
package com.dralevia.digdeep.gameHelpers;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import app.context.GameApp;
import app.locale.KeyPrefix;
import app.locale.LocalizationKey;
import app.slot.RecipeSlot;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.events.DialogCloseEvent;
import com.dralevia.digdeep.events.DialogOpenEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.MenuPageHideEvent;
import com.dralevia.digdeep.ui.buttons.IconStackButton;
import com.dralevia.digdeep.ui.dialogs.ChooseRecipeDialog;
import com.dralevia.digdeep.ui.menu.pages.ProductionPage;

public class ProductionHelper extends AbstractGameHelper {

    /**
     * Compared with each slot's recipe material by equals; its id drives localisation and dialog
     * lookups.
     */
    private final MaterialData materialData;
    private final ProductionPage page;

    public ProductionHelper (ProductionPage page, MaterialData materialData) {
        this.page = page;
        this.materialData = materialData;
    }

    @Override
    public void dispose() {
        // Undoes the scroll lock set when the recipe dialog opens, whatever path ends the helper.
        GameApp.getInstance().getGameHelperManager().hideHelper();
        GameApp.getInstance().getDialogManager().getRecipeChooseDialog().enableScrolling();
        super.dispose();
    }

    @Override
    public void execute() {
        super.execute();

        // If the recipe dialog is already shown, the helper ends at once. Otherwise the page is
        // laid out so slot positions are current before they are converted to stage coordinates.
        if (GameApp.getInstance().getDialogManager().getRecipeChooseDialog().isShown()) {
            dispose();

            return;
        } else {
            page.layout();
        }

        //if there's an empty slot - show on the first empty one
        //if filled -> show near slot on change recipe button
        for (final RecipeSlot slot : page.getController().getSlots()) {
            // Slots are checked in order, and the first empty one wins. For [filled with another,
            // empty, filled with the target], the text goes to slot 1 and slot 2 is never reached.
            RecipeSlot.SlotState state = slot.getState();
            if (state == RecipeSlot.SlotState.EMPTY) {
                final Actor button = slot.getView().getRecipeButton();
                // Each listener hides the text on its first click and then removes itself, so it
                // fires only once.
                button.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);

                        GameApp.getInstance().getGameHelperManager().hideHelper();

                        button.removeListener(this);
                    }
                });
                slot.getView().getIngredientPanel().addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);

                        GameApp.getInstance().getGameHelperManager().hideHelper();

                        slot.getView().getIngredientPanel().removeListener(this);

                    }
                });

                // The point is computed in the button's local space, at its right edge and half
                // height, and then converted.
                Vector2 pos = button.localToStageCoordinates(new Vector2(button.getWidth(), button.getHeight() / 2f));
                // The material's localised name, looked up by the MATERIAL prefix and its id, is
                // passed in for the text.
                GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.HELPER_SELECT_RECIPE, pos.x, pos.y, Align.right, Align.right, LocalizationKey.lookup(KeyPrefix.MATERIAL, materialData.getId()));
                return;
            } else if (state == RecipeSlot.SlotState.FILLED) {
                // if filled with the wanted material - finish helper
                if (slot.getRecipe().getMaterialData().equals(materialData)) {
                    // The target is already being produced, so there is nothing to guide.
                    dispose();
                    return;
                }
            }
        }

        Table xwidget;
        IconStackButton showButton;

        // At level 7 for aluminum-bar, slot 1 is used only if it is filled with something other
        // than copper-bar; otherwise the helper ends.
        if (GameApp.getInstance().getPlayerData().getLevel() == 7 && materialData.getId().equals("aluminum-bar")) {
            // show helper near second slot
            if (page.getController().getSlots().get(1) != null && page.getController().getSlots().get(1).getState() == RecipeSlot.SlotState.FILLED) {
                if (!page.getController().getSlots().get(1).getRecipe().getId().equals("copper-bar")) {
                    xwidget = page.getController().getSlots().get(1).getView().getIngredientPanel();
                    showButton = page.getController().getSlots().get(1).getView().getRecipeButton();
                } else {
                    dispose();
                    return;
                }
            } else {
                dispose();
                return;
            }
        } else if (GameApp.getInstance().getPlayerData().getLevel() == 6 && materialData.getId().equals("coal-block")) {

            // show helper near second slot
            if (page.getController().getSlots().get(1) != null && page.getController().getSlots().get(1).getState() == RecipeSlot.SlotState.FILLED) {
                if (!page.getController().getSlots().get(1).getRecipe().getId().equals("iron-rod")) {
                    xwidget = page.getController().getSlots().get(1).getView().getIngredientPanel();
                    showButton = page.getController().getSlots().get(1).getView().getRecipeButton();
                } else {
                    xwidget = page.getController().getSlots().get(0).getView().getIngredientPanel();
                    showButton = page.getController().getSlots().get(0).getView().getRecipeButton();
                }
            } else {
                xwidget = page.getController().getSlots().get(0).getView().getIngredientPanel();
                showButton = page.getController().getSlots().get(0).getView().getRecipeButton();
            }
        } else {
            // At other levels, and for other materials, the change-recipe text goes to slot 0.
            xwidget = page.getController().getSlots().get(0).getView().getIngredientPanel();
            showButton = page.getController().getSlots().get(0).getView().getRecipeButton();
        }


        // show helper near change recipe button
        final IconStackButton buttonRef = showButton;
        // Same self-removing listeners, placed on the chosen slot's recipe button and ingredient
        // panel.
        showButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                GameApp.getInstance().getGameHelperManager().hideHelper();

                buttonRef.removeListener(this);
            }
        });
        final Table widgetRef = xwidget;
        xwidget.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                GameApp.getInstance().getGameHelperManager().hideHelper();

                widgetRef.removeListener(this);

            }
        });

        Vector2 pos = showButton.localToStageCoordinates(new Vector2(showButton.getWidth(), showButton.getHeight() / 2f));
        // Uses the same anchor as the select text, but the text is aligned to the bottom.
        GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.HELPER_CHANGE_RECIPE, pos.x, pos.y, Align.right, Align.bottom);

    }

    @EventHandler
    public void onChooseRecipeDialogClosed (DialogCloseEvent event) {
        // Any dialog closing disposes; only the recipe dialog also highlights the target recipe
        // first.
        if (event.getBaseDialog() instanceof ChooseRecipeDialog) {
            // highlight the recipe we wanted
            GameApp.getInstance().getDialogManager().getRecipeChooseDialog().highlightRecipe(materialData.getId());
        }

        dispose();
    }

    @EventHandler
    public void onChooseRecipeDialogOpened(DialogOpenEvent event) {
        if (event.getBaseDialog() instanceof ChooseRecipeDialog) {
            final Actor recipeWidget = GameApp.getInstance().getDialogManager().getRecipeChooseDialog().getRecipeWidget(materialData.getId());
            // A null result means the dialog has no widget for this material, so the helper ends.
            if (recipeWidget == null) {
                dispose();
                return;
            }

            // Stops the player scrolling while the helper points at the widget; dispose turns
            // scrolling back on.
            GameApp.getInstance().getDialogManager().getRecipeChooseDialog().disableScrolling();

            // Scrolls at 0.1 s and shows text at 0.75 s; the later task first checks that the
            // dialog is still shown.
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    GameApp.getInstance().getDialogManager().getRecipeChooseDialog().scrollToRecipeWidget(materialData.getId());
                }
            }, 0.1f);

            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    if (GameApp.getInstance().getDialogManager().getRecipeChooseDialog().isShown()) {
                        Vector2 pos = recipeWidget.localToStageCoordinates(new Vector2(recipeWidget.getWidth()/2f, 0));
                        int dir = Align.left;

                        // The text points left by default. If the widget's centre is in the left
                        // half, for example x 400 on a stage 1280 wide, it points right.
                        if (pos.x < GameApp.getInstance().getGameScreen().getUiStage().getWidth() / 2f) {
                            dir = Align.right;
                        }


                        GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.HELPER_SELECT_RECIPE, pos.x, pos.y, Align.bottom, dir, LocalizationKey.lookup(KeyPrefix.MATERIAL, materialData.getId()));
                    }
                }
            }, 0.75f);
        } else {
            // The opening of any other dialog ends the helper.
            dispose();
        }
    }

    @EventHandler
    public void onMenuPageHideEvent(MenuPageHideEvent event) {
        dispose();
    }
}
