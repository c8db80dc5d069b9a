/*
 * Manages the above-ground robot building. It tracks which of three fixed robot parts, from the
 * brain, eyes and heart recipes, have been produced, keeps them in the player's RobotData, and
 * switches its hangar panel between a task state and a ready state. onPartReady records a part,
 * saves, fires a part-ready event and refreshes the panel. Clicking an unfinished building opens
 * the parts dialog, and finishRobotBuild ends the event task and plays the panel's install
 * sequence before starting the robot movie. runAfterExitingMine leaves the underground location
 * when needed and pans the camera to the building before running the given action.
 */
package com.dralevia.digdeep.lte.kansas.controllers;

import com.badlogic.gdx.utils.Array;
import app.context.GameApp;
import app.hangar.RobotHangarPanel;
import com.dralevia.digdeep.lte.data.RobotData;
import com.dralevia.digdeep.controllers.BaseController;
import com.dralevia.digdeep.data.gamedata.RecipeData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.lte.LTERobotPartReadyEvent;
import kansas.RobotBuildingView;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.utils.StageCoords;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.g2d.Batch;

public class RobotBuildingController extends BaseController {

    private Vector2 uiPosition;
    private Array<RecipeData> requiredRecipes = new Array<>();

    private RobotData robotData;

    /**
     * Creates and stores RobotData when the player has none, so the other methods can read
     * robotData without a null check.
     */
    public RobotBuildingController() {
        this.robotData = GameApp.getInstance().getPlayerData().getLTEData().robotData;
        if (this.robotData == null) {
            this.robotData = new RobotData();
            GameApp.getInstance().getPlayerData().getLTEData().robotData = this.robotData;
        }
        // Recipes must be loaded before init, because init's button update compares against
        // requiredRecipes.size.
        addRequiredRecipes();
        init();
    }
    /**
     * Update the button state based on completion
     */
    private void updateButtonState() {
        if (isComplete()) {
            ((RobotHangarPanel) ui).showReadyState();
        } else {
            ((RobotHangarPanel) ui).showTaskState();
        }
    }

    /**
     * Adds all required recipes for robot construction to the requiredRecipes array in a fixed order
     */
    private void addRequiredRecipes() {
        requiredRecipes.add(GameApp.getInstance().getLteManager().getRecipeById("robot-brain"));
        requiredRecipes.add(GameApp.getInstance().getLteManager().getRecipeById("robot-eyes"));
        requiredRecipes.add(GameApp.getInstance().getLteManager().getRecipeById("robot-heart"));
    }


    private void updateUIPosition() {
        if (ui != null) {
            // Anchors the panel's top centre at the building's horizontal centre and base in UI
            // coordinates; it is skipped until the panel exists.
            uiPosition = StageCoords.screenToUi( getRenderer().getX() + getRenderer().getWidth2() /2f, getRenderer().getY());
            ui.setPosition(uiPosition.x - ui.getWidth() / 2f, uiPosition.y - ui.getHeight());
        }
    }

    @Override
    public void clicked() {
        super.clicked();
        // Once all parts exist, the click does nothing beyond the base behaviour.
        if (!isComplete()) {
            GameApp.getInstance().getDialogManager().showRobotParts(this);
        }
    }

    public void finishRobotBuild() {
        GameApp.getInstance().getLteManager().cancelEndEventTask();
        ((RobotHangarPanel) this.ui).playInstallSequence(RobotBuildingController::startRobotMovie);
    }


    /**
     * Called when a robot part has been successfully produced
     * @param partName The name of the part that was produced
     */
    public void onPartReady(String partName) {
        robotData.addPart(partName);
        GameApp.getInstance().getSaveManager().save();
        GameApp.getInstance().getSaveManager().forceSave();
        
        LTERobotPartReadyEvent event = EventManager.getInstance().obtainEvent(LTERobotPartReadyEvent.class);
        event.setResource(partName);
        EventManager.getInstance().fireEvent(event);
        updateButtonState();
    }

    @Override
    protected void init() {
        super.init();
        updateButtonState();
    }

    @Override
    protected void initRenderer() {
        renderer = new RobotBuildingView(this) {
            @Override
            public void render(Batch batch) {
                super.render(batch);
                updateUIPosition();
            }
        };
        // panToRobot derives the camera target from this horizontal offset.
        renderer.setOffsetX(2800);
        renderer.setOffsetY(0);
    }

    @Override
    protected void initUI() {
        ui = new RobotHangarPanel(this);
        ui.setWidth(ui.getPrefWidth());
        ui.setHeight(ui.getPrefHeight());
        GameApp.getInstance().getBuildingsUiManager().addLTEUpGroundBuildingUI(ui);
    }

    /**
     * When underground, the pan waits until the mine location has been exited; elsewhere it starts
     * at once, and afterExit runs when the pan finishes.
     */
    public void runAfterExitingMine(Runnable afterExit) {
        Runnable gotoRobotAfterExit = () -> panToRobot(afterExit);

        NavigationManager.LocationMode locationMode = GameApp.getInstance().getNavigationManager().getLocationMode();
        if (locationMode == NavigationManager.LocationMode.LTE_UNDERGROUND) {
            GameApp.getInstance().getNavigationManager().exitLTEMineLocation(gotoRobotAfterExit);
        } else {
            gotoRobotAfterExit.run();
        }
    }

    /**
     * Static so it can be passed as a method reference to the install sequence.
     */
    private static void startRobotMovie() {
        GameApp.getInstance().getLteManager().finishEventAndStartRobotMovie();
    }

    private static void doNothing() {

    }

    private void panToRobot(Runnable afterExit) {
        // Targets the building's horizontal centre: offset plus half its width.
        GameApp.getInstance().getCameraController().panTo(renderer.getOffsetX() + renderer.getWidth2() / 2f, 0.5f, afterExit);
    }

    @Override
    public String getID() {
        return "lte_robot_building";
    }

    /**
     * Returns the list of required part IDs that have been produced
     */
    public Array<String> getPartIds() {
        return robotData.getParts();
    }

    /**
     * Returns the number of parts that have been produced
     */
    public int getPartCount() {
        return robotData.getParts().size;
    }

    /**
     * Returns all required recipes in a fixed order
     */
    public Array<RecipeData> getRequiredRecipes() {
        return requiredRecipes;
    }

    /**
     * Returns true if the specified part has been produced
     */
    public boolean hasPart(String partId) {
        return robotData.hasPart(partId);
    }

    /**
     * Returns true if all required parts have been produced
     */
    public boolean isComplete() {
        // Compares counts, not ids: with three required recipes, any three stored parts count as
        // complete.
        return getPartCount() == requiredRecipes.size;
    }

    public void openRobotPanel() {
        // Passes a no-op, so only the navigation and camera pan happen.
        runAfterExitingMine(RobotBuildingController::doNothing);
    }

    public void refreshRequirements() {
        ((RobotHangarPanel) this.ui).shakeRecipesButton();
    }
}
