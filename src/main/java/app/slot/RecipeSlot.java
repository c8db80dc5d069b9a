/*
 * Runs one production slot of a recipe building. The slot's persistent state lives in
 * SlotUserData: EMPTY, FILLED or LOCKED, the recipe id, the start time, the stopped flag and the
 * assigned master. A ProductionSlotWidget shows this state through three NumericConfig timers
 * built in the constructor. Production runs on wall-clock time: remaining time is the recipe's
 * produce time divided by speedMultiplier, minus the seconds since the stored start time.
 * update(), called repeatedly, collects one unit when that value drops below zero and starts the
 * next cycle if the ingredients are affordable. bind must be called before anything that notifies
 * the listener.
 */
package app.slot;

import com.dralevia.digdeep.controllers.CraftingBuildingController;
import com.dralevia.digdeep.controllers.MakeryBuildingController;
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
import com.dralevia.digdeep.ui.widgets.ProductionSlotWidget;
import com.dralevia.digdeep.utils.MathHelper;

import app.context.GameApp;
import app.events2.NotificationType;
import app.reward.NumericConfig;
import app.reward.WidgetFactory;

public class RecipeSlot {
	private final RecipeBuildingController controller;
	private final SlotUserData userData;

	/**
	 * Also the key of this slot's unlock timer in the timer manager.
	 */
	public final String slotId;

	private final NumericConfig unlockTimer;
	private final NumericConfig cooldownTimer;

	/**
	 * Unlock duration in seconds, set by setLockedTime; startUnlock uses it to create the timer,
	 * and the unlock timer reports it as its total.
	 */
	private int lockedTime;
	private RecipeData recipe;

	private ProductionSlotWidget view;
	private SlotListener listener;
	/**
	 * 1 normally and 1.5 during a boost; it is separate from speedMultiplier, which drives the
	 * production timer.
	 */
	private float displaySpeed = 1;

	/**
	 * Millisecond timestamps, with -1 meaning not running; startBoost, endBoost and endCooldown
	 * keep at most one of the two set.
	 */
	private long boostStartedAt = -1;
	private long cooldownStartedAt = -1;

	private final NumericConfig productionTimer;

	public RecipeSlot (RecipeBuildingController controller, final SlotUserData _userData, String slotId, int slotNumber) {
		this.controller = controller;
		this.userData = _userData;
		this.slotId = slotId;

		view = WidgetFactory.createProductionSlotWidget();
		view.setSlotNumber(slotNumber);
		view.setRecipeKey(controller.getID());

		if(_userData.getMasterId() != null) {
			view.setManager(_userData.getMasterId());
		} else {
			view.setManager(null);
		}

		if(_userData.getRecipeId() != null) {
			setRecipe(GameApp.getInstance().getGameData().getRecipeById(_userData.getRecipeId()));
		}

		// setState triggers a save every time it runs, including here during construction.
		setState(_userData.getState());

		// The float value is the seconds left in the current cycle, or 0 while stopped or not
		// FILLED; the long value is the full cycle length after the speed multiplier is applied.
		productionTimer = new NumericConfig() {
			@Override
			public float getFloatValue () {

				if(getState() == SlotState.FILLED) {
					if(userData.isStopped()) {
						return 0;
					}

					return getRemainingTime();
				}
				return 0;
			}

			@Override
			public long getLongValue () {
				if(getState() == SlotState.FILLED) {
					// Clamped to at least 1 second: a produce time of 10 with a multiplier of 20
					// gives 0.5, which casts to 0 and is raised to 1.
					long produceTime = (long) (recipe.getProduceTime() / speedMultiplier);
					if (produceTime < 1) {
						produceTime = 1;
					}
					return produceTime;
				}
				return 0;
			}
		};

		// While LOCKED, counts down the timer manager's entry for slotId; the long value is the
		// full lockedTime.
		unlockTimer = new NumericConfig() {
			@Override
			public float getFloatValue () {
				if(getState() == SlotState.LOCKED && GameApp.getInstance().getTimerManager().contains(slotId)) {
					return  GameApp.getInstance().getTimerManager().getTimeLeft(slotId);
				}
				return 0;
			}

			@Override
			public long getLongValue () {
				return lockedTime;
			}
		};

		// seconds left of the 30 second boost, or of the 3 minute cooldown that follows it
		cooldownTimer = new NumericConfig() {

			@Override
			public float getFloatValue () {
				if(getState() == SlotState.LOCKED) {
					return 0;
				}

				float scaleTime;
				float elapsed;

				if (boostStartedAt != -1) {
					scaleTime = 30;
					// Long division truncates to whole seconds, so 12,700 ms elapsed gives 12,
					// leaving 18 of the 30 seconds.
					elapsed = (System.currentTimeMillis() - boostStartedAt) / 1000;
				} else if (cooldownStartedAt != -1) {
					scaleTime = 60 * 3;
					elapsed = (System.currentTimeMillis() - cooldownStartedAt) / 1000;
				} else {
					return 0;
				}
				return scaleTime - elapsed;
			}

			@Override
			public long getLongValue () {
				return 0;
			}
		};

		view.setSpeedupTimer(cooldownTimer);

		init();
	}

