/*
 * Tutorial for building the crafting building and making the first iron bolt. execute creates the
 * building if the player has none, moves the camera to it, leaves only its view clickable and puts
 * it in repair mode. A repair event for it restores normal mode and points at it again. The
 * crafting production page then points at an empty first slot, or jumps to the close-button hint
 * when the slot is filled. The recipe dialog points at its first recipe's unlock button, and
 * choosing iron-bolt tops up iron rods and advances the saved tutorial step. New bolts in the
 * warehouse show the close-button hint, and hiding the page at step 1 disposes, which hides the
 * pointer and re-enables recipe dialog scrolling.
 */
package com.dralevia.digdeep.gameHelpers;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.controllers.CraftingBuildingController;
import com.dralevia.digdeep.controllers.ControllerFactory;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.MenuPageHideEvent;
import com.dralevia.digdeep.events.MenuPageShowEvent;
import com.dralevia.digdeep.events.RecipeChooseDialogShowEvent;
import com.dralevia.digdeep.events.RecipeChooseEvent;
import com.dralevia.digdeep.events.RepairBuildingEvent;
import com.dralevia.digdeep.events.WarehouseChangeEvent;
import com.dralevia.digdeep.events.analytics.TutorialAnalyticsEvent;
import com.dralevia.digdeep.managers.GameHelperManager;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.ui.menu.pages.CraftingProductionPage;
import com.dralevia.digdeep.utils.StageCoords;

import app.context.GameApp;

import app.locale.KeyPrefix;
import app.locale.LocalizationKey;

import building.view.CraftingBuildingView;

import app.slot.RecipeSlot;

public class CraftingBuildingHelper extends AbstractGameHelper {

    /**
     * 0 until a recipe is chosen or the first slot is found filled, then 1. Only at 1 does hiding
     * the production page end the guide.
     */
    private int step = 0;
    /**
     * Limits the close-button hint to one showing per helper, although both the filled-slot path
     * and each new bolt call it.
     */
    private boolean closeBtnExecutionDone;
    private CraftingBuildingController craftingBuildingController;
    private NotificationTextButton productionButton;
    private Actor firstSlotWidget;
    private NotificationTextButton firstRecipeWidgetSelectButton;

    @Override
    public void dispose() {
        GameApp.getInstance().getGameHelperManager().hideHelper();
        GameApp.getInstance().getDialogManager().getRecipeChooseDialog().enableScrolling();
        super.dispose();
    }

    @Override
    public void execute() {
        super.execute();

        step = 0;

        // A null controller means the player lacks the building, so it is added to player data,
        // created, placed on screen and given its UI.
        if (GameApp.getInstance().getCraftingController() == null) {
            GameApp.getInstance().getPlayerData().addBaseBuilding("crafting_building");
            craftingBuildingController = (CraftingBuildingController) ControllerFactory.createController("crafting_building");
            GameApp.getInstance().getGameScreen().addUpGroundController(craftingBuildingController);
            GameApp.getInstance().getBuildingsUiManager().showUpgroundControllerUI(craftingBuildingController.getUi());

        } else {
            craftingBuildingController = GameApp.getInstance().getCraftingController();
        }

        // The camera centres on X plus half the render width. The pointer goes at the same x, 300
        // units above the building's Y.
        GameApp.getInstance().getCameraController().moveTo(craftingBuildingController.getRenderer().getX() +craftingBuildingController.getRenderer().getWidth2()/2f, new Runnable() {
            @Override
            public void run() {
                Vector2 uiSpace = StageCoords.screenToUi(craftingBuildingController.getRenderer().getX()+craftingBuildingController.getRenderer().getWidth2()/2f,
                        craftingBuildingController.getRenderer().getY() + 300f);
                GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.HELPER_CRAFTING, uiSpace.x, uiSpace.y, com.badlogic.gdx.utils.Align.top, com.badlogic.gdx.utils.Align.left);
            }
        });

