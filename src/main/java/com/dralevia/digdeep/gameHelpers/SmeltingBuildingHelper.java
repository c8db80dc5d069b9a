/*
 * Guides the player through repairing the smelting building, opening its production page, choosing
 * the iron-rod recipe, and closing the page once iron rods arrive. execute adds the building's
 * controller if there is none yet, locks the UI and clickables except the building, moves the
 * camera there and sets repair mode. The event handlers then move the bubble along: repair, page
 * shown, recipe dialog shown, recipe chosen, and an iron-rod gain. The step field turns 1 once a
 * recipe is chosen or the first slot was already filled, and only then does hiding the production
 * page dispose the helper.
 */
package com.dralevia.digdeep.gameHelpers;

import building.view.SmeltingBuilding;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.digdeep.controllers.SmeltingBuildingController;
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
import com.dralevia.digdeep.ui.menu.pages.SmeltingProductionPage;
import com.dralevia.digdeep.utils.StageCoords;

import app.locale.LocalizationKey;
import app.locale.KeyPrefix;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import app.context.GameApp;

import app.slot.RecipeSlot;

public class SmeltingBuildingHelper extends AbstractGameHelper {

    private Table firstSlotWidget;
    private SmeltingBuildingController smeltingBuildingController;
    private NotificationTextButton productionButton;
    private NotificationTextButton firstRecipeWidgetSelectButton;
    /**
     * Guards closeBtnExecution so the close-button bubble appears at most once per helper
     * instance; execute does not reset it.
     */
    private boolean closeBtnExecutionDone;
    /**
     * The two listeners are kept so dispose can detach them if the player never clicked.
     */
    private ClickListener recipeButtonListener;
    private ClickListener ingredientPanelListener;

    /**
     * 0 until a recipe is chosen or the first slot was found non-empty, then 1.
     */
    private int step = 0;

    @Override
    public void dispose() {
        // Both listeners are assigned in the same branch, so checking one covers both. Each
        // listener only detaches itself when clicked, so any that were never clicked are removed
        // here.
        if (recipeButtonListener != null) {
            smeltingBuildingController.getProductionPage().getFirstSlot().getRecipeButton().removeListener(recipeButtonListener);
            smeltingBuildingController.getProductionPage().getFirstSlot().getIngredientPanel().removeListener(ingredientPanelListener);
        }
        // Scrolling is re-enabled unconditionally because either listener may have turned it off
        // on the recipe dialog.
        GameApp.getInstance().getDialogManager().getRecipeChooseDialog().enableScrolling();
        GameApp.getInstance().getGameHelperManager().hideHelper();
        super.dispose();
    }

    @Override
    public void execute() {
        super.execute();
        // Resetting step makes closing the production page keep the helper alive until a recipe is
        // chosen again.
        step = 0;

        // A missing controller means the building is not in play yet. It is recorded in player
        // data, created by its id, added to the up-ground controllers, and its UI is shown.
        if (GameApp.getInstance().getSmeltingBuildingController() == null) {
            GameApp.getInstance().getPlayerData().addBaseBuilding("smelting_building");
            this.smeltingBuildingController = (SmeltingBuildingController) ControllerFactory.createController("smelting_building");
            GameApp.getInstance().getGameScreen().addUpGroundController(this.smeltingBuildingController);
            GameApp.getInstance().getBuildingsUiManager().showUpgroundControllerUI(this.smeltingBuildingController.getUi());
        } else {
            this.smeltingBuildingController = GameApp.getInstance().getSmeltingBuildingController();
        }

        // Everything is disabled first and then only the building's clickable is re-enabled,
        // leaving the building as the single tap target.
        GameApp.getInstance().getInteractionManager().disableAllUIElements();
        GameApp.getInstance().getInteractionManager().disableAllClickables();
        GameApp.getInstance().getInteractionManager().enableClickable((SmeltingBuilding) smeltingBuildingController.getRenderer());

        // The bubble is shown in the camera's callback, after the move, so the screen-to-UI
        // conversion uses the final view. It sits at the renderer's x plus half of getWidth2, and
        // 300 above its y.
        GameApp.getInstance().getCameraController().moveTo(smeltingBuildingController.getRenderer().getX() + smeltingBuildingController.getRenderer().getWidth2() / 2, new Runnable() {
            @Override
            public void run() {
                Vector2 pos = StageCoords.screenToUi(smeltingBuildingController.getRenderer().getX() + smeltingBuildingController.getRenderer().getWidth2() / 2, smeltingBuildingController.getRenderer().getY() + 300);
                GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.HELPER_SMELTING, pos.x, pos.y, Align.top, Align.left);
            }
        });