	/**
	 * Ends the boost, starts the 3 minute cooldown, and then asks the controller to update slot
	 * speed multipliers, passing true.
	 */
	private void endBoost() {
		displaySpeed = 1;
		boostStartedAt = -1;
		cooldownStartedAt = System.currentTimeMillis();
		view.showSpeedupUnavailable();
		controller.updateSlotsSpeedMultipliers(true);
	}

	private void endCooldown() {
		boostStartedAt = -1;
		cooldownStartedAt = -1;
		view.showSpeedupAvailable();
	}

	/**
	 * Wall-clock seconds since the stored start time; 0 when the slot is not FILLED or is stopped.
	 */
	private float getElapsedSeconds () {
		if(getState() == SlotState.FILLED) {
			if(userData.isStopped()) {
				return 0;
			}
			long start = userData.getStartTime();
			long now = System.currentTimeMillis();
			long elapsedMillis = now - start;

			return (float)elapsedMillis / 1000f;
		}
		return 0;
	}

	/**
	 * Goes negative once a cycle overruns, which update treats as done; for a 60 second recipe at
	 * multiplier 2 with 10 seconds elapsed it gives 60 / 2 - 10 = 20.
	 */
	private float getRemainingTime () {
		if(getState() == SlotState.FILLED) {
			if(userData.isStopped()) {
				return 0;
			}
			return recipe.getProduceTime() / speedMultiplier - getElapsedSeconds();
		}
		return 0;
	}

	private float speedMultiplier = 1;

	public void init () {
	}

	/**
	 * Adds one unit of the recipe's material to the warehouse, then begins the next cycle or stops
	 * if ingredients are short.
	 */
	private void collectOutput () {
		GameApp.getInstance().getPlayerData().getWarehouse().addMaterial(recipe.getMaterialData().getId(), 1);
		tryStartProduction();
	}

	/**
	 * Requires bind to have set the listener.
	 */
	public void setStopped (boolean stopped) {
		userData.setStopped(stopped);

		listener.onStarted();
	}

	public void bind (ProductionSlotWidget.ProductionCallbacks callbacks, SlotListener listener) {
		view.setListener(callbacks);
		this.listener = listener;
	}

	public void setRecipe (RecipeData recipe) {
		this.recipe = recipe;
		view.setRecipe(recipe);
		userData.setRecipeId(recipe.getId());
	}

	/**
	 * Keeps the fraction of the cycle already done when the speed changes. The local
	 * speedMultiplier is the ratio old/new, and the start time is moved so that elapsed time is
	 * scaled by that ratio. Example: a 60 second recipe half done at multiplier 1 (30 s elapsed)
	 * that switches to 2 ends up with 15 s elapsed of a 30 s cycle, still half. Equal multipliers
	 * return early.
	 */
	public void setSpeedMultiplier (float newMultiplier, boolean modifyStartTime) {
		float oldMultiplier = this.speedMultiplier;

		if(oldMultiplier == newMultiplier) return;

		float speedMultiplier = oldMultiplier / newMultiplier;
		this.speedMultiplier = newMultiplier;

		if(modifyStartTime) {
			long now = System.currentTimeMillis();

			long elapsed = (long) (getElapsedSeconds() * (speedMultiplier) * 1000);
			long newStartTime = now - elapsed;
			userData.setStartTime(newStartTime);
		}
	}

	public void setState (SlotState state) {
		GameApp.getInstance().getSaveManager().save();

		userData.setState(state);
		view.setSlotState(state);
	}

	public void setStartTime (long startTime) {
		userData.setStartTime(startTime);
	}

	public void setSlotLevel (int level) {
		view.setCoinCost(level);
	}

