/*
 * Runs one production slot whose persisted data holds its state, recipe id, start time, stopped
 * flag and master id, all mirrored in a widget. Starting or resuming production stamps the start
 * time and spends the recipe's ingredients. collectIfDone adds one unit of output once the scaled
 * produce time has passed, and refreshProduction then restarts or stops depending on whether the
 * ingredients are affordable. A locked slot counts down a shared timer keyed by slotId, which
 * finishNow can end early for crystals. setListener must run before anything that stops production
 * or sets the stopped flag.
 */
package slots;

import com.dralevia.digdeep.controllers.CraftingBuildingController;
import com.dralevia.digdeep.controllers.RecipeBuildingController;
import com.dralevia.digdeep.controllers.SmeltingBuildingController;
import com.dralevia.digdeep.data.gamedata.RecipeData;
import com.dralevia.digdeep.data.userdata.SlotUserData;
import com.dralevia.digdeep.events.AddMasterEvent;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.RemoveMasterEvent;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.firebase.FinishNowEvent;
import com.dralevia.digdeep.ui.widgets.ProductionStationWidget;
import com.dralevia.digdeep.utils.ScaleUtils;

import app.game.GameScreen;

import app.ui.ProgressSource;
import app.ui.UiFactory;

import java.util.Iterator;

import notifications.NotificationType;

public class Slot {

    /**
     * Persisted slot data. The state, start time, stopped flag, recipe id and master id are read
     * back from here rather than kept in fields.
     */
    private final SlotUserData userData;
    public final String slotId;

    private RecipeData recipe;
    private ProductionStationWidget widget;

    private SlotListener listener;

    /**
     * Lock length, used as the lock timer's maximum and as the countdown that lock registers.
     */
    private int duration;
    /**
     * Production speed multiplier. The produce time is divided by it, so a value of 2 halves each
     * cycle.
     */
    private float speed = 1f;

    private final ProgressSource productionTimer;
    private final ProgressSource lockTimer;

    public Slot(SlotUserData userData, String slotId, int slotNumber) {

        this.userData = userData;
        this.slotId = slotId;

        this.widget = UiFactory.createPanelWidget();
        widget.setSlotNumber(slotNumber);
        widget.setManager(userData.getMasterId());

        // The recipe is restored only when an id was saved. A filled slot needs it, because both
        // the timer and the remaining time divide its produce time.
        if (userData.getRecipeId() != null) setRecipe(GameScreen.getInstance().getGameData().getRecipeById(userData.getRecipeId()));

        setState(userData.getState());

        productionTimer = new ProgressSource() {
            @Override
            public float getValue() {
                if (Slot.this.getState() != SlotState.FILLED) return 0;
                return userData.isStopped() ? 0 : Slot.this.getRemainingTime();
            }

            @Override
            public long getMax() {
                if (Slot.this.getState() != SlotState.FILLED) return 0;
                // Scaled cycle length, truncated and clamped to at least 1. Produce time 10 at
                // speed 4 gives 2, while 10 at speed 20 gives 0.5, which truncates to 0 and is
                // raised to 1.
                long produceTime = (long) (Slot.this.recipe.getProduceTime() / Slot.this.speed);
                return produceTime < 1 ? 1 : produceTime;
            }
        };

        lockTimer = new ProgressSource() {
            @Override
            public float getValue() {
                if (Slot.this.getState() != SlotState.LOCKED) return 0;
                // Reads the countdown left for this slotId in the shared timers, or 0 once that
                // timer is gone.
                return GameScreen.getInstance().getTimers().contains(Slot.this.slotId) ?
                        GameScreen.getInstance().getTimers().getTimeLeft(Slot.this.slotId) : 0;
            }

            @Override
            public long getMax() {
                return Slot.this.duration;
            }
        };

        startActionIfMaster();
    }

    private float getElapsedTime() {
        if (getState() != SlotState.FILLED)
            return 0;
        if (userData.isStopped()) return 0;

        // Seconds since the saved start, which is stored in milliseconds. A start 7500 ms ago
        // gives 7.5.
        return (System.currentTimeMillis() - userData.getStartTime()) / 1000f;
    }

    private float getRemainingTime() {
        if (getState() != SlotState.FILLED)
            return 0;
        if (userData.isStopped()) return 0;
        // Becomes negative once the cycle is over. Produce time 60 at speed 2 with 40 s elapsed
        // gives 30 − 40 = −10.
        return (recipe.getProduceTime() / speed - getElapsedTime());
    }