        // Everything is locked except the building view. Repair mode lasts until onRepair switches
        // back to normal mode.
        GameApp.getInstance().getInteractionManager().disableAllUIElements();
        GameApp.getInstance().getInteractionManager().disableAllClickables();
        GameApp.getInstance().getInteractionManager().enableClickable((CraftingBuildingView) craftingBuildingController.getRenderer());
        craftingBuildingController.setRepairMode();

    }

    private void showOpenPageHelper() {
        Vector2 uiSpace = StageCoords.screenToUi(craftingBuildingController.getRenderer().getX()+craftingBuildingController.getRenderer().getWidth2()/2f,
                craftingBuildingController.getRenderer().getY() + 300f);
        GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.HELPER_CRAFTING_BUILDING_DONE, uiSpace.x, uiSpace.y, com.badlogic.gdx.utils.Align.top, com.badlogic.gdx.utils.Align.left);
    }

    @EventHandler
    public void onRepair(RepairBuildingEvent event) {
        // Repairs of other buildings are ignored.
        if (event.getBuildingId().equals(craftingBuildingController.getID())) {


            // Each tutorial milestone fires one analytics event with a name and index: 7 here, 8
            // on opening the page, 9 on choosing the bolt recipe.
            TutorialAnalyticsEvent analyticsEvent = EventManager.getInstance().obtainEvent(TutorialAnalyticsEvent.class);
            String step = "build_crafting";
            analyticsEvent.setStepName(step, 7);
            EventManager.getInstance().fireEvent(analyticsEvent);



            // The old pointer is hidden before the new text is shown over the building.
            craftingBuildingController.setNormalMode();
            GameApp.getInstance().getGameHelperManager().hideHelper();
            showOpenPageHelper();
        }
    }

    @EventHandler
    public void onMainMenuPageShown(MenuPageShowEvent event) {
        if (event.getPage() instanceof CraftingProductionPage) {

            TutorialAnalyticsEvent analyticsEvent = EventManager.getInstance().obtainEvent(TutorialAnalyticsEvent.class);
            String step = "open_crafting_window";
            analyticsEvent.setStepName(step, 8);
            EventManager.getInstance().fireEvent(analyticsEvent);


            // Only an empty first slot is guided; here just its ingredient panel and recipe button
            // stay enabled.
            if (craftingBuildingController.getProductionPage().getFirstSlot().getSlotState() == RecipeSlot.SlotState.EMPTY) {
                firstSlotWidget = craftingBuildingController.getProductionPage().getFirstSlot().getIngredientPanel();

                GameApp.getInstance().getInteractionManager().disableAllUIElements();
                GameApp.getInstance().getInteractionManager().enableUIElement(firstSlotWidget);

                GameApp.getInstance().getInteractionManager().enableUIElement(craftingBuildingController.getProductionPage().getFirstSlot().getRecipeButton());

                GameApp.getInstance().getGameHelperManager().hideHelper();


                // Layout runs before stage coordinates are read, so the pointer sits at the slot's
                // horizontal centre, 30 units above its bottom, at current positions.
                GameApp.getInstance().getMainMenu().layout();
                Vector2 stageCoordinates = firstSlotWidget.localToStageCoordinates(new Vector2(0, 0));
                GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.HELPER_FILL_THE_SLOT, stageCoordinates.x + firstSlotWidget.getWidth()/2f, stageCoordinates.y + 30, Align.right, Align.right);

                // the helper is hidden once the player taps the slot, each listener removes itself
                craftingBuildingController.getProductionPage().getFirstSlot().getRecipeButton().addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        GameApp.getInstance().getDialogManager().getRecipeChooseDialog().disableScrolling();
                        GameApp.getInstance().getGameHelperManager().hideHelper();

                        craftingBuildingController.getProductionPage().getFirstSlot().getRecipeButton().removeListener(this);
                    }
                });

                // Tapping either the panel or the recipe button hides the pointer. The listener on
                // the other control stays attached until that control is clicked.
                craftingBuildingController.getProductionPage().getFirstSlot().getIngredientPanel().addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        GameApp.getInstance().getDialogManager().getRecipeChooseDialog().disableScrolling();
                        GameApp.getInstance().getGameHelperManager().hideHelper();

                        craftingBuildingController.getProductionPage().getFirstSlot().getIngredientPanel().removeListener(this);
                    }
                });

            } else {
                // A filled slot skips recipe selection and goes straight to the close-button hint.
                this.step = 1;
                closeBtnExecution();
            }

        }
    }

    @EventHandler
    public void onMenuPageHideEvent(MenuPageHideEvent event) {
        // Leaving the page before step 1 keeps the guide active.
        if (event.getPage() instanceof CraftingProductionPage && step == 1) {
            this.dispose();
        }
    }

    @EventHandler
    public void onRecipeChooseDialogShowEvent(RecipeChooseDialogShowEvent event) {
        if(event.getController() instanceof CraftingBuildingController) {
            // Scrolling stays off so the first recipe widget stays under the pointer. dispose
            // turns it back on.
            GameApp.getInstance().getDialogManager().getRecipeChooseDialog().disableScrolling();
            // The building view is disabled so it cannot be tapped behind the dialog, and only the
            // first recipe's unlock button is enabled. The pointer text takes the localized
            // iron-bolt name as an argument.
            GameApp.getInstance().getInteractionManager().disableClickable((CraftingBuildingView) craftingBuildingController.getRenderer());
            GameApp.getInstance().getInteractionManager().disableAllUIElements();
            firstRecipeWidgetSelectButton = GameApp.getInstance().getDialogManager().getRecipeChooseDialog().getFirstRecipeWidget().getUnlockButton();

            GameApp.getInstance().getInteractionManager().enableUIElement(firstRecipeWidgetSelectButton);

            Vector2 stageCoordinates = firstRecipeWidgetSelectButton.localToStageCoordinates(new Vector2(0, 0));
            GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.HELPER_SELECT_RECIPE, stageCoordinates.x + firstRecipeWidgetSelectButton.getWidth()/2f, stageCoordinates.y, Align.bottom, Align.right, LocalizationKey.lookup(KeyPrefix.MATERIAL, "iron-bolt"));

        }
    }

    @EventHandler
    public void onRecipeChooseEvent(RecipeChooseEvent event) {
        // Any recipe choice sets step 1, but analytics, the rod top-up and the saved step apply
        // only to iron-bolt.
        step = 1;

        if (event.getRecipeData().getId().equals("iron-bolt")) {

            TutorialAnalyticsEvent analyticsEvent = EventManager.getInstance().obtainEvent(TutorialAnalyticsEvent.class);
            String step = "select_crafting_recipe";
            analyticsEvent.setStepName(step, 9);
            EventManager.getInstance().fireEvent(analyticsEvent);




            // make sure the player owns enough iron rods to craft the first bolt
            int ironRodAmount = GameApp.getInstance().getGameData().getRecipeById("iron-bolt").getIngredientsMap().get("iron-rod", 0);
            // When stock is short, twice the recipe amount is added, e.g. 2 rods needed and 1
            // owned gives 5. A missing ingredient entry yields 0, so nothing is added.
            if (GameApp.getInstance().getPlayerData().getWarehouse().getMaterialAmount("iron-rod") < ironRodAmount)  {
                GameApp.getInstance().getPlayerData().getWarehouse().addMaterial("iron-rod", ironRodAmount * 2);
            }

            GameApp.getInstance().getGameHelperManager().hideHelper();


            // The saved tutorial step moves to SELL_RESOURCES once the bolt recipe is chosen.
            GameApp.getInstance().getPlayerData().setTutorialStep(GameHelperManager.TutorialStep.SELL_RESOURCES.getStep());
        }
    }

    @EventHandler
    public void onWarehouseChange(WarehouseChangeEvent event) {
        // Only gains of iron-bolt count; spending bolts shows nothing.
        if (event.getMaterial().equals("iron-bolt")) {

            if (event.getChangeAmount() > 0) {
                closeBtnExecution();
            }
        }
    }

    private void closeBtnExecution() {
        // The close button of whichever page is current is enabled, and the pointer sits at its
        // centre.
        if (!closeBtnExecutionDone) {
            closeBtnExecutionDone = true;
            Actor closeButton = GameApp.getInstance().getMainMenu().getCurrentPage().getCloseButton();
            GameApp.getInstance().getInteractionManager().enableUIElement(closeButton);
            Vector2 stageCoordinates = closeButton.localToStageCoordinates(new Vector2(0, 0));
            GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.HELPER_CRAFTING_DONE, stageCoordinates.x + closeButton.getWidth()/2f, stageCoordinates.y + closeButton.getHeight()/2f, Align.bottomLeft, Align.right);

        }

    }

}
