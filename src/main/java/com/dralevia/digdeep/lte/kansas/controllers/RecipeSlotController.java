/*
 * Controls one smelting slot of a recipe building. Its recipe id, state (EMPTY, FILLED or LOCKED),
 * start time, paused flag and manager live in SlotUserData and are mirrored onto a SmeltingSlot
 * view. Production is timed by the wall clock: starting or resuming spends the ingredients and
 * stamps the start time, and checkProductionComplete, once the scaled produce time has passed,
 * delivers one product and tries the next cycle, pausing when the ingredients run short. A paused
 * slot restarts from onMaterialChange when the warehouse again covers the recipe, and locked slots
 * unlock through a timer named by slotId that crystals can end early. bindView must run before
 * anything reaches stopProduction or setPaused, since both call the controller listener.
 */
package com.dralevia.digdeep.lte.kansas.controllers;

import com.badlogic.gdx.utils.Array;
import app.context.GameApp;
import app.hangar.SmeltingSlot;
import com.dralevia.digdeep.lte.data.SlotUserData;
import app.reward.NumericConfig;
import com.dralevia.digdeep.data.gamedata.RecipeData;
import com.dralevia.digdeep.events.AddMasterEvent;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.RemoveMasterEvent;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.firebase.FinishNowEvent;
import com.dralevia.digdeep.utils.MathHelper;

public class RecipeSlotController {

    private RecipeData recipe;
    private SlotState state;
    /**
     * Unlock duration, reported through unlockTimer and shown on the view.
     */
    private int timerDuration;

    /**
     * Set only by bindView.
     */
    private SlotListener listener;
    /**
     * Divides the recipe's produce time; 2 halves each cycle.
     */
    private float speedMultiplier = 1f;

    private final SlotUserData slotUnlockData;

    public final String slotId;
    private SmeltingSlot view;
    /**
     * Float value is the remaining seconds of a running filled slot. Long value is the full scaled
     * cycle in whole seconds, at least 1; for example, produce time 10 with multiplier 4 gives 2,
     * and with multiplier 20 it gives 1 rather than 0.
     */
    private final NumericConfig productionTimer;
    /**
     * Float value is the unlock time left while locked and a timer exists; long value is the
     * configured duration.
     */
    private final NumericConfig unlockTimer;

    public RecipeSlotController(SlotUserData slotUnlockData, String slotId, int slotNumber) {
        this.slotUnlockData = slotUnlockData;
        this.slotId = slotId;

        view = new SmeltingSlot();

        view.setSlotNumber(slotNumber);
        view.setManager(slotUnlockData.getManagerId());

        // Without a saved recipe id, recipe stays null until setRecipe, and the production and
        // refund paths read it.
        if (slotUnlockData.getRecipeId() != null) {
            setRecipe(GameApp.getInstance().getLteManager().getLteRecipesData().getRecipe(slotUnlockData.getRecipeId()));
        }

        // Goes through setState, so construction also triggers a save and sets the view state.
        setState(slotUnlockData.getState());

        this.productionTimer = new NumericConfig() {
            @Override
            public float getFloatValue() {
                if (getState() == SlotState.FILLED && !slotUnlockData.isPaused()) {
                    return getRemainingTime();
                }
                return 0;
            }

            @Override
            public long getLongValue() {
                if (getState() == SlotState.FILLED) {
                    long value = (long) (recipe.getProduceTime() / speedMultiplier);
                    return value < 1 ? 1 : value;
                }
                return 0;
            }
        };

        this.unlockTimer = new NumericConfig() {
            @Override
            public float getFloatValue() {
                if (getState() == SlotState.LOCKED && GameApp.getInstance().getTimerManager().contains(slotId)) {
                    return GameApp.getInstance().getTimerManager().getTimeLeft(slotId);

                }
                return 0;
            }

            @Override
            public long getLongValue() {
                return timerDuration;
            }
        };

        init();
    }

    /**
     * Milliseconds since the stored start time, in seconds; it is 0 when paused or not filled.
     */
    private float getElapsedSeconds() {
        if (getState() == SlotState.FILLED) {
            if (slotUnlockData.isPaused()) return 0.0f;
            return (System.currentTimeMillis() - slotUnlockData.getStartTime()) / 1000.0f;
        }
        return 0.0f;
    }

    /**
     * Scaled produce time minus elapsed time, negative once overdue. For example, produce time 60
     * with multiplier 2 gives 30; started 31 seconds ago, this returns -1.
     */
    private float getRemainingTime() {
        if (getState() == SlotState.FILLED) {
            if (slotUnlockData.isPaused()) return 0.0f;
            return (recipe.getProduceTime() / speedMultiplier) - getElapsedSeconds();
        }
        return 0.0f;
    }