    /**
     * Adds exactly one unit of the recipe's material, then either starts the next cycle or stops
     * if the ingredients cannot be paid for.
     */
    private void collectOutput() {
        GameScreen.getInstance().getPlayer().getWarehouse().addMaterial(recipe.getMaterialData().getId(), 1);

        refreshProduction();
    }

    public void setState(SlotState state) {
        GameScreen.getInstance().getSaveManager().save();
        userData.setState(state);
        widget.setState(state);
    }

    public void setDuration(int duration) {
        this.duration = duration;
        widget.setTimeRemaining(duration);
    }

    public void startLockTimer() {
        widget.showUnlocking();
        widget.setPendingTimer(lockTimer);
    }

    /**
     * Ingredients are paid at the start of each cycle, and the new start time restarts the
     * countdown from a full cycle.
     */
    public void startProduction() {
        userData.setStopped(false);
        userData.setStartTime(System.currentTimeMillis());
        GameScreen.getInstance().getPlayer().spendMaterials(recipe.getIngredientsMap());
        showProduction();
        GameScreen.getInstance().getSaveManager().save();
    }

    /**
     * Registers the countdown under slotId using the current duration, so setDuration must be
     * called first to get the intended length.
     */
    public void lock() {
        GameScreen.getInstance().getTimers().addTimer(slotId, duration);
        startLockTimer();
    }

    public void stopProduction() {
        userData.setStopped(true);
        widget.setStopped();
        listener.onActivate();
        GameScreen.getInstance().getSaveManager().save();
    }

    public void refreshProduction() {
        if (GameScreen.getInstance().getPlayer().canAffordMaterials(recipe.getIngredientsMap())) startProduction();
        else stopProduction();
    }

    /**
     * The widget is updated on every change. The checks that follow let only a filled, stopped
     * slot in an unpaused game, with a positive new amount, go on to resume.
     */
    public void onIngredientChanged(String ingredientId, int newAmount, int oldAmount) {
        widget.updateIngredient(ingredientId, newAmount, oldAmount);

        if (GameScreen.getInstance().getGameState().isPaused()) return;
        if (getState() != SlotState.FILLED) return;
        if (!userData.isStopped()) return;
        if (newAmount <= 0) return;

        // a stopped production resumes once its ingredients are affordable again
        if (recipe.getIngredientsMap().e(ingredientId) &&
                GameScreen.getInstance().getPlayer().canAffordMaterials(recipe.getIngredientsMap()))
            resumeProduction();
    }

    public void assignMaster(String masterId) {
        userData.setMasterId(masterId);
        widget.setManager(masterId);

        AddMasterEvent event = EventManager.getInstance().obtainEvent(AddMasterEvent.class);
        event.setCustomID("slot");
        event.setMasterID(masterId);
        EventManager.getInstance().fireEvent(event);
    }

    /**
     * Ingredients are refunded only while a cycle is running, because a stopped slot has not paid
     * for its next cycle. The recipe field is kept; only the saved id is cleared.
     */
    public void clear() {
        userData.setState(SlotState.EMPTY);

        // Refund the spent ingredients if the recipe is being produced
        if (!userData.isStopped()) {
            Iterator iterator = recipe.getIngredientsMap().q().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                GameScreen.getInstance().getPlayer().getWarehouse().addMaterial(key, recipe.getIngredientsMap().m(key, 0));
            }
        }