	public void setLockedTime (int timeInSeconds) {
		this.lockedTime = timeInSeconds;
		view.setCostText(timeInSeconds);
	}

	public enum SlotState {
		EMPTY,
		FILLED,
		LOCKED
	}

	public void showUnlockTimer () {
		view.showUnlocking();
		view.setUnlockTimer(unlockTimer);
	}

	/**
	 * Sets display speed to 1.5 and cancels any cooldown; update ends the boost once more than 30
	 * whole seconds have passed.
	 */
	public void startBoost () {
		displaySpeed = 1.5f;
		boostStartedAt = System.currentTimeMillis();
		cooldownStartedAt = -1;
		view.playCoinBurst();
	}

	/**
	 * Ingredients are spent when each cycle begins, not when it ends.
	 */
	public void startProduction () {
		userData.setStopped(false);

		long curTime = System.currentTimeMillis();
		userData.setStartTime(curTime);

		GameApp.getInstance().getPlayerData().spendMaterials(recipe.getIngredientsMap());
		showProgress();

		GameApp.getInstance().getSaveManager().save();
	}

	public void startUnlock () {
		GameApp.getInstance().getTimerManager().addTimer(slotId, lockedTime);
		showUnlockTimer();
	}

	public void stopProduction() {
		userData.setStopped(true);
		view.setStopped();
		listener.onStopped();
		GameApp.getInstance().getSaveManager().save();
	}

	/**
	 * Runs after each collection: the next cycle starts only if every ingredient is affordable;
	 * otherwise the slot is marked stopped and the listener is told.
	 */
	public void tryStartProduction() {
		if (GameApp.getInstance().getPlayerData().canAffordMaterials(recipe.getIngredientsMap())) {
			startProduction();
		} else {
			stopProduction();
		}
	}

	public String getMasterId () {
		return userData.getMasterId();
	}

	/**
	 * The view always gets the change, but nothing else happens while the game helper is shown. A
	 * stopped FILLED slot resumes only when the changed material is one of its ingredients, the
	 * new value is positive and every ingredient is affordable.
	 */
	public void onMaterialChanged (String material, int value, int diff) {
		view.updateIngredient(material, value, diff);

		if(GameApp.getInstance().getGameHelperManager().isGameHelperShown()) {
			return;
		}

		if(getState() == SlotState.FILLED && userData.isStopped()) {
			if(value > 0 && recipe.getIngredientsMap().containsKey(material)) {
				if(GameApp.getInstance().getPlayerData().canAffordMaterials(recipe.getIngredientsMap())) {
					resumeProduction();
				}
			}
		}
	}

	/**
	 * Stores the master id, updates the view and fires an AddMasterEvent with custom id "slot".
	 */
	public void assignMaster(final String id) {
		this.userData.setMasterId(id);
		GameApp.getInstance().getGameData().getMasterByID(userData.getMasterId());
		view.setManager(userData.getMasterId());

		AddMasterEvent addMasterEvent = EventManager.getInstance().obtainEvent(AddMasterEvent.class);
		addMasterEvent.setCustomID("slot");
		addMasterEvent.setMasterID(id);

		EventManager.getInstance().fireEvent(addMasterEvent);
	};

	/**
	 * Refunds the recipe's ingredients only when the slot is not stopped, then resets the stopped
	 * flag and the recipe id; a recipe must be set.
	 */
	public void clear() {
		userData.setState(SlotState.EMPTY);

		if(!userData.isStopped()) {
			for (String key : recipe.getIngredientsMap().keys().toArray()) {
				GameApp.getInstance().getPlayerData().getWarehouse().addMaterial(key, recipe.getIngredientsMap().get(key, 0));
			}
		}

		userData.setStopped(false);
		userData.setRecipeId(null);
		userData.setState(SlotState.EMPTY);
	}

	/**
	 * Shows the unlock time when the player's level reaches slotLevel, and otherwise shows the
	 * level needed.
	 */
	public void checkLevelRequirement (int slotLevel) {
		int level = GameApp.getInstance().getPlayerData().getLevel();
		if (level >= slotLevel) {
			view.showUnlockTime();
		} else {
			view.showRequiredLevel(slotLevel);
		}
	}

	/**
	 * Same steps as startProduction, except that setStopped also fires the listener's onStarted.
	 */
	public void resumeProduction () {
		// skip no reagents stage and jump back to production
		setStopped(false);

		long curTime = System.currentTimeMillis();
		userData.setStartTime(curTime);

		GameApp.getInstance().getPlayerData().spendMaterials(recipe.getIngredientsMap());
		showProgress();

		GameApp.getInstance().getSaveManager().save();
	}