        // Repair mode stays on until onRepair sees this building's repair event and switches it
        // back.
        smeltingBuildingController.setRepairMode();

    }

    @EventHandler
    public void onMainMenuPageShown(MenuPageShowEvent event) {
        if (event.getPage() instanceof SmeltingProductionPage) {

            final TutorialAnalyticsEvent analyticsEvent = EventManager.getInstance().obtainEvent(TutorialAnalyticsEvent.class);
            analyticsEvent.setStepName("open_smelting_window", 5);
            EventManager.getInstance().fireEvent(analyticsEvent);

            // The building stops being clickable once its page is open.
            GameApp.getInstance().getInteractionManager().disableClickable((SmeltingBuilding) smeltingBuildingController.getRenderer());

            // An empty first slot starts recipe selection. Any other state means the slot is
            // already in use, so the helper jumps straight to the close-button step.
            if (smeltingBuildingController.getProductionPage().getFirstSlot().getSlotState() == RecipeSlot.SlotState.EMPTY) {
                firstSlotWidget = smeltingBuildingController.getProductionPage().getFirstSlot().getIngredientPanel();

                GameApp.getInstance().getInteractionManager().disableAllUIElements();
                GameApp.getInstance().getInteractionManager().enableUIElement(firstSlotWidget);
                GameApp.getInstance().getInteractionManager().enableUIElement(smeltingBuildingController.getProductionPage().getFirstSlot().getRecipeButton());


                GameApp.getInstance().getGameHelperManager().hideHelper();


                // Layout runs before the panel's stage position is read.
                GameApp.getInstance().getMainMenu().layout();
                Vector2 pos = firstSlotWidget.localToStageCoordinates(new Vector2(0, 0));



                // The bubble is placed at the panel's horizontal centre, 30 units above its bottom
                // edge.
                GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.HELPER_FILL_THE_SLOT, pos.x + firstSlotWidget.getWidth() / 2, pos.y + 30, Align.right, Align.right);

                // Each listener hides the bubble, turns off scrolling on the recipe dialog and
                // removes itself. Whichever listener is still attached is removed in dispose.
                smeltingBuildingController.getProductionPage().getFirstSlot().getRecipeButton().addListener(recipeButtonListener = new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);

                        GameApp.getInstance().getDialogManager().getRecipeChooseDialog().disableScrolling();

                        GameApp.getInstance().getGameHelperManager().hideHelper();
                        smeltingBuildingController.getProductionPage().getFirstSlot().getRecipeButton().removeListener(this);
                    }
                });
                smeltingBuildingController.getProductionPage().getFirstSlot().getIngredientPanel().addListener(ingredientPanelListener = new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);

                        GameApp.getInstance().getDialogManager().getRecipeChooseDialog().disableScrolling();

                        GameApp.getInstance().getGameHelperManager().hideHelper();
                        smeltingBuildingController.getProductionPage().getFirstSlot().getIngredientPanel().removeListener(this);
                    }
                });

            } else {
                step = 1;
                closeBtnExecution();
            }

        }
    }

    private void closeBtnExecution() {
        if (!closeBtnExecutionDone) {
            closeBtnExecutionDone = true;

            // Whatever page is current on the main menu supplies the close button, and that button
            // is then enabled.
            Actor closeButton = GameApp.getInstance().getMainMenu().getCurrentPage().getCloseButton();

            Vector2 pos = closeButton.localToStageCoordinates(new Vector2(0, 0));

            // The bubble is anchored at the close button's centre.
            GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.HELPER_SMELTING_DONE, pos.x + closeButton.getWidth() / 2, pos.y + closeButton.getHeight() / 2, Align.bottomLeft, Align.right);
            GameApp.getInstance().getInteractionManager().enableUIElement(closeButton);
        }
    }

    @EventHandler
    public void onMenuPageHideEvent(MenuPageHideEvent event) {
        if (event.getPage() instanceof SmeltingProductionPage) {
            // Before step reaches 1, closing the production page leaves the helper registered.
            if (step == 1) {
                dispose();
            }
        }
    }

    @EventHandler
    public void onRecipeChooseDialogShowEvent(RecipeChooseDialogShowEvent event) {
        // Recipe dialogs opened for other controllers are ignored. For this one, only the first
        // recipe's unlock button is enabled.
        if (event.getController() instanceof SmeltingBuildingController) {
            GameApp.getInstance().getInteractionManager().disableAllUIElements();
            firstRecipeWidgetSelectButton = GameApp.getInstance().getDialogManager().getRecipeChooseDialog().getFirstRecipeWidget().getUnlockButton();
            GameApp.getInstance().getInteractionManager().enableUIElement(firstRecipeWidgetSelectButton);


            Vector2 pos = firstRecipeWidgetSelectButton.localToStageCoordinates(new Vector2(0, 0));

            // The localized name of the iron-rod material is passed as an extra argument for the
            // bubble text.
            GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.HELPER_SELECT_RECIPE, pos.x + (firstRecipeWidgetSelectButton.getWidth() / 2), pos.y, Align.bottom, Align.right, LocalizationKey.lookup(KeyPrefix.MATERIAL, "iron-rod"));

        }
    }

    @EventHandler
    public void onRecipeChooseEvent(RecipeChooseEvent event) {
        // step becomes 1 for any chosen recipe. Only iron-rod reports analytics, hides the bubble
        // and advances the saved tutorial step to the crafting-building step.
        step = 1;
        if (event.getRecipeData().getId().equals("iron-rod")) {

            final TutorialAnalyticsEvent analyticsEvent = EventManager.getInstance().obtainEvent(TutorialAnalyticsEvent.class);
            analyticsEvent.setStepName("select_smelting_recipe", 6);
            EventManager.getInstance().fireEvent(analyticsEvent);

            GameApp.getInstance().getGameHelperManager().hideHelper();
            GameApp.getInstance().getPlayerData().setTutorialStep(GameHelperManager.TutorialStep.CRAFTING_BUILDING.getStep());
        }
    }

    @EventHandler
    public void onRepair(RepairBuildingEvent event) {
        // Only a repair of this controller's building counts. It restores normal mode and swaps
        // the bubble for the open-page prompt.
        if (event.getBuildingId().equals(smeltingBuildingController.getID())) {

            final TutorialAnalyticsEvent analyticsEvent = EventManager.getInstance().obtainEvent(TutorialAnalyticsEvent.class);
            analyticsEvent.setStepName("build_smelting", 4);
            EventManager.getInstance().fireEvent(analyticsEvent);

            smeltingBuildingController.setNormalMode();

            GameApp.getInstance().getGameHelperManager().hideHelper();
            showOpenPageHelper();
        }
    }

    @EventHandler
    public void onWarehouseChange(WarehouseChangeEvent event) {
        // Only a positive change for iron-rod leads to the close-button prompt, so consuming iron
        // rods does nothing here.
        if (event.getMaterial().equals("iron-rod"))
            if (event.getChangeAmount() > 0) {
                closeBtnExecution();
            }
    }

    private void showOpenPageHelper() {

        // The bubble uses the same position as in execute, now with the text for opening the
        // finished building.
        Vector2 pos = StageCoords.screenToUi(smeltingBuildingController.getRenderer().getX() + smeltingBuildingController.getRenderer().getWidth2() / 2, smeltingBuildingController.getRenderer().getY() + 300);

        GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.HELPER_SMELTING_BUILDING_DONE, pos.x, pos.y, Align.top, Align.left);
    }

}