    /**
     * Adds exactly one unit of the recipe's output, then immediately starts or pauses the next
     * cycle depending on stock.
     */
    private void deliverProduct() {
        GameApp.getInstance().getLteManager().getWarehouse().addMaterial(recipe.getMaterialData().getId(), 1);
        tryStartProduction();
    }

    /**
     * Each state change also calls save and updates the view.
     */
    public void setState(SlotState state) {
        GameApp.getInstance().getSaveManager().save();
        this.slotUnlockData.setState(state);
        view.setSlotState(state);
    }

    public String getMasterId() {
        return slotUnlockData.getManagerId();
    }

    public RecipeData getRecipe() {
        return recipe;
    }

    public SlotState getState() {
        return slotUnlockData.getState();
    }

    public SmeltingSlot getView() {
        return view;
    }

    public boolean hasMaster() {
        return slotUnlockData.getManagerId() != null;
    }

    public void setStartTime(long startTime) {
        slotUnlockData.setStartTime(startTime);
    }

    public void init() {

    }

    public void setTimerDuration(int timerDuration) {
        this.timerDuration = timerDuration;

        view.setUnlockDuration(timerDuration);
    }

    public void showUnlockTimer() {
        view.showUnlocking();
        view.setUnlockTimer(this.unlockTimer);
    }

    /**
     * Ingredients are spent when a cycle starts, not when it ends. Affordability is not checked
     * here; tryStartProduction does that.
     */
    public void startProduction() {
        slotUnlockData.setPaused(false);
        slotUnlockData.setStartTime(System.currentTimeMillis());

        GameApp.getInstance().getLteManager().getWarehouse().spendMaterials(recipe.getIngredientsMap());

        updateProductionBar();

        GameApp.getInstance().getSaveManager().save();
    }

    public void startUnlockTimer() {
        GameApp.getInstance().getTimerManager().addTimer(slotId, timerDuration);
        showUnlockTimer();
    }

    /**
     * Pauses without spending or refunding anything.
     */
    public void stopProduction() {
        slotUnlockData.setPaused(true);
        view.setStopped();

        listener.onStop();

        GameApp.getInstance().getSaveManager().save();
    }

    public void tryStartProduction() {
        if (GameApp.getInstance().getLteManager().getWarehouse().canAffordMaterials(recipe.getIngredientsMap())) {
            startProduction();
        } else {
            stopProduction();
        }
    }

    /**
     * The view is always updated, but automatic resume is skipped while the offline simulator
     * runs. Otherwise it resumes only for a filled, paused slot whose recipe uses the changed
     * material, when that material's total is positive and every ingredient is affordable.
     */
    public void onMaterialChange(String material, int totalMaterial, int change) {
        view.updateIngredient(material, totalMaterial, change);

        if (GameApp.getInstance().getLteManager().getOfflineSimulator().isRunning()) {
            return;
        }
        
        if (getState() == SlotState.FILLED && slotUnlockData.isPaused() && totalMaterial > 0) {
            if (recipe.getIngredientsMap().containsKey(material)) {
                if (GameApp.getInstance().getLteManager().getWarehouse().canAffordMaterials(recipe.getIngredientsMap())) {
                    resumeProduction();
                }
            }
        }
    }

    /**
     * The event's custom id is the literal "slot" rather than a mine id.
     */
    public void assignMaster(String managerId) {
        slotUnlockData.setManagerId(managerId);
        view.setManager(managerId);

        AddMasterEvent event = EventManager.getInstance().obtainEvent(AddMasterEvent.class);
        event.setCustomID("slot");
        event.setMasterID(managerId);
        EventManager.getInstance().fireEvent(event);
    }

    /**
     * Requires a recipe. Ingredients are refunded only when not paused, because a running cycle
     * spent them at start while a paused one spent none; for example, {ore 3, coal 1} returns 3
     * ore and 1 coal. State is written directly, so no save or view update happens here.
     */
    public void clearSlot() {
        slotUnlockData.setState(SlotState.EMPTY);

        if (!slotUnlockData.isPaused()) {
            Array<String> keys = recipe.getIngredientsMap().keys().toArray();

            for (int i = 0; i < keys.size; i++) {
                String key = keys.get(i);
                int amount = recipe.getIngredientsMap().get(key, 0);
                GameApp.getInstance().getLteManager().getWarehouse().addMaterial(key, amount);
            }
        }

        slotUnlockData.setPaused(false);
        slotUnlockData.setRecipeId(null);
        slotUnlockData.setState(SlotState.EMPTY);
    }