        userData.setStopped(false);
        userData.setRecipeId(null);
        userData.setState(SlotState.EMPTY);
    }

    /**
     * Called from the constructor, so a restored slot that already has a master starts that
     * master's action.
     */
    public void startActionIfMaster() {
        if (this.hasMaster()) {
            GameScreen.getInstance().getMasterManager().startAction(this.getMasterId());
        }
    }

    public void updateUnlockLevel(int level) {
        if (GameScreen.getInstance().getPlayer().getLevel() >= level) widget.buildUnlockRow();
        else widget.showRequiredLevel(level);
    }

    /**
     * Follows the same steps as startProduction, except that the stopped flag is cleared through
     * setStopped, which also calls the listener's onDeactivate.
     */
    public void resumeProduction() {
        setStopped(false);

        userData.setStartTime(System.currentTimeMillis());
        GameScreen.getInstance().getPlayer().spendMaterials(recipe.getIngredientsMap());
        showProduction();
        GameScreen.getInstance().getSaveManager().save();
    }

    /**
     * Acts only while a shared timer exists for slotId. The crystal price is the remaining time
     * passed through ScaleUtils.toScaledInt.
     */
    public void finishNow(RecipeBuildingController controller) {
        if (GameScreen.getInstance().getTimers().contains(slotId)) {
            int price = ScaleUtils.toScaledInt(GameScreen.getInstance().getTimers().getTimeLeft(slotId));

            if (GameScreen.getInstance().getPlayer().canAffordCrystals(price)) {
                GameScreen.getInstance().getTimers().removeTimer(slotId);
                Origin origin = Origin.standard;
                // The controller type decides which slot notification is dismissed and which
                // origin is recorded with the spend. Any other controller keeps Origin.standard.
                if (controller instanceof SmeltingBuildingController) {
                    GameScreen.getInstance().getNotifications().dismiss(NotificationType.SMELTING_SLOT_NOTIFICATION);
                    origin = Origin.factory_a_slot_unlock;
                } else if (controller instanceof CraftingBuildingController) {
                    GameScreen.getInstance().getNotifications().dismiss(NotificationType.CRAFTING_SLOT_NOTIFICATION);
                    origin = Origin.factory_b_slot_unlock;
                }
                GameScreen.getInstance().getPlayer().spendCrystals(price, OriginType.finish_now, origin);

                FinishNowEvent event = EventManager.getInstance().obtainEvent(FinishNowEvent.class);
                event.setId(controller.getID());
                event.setPrice(price);
                EventManager.getInstance().fireEvent(event);
            } else {
                // When the player cannot pay, nothing is spent and the timer keeps running.
                GameScreen.getInstance().getUi().showNotEnoughCrystals(price);
            }
        }

    }

    public void collectIfDone() {
        if (this.getState() != SlotState.FILLED) return;
        // Remaining time must be strictly below zero, so a slot at exactly 0 waits for the next
        // call. Each call collects at most one unit.
        if (this.getRemainingTime() < 0) {
            collectOutput();
        }
    }

    public void removeMaster(String masterId) {
        // The master id is cleared before the event is fired, but the event still carries the
        // removed id.
        this.userData.setMasterId(null);
        RemoveMasterEvent event = EventManager.getInstance().obtainEvent(RemoveMasterEvent.class);
        event.setMineCustomID("slot");
        event.setMasterID(masterId);
        EventManager.getInstance().fireEvent(event);

        widget.setManager(null);
    }

    public void setStopped(boolean stopped) {
        userData.setStopped(stopped);
        listener.onDeactivate();
    }

    public void setListener(ProductionStationWidget.StationCallback callback, SlotListener listener) {
        this.widget.setCallback(callback);
        this.listener = listener;
    }

    /**
     * recipe must be non-null, because its id is copied into the saved data.
     */
    public void setRecipe(RecipeData recipe) {
        this.recipe = recipe;

        this.widget.setRecipe(recipe);
        this.userData.setRecipeId(recipe.getId());
    }

    public void setSpeed(float speed, boolean recalculateStartTime) {
        if (this.speed == speed) return;

        // Rescales elapsed time so progress keeps the same fraction. Going from speed 1 to 2 with
        // 10 s elapsed gives a factor of 0.5, so the start moves to 5 s ago, and 5 of 50 s matches
        // the earlier 10 of 100 s.
        float scaleFactor = this.speed / speed;
        this.speed = speed;

        if (recalculateStartTime) {
            long epochDiff = (long) (this.getElapsedTime() * scaleFactor * 1000f);
            long newEpoch = System.currentTimeMillis() - epochDiff;
            userData.setStartTime(newEpoch);
        }

    }

    public void setProgressDisplay(int coinCost) {
        this.widget.setCoinCost(coinCost);
    }

    public void resetDisplay() {
        widget.clearPendingTimer();
    }

    public void showProduction() {
        widget.setActiveTimer(productionTimer);
    }

    // GETTERS //
    public String getMasterId() {
        return userData.getMasterId();
    }

    public RecipeData getRecipe() {
        return recipe;
    }

    public String getSlotId() {
        return slotId;
    }

    public SlotState getState() {
        return userData.getState();
    }

    public ProductionStationWidget getWidget() {
        return widget;
    }

    public boolean hasMaster() {
        return userData.getMasterId() != null;
    }

    public void setStartTime(long startTime) {
        userData.setStartTime(startTime);
    }

    public interface SlotListener {
        void onActivate();

        void onDeactivate();
    }

    /**
     * The production timer reads values only in FILLED, and the lock countdown only in LOCKED; in
     * any other state their current values read 0.
     */
    public enum SlotState {
        EMPTY,
        FILLED,
        LOCKED
    }
}