	/**
	 * Does nothing unless an unlock timer exists for slotId. The crystal price is derived from the
	 * time left. If the player can afford it, the timer is removed, the controller's building type
	 * chooses which notification to cancel and which analytics origin to use, the crystals are
	 * spent and a FinishNowEvent is fired; otherwise a not-enough-crystals dialog is shown. These
	 * choices use the controller parameter, not the field.
	 */
	public void finishUnlockNow (final RecipeBuildingController controller) {
		if(GameApp.getInstance().getTimerManager().contains(slotId)) {
			int price = MathHelper.scaleToInt(GameApp.getInstance().getTimerManager().getTimeLeft(slotId));

			if (GameApp.getInstance().getPlayerData().canAffordCrystals(price)) {

				GameApp.getInstance().getTimerManager().removeTimer(slotId);

				Origin origin = Origin.standard;

				if (controller instanceof SmeltingBuildingController) {
					GameApp.getInstance().getNotificationSettings().cancelNotification(NotificationType.SMELTING_SLOT_NOTIFICATION);
					origin = Origin.factory_a_slot_unlock;
				} else if (controller instanceof CraftingBuildingController) {
					GameApp.getInstance().getNotificationSettings().cancelNotification(NotificationType.CRAFTING_SLOT_NOTIFICATION);
					origin = Origin.factory_b_slot_unlock;
				} else if (controller instanceof MakeryBuildingController) {
					GameApp.getInstance().getNotificationSettings().cancelNotification(NotificationType.MAKERY_SLOT_NOTIFICATION);
					origin = Origin.factory_c_slot_unlock;
				}

				GameApp.getInstance().getPlayerData().spendCrystals(price, OriginType.finish_now, origin);

				FinishNowEvent finishNowEvent = EventManager.getInstance().obtainEvent(FinishNowEvent.class);
				finishNowEvent.setId(controller.getID());
				finishNowEvent.setPrice(price);
				EventManager.getInstance().fireEvent(finishNowEvent);
			} else {
				GameApp.getInstance().getDialogManager().showNotEnoughCrystals(price);
			}
		}
	}

	/**
	 * Must be called repeatedly, and LOCKED slots are skipped. Elapsed time is counted in whole
	 * seconds with a strict comparison, so a boost ends 31,000 ms after it started, not at 30,000,
	 * and the cooldown likewise ends at 181 seconds.
	 */
	public void update () {
		if(getState() != SlotState.LOCKED) {
			if (getState() == SlotState.FILLED) {
				if (getRemainingTime() < 0) {
					collectOutput();
				}
			}

			if (boostStartedAt != -1) {
				float maxTime = 30;
				if (((System.currentTimeMillis() - boostStartedAt) / 1000) > maxTime) {
					endBoost();
				}
			} else if (cooldownStartedAt != -1) {
				float maxTime = 60 * 3;
				if (((System.currentTimeMillis() - cooldownStartedAt) / 1000) > maxTime) {
					endCooldown();
				}
			}
		}
	}

	/**
	 * The event carries the id passed in, not the stored one, and the view shows no manager
	 * afterwards.
	 */
	public void removeMaster (String id) {
		userData.setMasterId(null);

		RemoveMasterEvent removeMasterEvent = EventManager.getInstance().obtainEvent(RemoveMasterEvent.class);
		removeMasterEvent.setMineCustomID("slot");
		removeMasterEvent.setMasterID(id);

		EventManager.getInstance().fireEvent(removeMasterEvent);

		view.setManager(null);
	}

	public void showProgress () {
		view.setSpeedTimer(productionTimer);
	}

	public void clearCrystalTimer () {
		view.clearCrystalTimer();
	}

	public interface SlotListener {
		void onStarted ();
		void onStopped ();
	}

	public boolean hasMaster () {
		return userData.getMasterId() != null;
	}

	public RecipeData getRecipe () {
		return recipe;
	}

	public String getSlotId () {
		return slotId;
	}

	public float getDisplaySpeed () {
		return displaySpeed;
	}

	public SlotState getState () {
		return userData.getState();
	}

	public ProductionSlotWidget getView () {
		return view;
	}

	public RecipeBuildingController getController () {
		return controller;
	}

	/**
	 * Rebuilds the view from the slot's stored state.
	 */
	public void refresh () {
		view.setSlotState(getState());
	}
}