    /**
     * The parameter is compared with the LTE level as the required level: at or above it the
     * unlock cost is shown, below it the required level.
     */
    public void updateLevelRequirement(int priceModifier) {
        if (GameApp.getInstance().getLteManager().getLevel() >= priceModifier) {
            view.showUnlockCost();
        } else {
            view.showRequiredLevel(priceModifier);
        }
    }

    /**
     * Same as startProduction except that pausing is cleared through setPaused, which also
     * notifies the listener.
     */
    public void resumeProduction() {
        setPaused(false);
        slotUnlockData.setStartTime(System.currentTimeMillis());

        GameApp.getInstance().getLteManager().getWarehouse().spendMaterials(recipe.getIngredientsMap());

        updateProductionBar();

        GameApp.getInstance().getSaveManager().save();
    }

    public void cancelUnlockTimer() {
        if (GameApp.getInstance().getTimerManager().contains(this.slotId)) {
            GameApp.getInstance().getTimerManager().removeTimer(this.slotId);
        }
    }
    /**
     * Does nothing when no timer exists. The crystal price is MathHelper.scaleToInt of the time
     * left. On success the timer is removed, crystals are spent with finish_now origin, and a
     * FinishNowEvent carries the building's id and price; the slot state is not changed here.
     */
    public void finishUnlockWithCrystals(LTERecipeBuildingController buildingController) {
        if (GameApp.getInstance().getTimerManager().contains(this.slotId)) {
            long timeLeft = GameApp.getInstance().getTimerManager().getTimeLeft(this.slotId);

            int price = MathHelper.scaleToInt(timeLeft);

            if (GameApp.getInstance().getPlayerData().canAffordCrystals(price)) {
                GameApp.getInstance().getTimerManager().removeTimer(this.slotId);
                Origin origin = Origin.factory_lte_slot_unlock;
                GameApp.getInstance().getPlayerData().spendCrystals(price, OriginType.finish_now, origin);

                FinishNowEvent finishNowEvent = EventManager.getInstance().obtainEvent(FinishNowEvent.class);
                finishNowEvent.setId(buildingController.getID());
                finishNowEvent.setPrice(price);
                EventManager.getInstance().fireEvent(finishNowEvent);
            } else {
                GameApp.getInstance().getDialogManager().showNotEnoughCrystals(price);
            }
        }
    }

    /**
     * Delivers only when remaining time is strictly negative; a paused slot reports 0 remaining,
     * so it never delivers.
     */
    public void checkProductionComplete() {
        if (getState() == SlotState.FILLED) {
            float remaining = getRemainingTime();
            if (remaining < 0) {
                deliverProduct();
            }
        }
    }

    public void removeMaster(String managerId) {
        slotUnlockData.setManagerId(null);
        RemoveMasterEvent event = EventManager.getInstance().obtainEvent(RemoveMasterEvent.class);
        event.setMineCustomID("slot");
        event.setMasterID(managerId);
        EventManager.getInstance().fireEvent(event);
        view.setManager(null);
    }

    /**
     * Calls listener.onStart for either value.
     */
    public void setPaused(boolean paused) {
        slotUnlockData.setPaused(paused);
        listener.onStart();
    }

    public void bindView(SmeltingSlot.SmeltingListener listener, SlotListener controllerListener) {
        view.setListener(listener);

        this.listener = controllerListener;
    }

    public void setRecipe(RecipeData recipe) {
        this.recipe = recipe;
        view.setRecipe(recipe);
        slotUnlockData.setRecipeId(recipe.getId());
    }

    /**
     * With scaleTime, elapsed time is scaled by old/new so the finished fraction of the cycle is
     * kept. For example, produce 60 going from multiplier 1 to 2 turns 30 of 60 seconds into 15 of
     * 30, moving the start time accordingly. Without it, elapsed time is kept, so remaining time
     * jumps. When paused or not filled, elapsed is 0 and the start time becomes now.
     */
    public void setSpeedMultiplier(float newMultiplier, boolean scaleTime) {

        float oldMultiplier = this.speedMultiplier;
        if (oldMultiplier == newMultiplier) return;

        float scale = oldMultiplier / newMultiplier;

        this.speedMultiplier = newMultiplier;

        if (scaleTime) {
            float currentElapsed = getElapsedSeconds();
            float newElapsed = currentElapsed * (scale);
            long newStartTime = System.currentTimeMillis() - (long)(newElapsed * 1000);
            slotUnlockData.setStartTime(newStartTime);
        }
    }

    public void setLevel(int level) {
        view.setCoinCost(level);
    }

    public void updateView() {
        view.clearUnlockTimer();
    }

    public void updateProductionBar() {
        view.setProductionTimer(productionTimer);
    }

    public interface SlotListener {

        void onStart();
        void onStop();

    }

    public enum SlotState {
        EMPTY, FILLED, LOCKED
    }

}
