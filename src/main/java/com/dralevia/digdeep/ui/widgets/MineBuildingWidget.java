/*
 * Shows a mine-building panel in one of two layouts, and each call to setFloor or setDeployData
 * clears and replaces the other. The floor layout shows the floor number, material odds for that
 * floor and a coin-priced build button. The deploy layout shows a progress bar and remaining time,
 * plus ad and crystal finish-now buttons when more than 60 seconds remain at setup. Once
 * deployTimer is set, act updates the bar, the crystal cost, button enabling and the time text
 * every frame, and refreshes the ad button label about once per second. The ad callback either
 * moves the deploy timer 15 minutes earlier or finishes the deploy for free.
 */
package com.dralevia.digdeep.ui.widgets;

import app.callbacks.VideoAdCallback;
import app.game.GameScreen;
import app.text.StringKey;
import app.ui.ButtonFactory;
import app.ui.MarkupColor;
import app.ui.ProgressSource;
import app.ui.UiFactory;
import app.ui.WidgetRegistry;
import app.ui.WrappedLabel;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.ui.buttons.CrystalButton;
import com.dralevia.digdeep.ui.buttons.CurrencyButton;
import com.dralevia.digdeep.ui.buttons.VideoAdButton;
import com.dralevia.digdeep.utils.PrefSizeWidget;
import com.dralevia.digdeep.utils.ScaleUtils;
import com.dralevia.digdeep.utils.TimeFormatCache;
import progress.ProgressBar2;
import actions.ActionFactory;
import listeners.TapListener;

public class MineBuildingWidget extends PrefSizeWidget {

	private MaterialStatsWidget materialStats;
	private WrappedLabel floorLabel;
	private WrappedLabel deployingLabel;
	private Label timeLabel;
	private CurrencyButton buildButton;
	private ProgressBar2 deployProgress;
	private final CrystalButton finishNowButton;
	private final VideoAdButton getNowButton;

	/**
	 * Null until setDeployData, and act skips all deploy updates while it is null.
	 */
	private ProgressSource deployTimer;
	private String timerId;
	/**
	 * Set by setFloor and read by refreshBuildAvailability, so it is 0 until setFloor runs.
	 */
	private long buildCost;

	/**
	 * The timer's maximum, captured in setDeployData, so elapsed time can be derived as totalTime
	 * minus the time remaining.
	 */
	private long totalTime = 0;

	// Seconds removed from the deploy timer per watched ad
	private final int adReduceSeconds = 15 * 60;
	/**
	 * Recomputed by updateGetNowButton and read when an ad completes, so the reward matches the
	 * label the player saw.
	 */
	private boolean adReduceAvailable = false;

	/**
	 * Starting at 1 makes the first act call fire secondlyAct at once, since 1 + delta is always
	 * at least 1 + delta / 2.
	 */
	private float secondTimer = 1f;

	public MineBuildingWidget () {
		setPrefSize(1141f, 430f);

		top();

		materialStats = UiFactory.createCellWidget();

		floorLabel = WidgetRegistry.newTrackedEmptyButton(WidgetRegistry.SizeClass.SIZE_40, MarkupColor.JASMINE);
		floorLabel.e(1);

		deployingLabel = WidgetRegistry.newTrackedPlainButton(StringKey.MINE_BUILDING_DEPLOYING, WidgetRegistry.SizeClass.SIZE_40, MarkupColor.JASMINE);
		deployingLabel.e(1);

		timeLabel = WidgetRegistry.newSimpleLabel("", WidgetRegistry.SizeClass.SIZE_40, MarkupColor.JASMINE);
		timeLabel.e(1);

		buildButton = ButtonFactory.newIconButton(StringKey.MINE_BUILDING_BUILD);

		getNowButton = ButtonFactory.finishNowButton();

		GameScreen.getContext().getClickTracker().registerClickableUIElement(buildButton);

		buildButton.addListener(new TapListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				// The build itself is delegated to the mine controller, followed by a global audio
				// event with a fixed id.
				GameScreen.getContext().getMineController().startDeployMiningBuilding();

				GameScreen.getContext().getAudioManager().postGlobalEvent(1584507803L);
			}
		});

		// When the ad button completes, the video-ad flow in showVideoAdOffer runs.
		getNowButton.setOnComplete(() -> showVideoAdOffer());


		deployProgress = UiFactory.createBistreProgressBar();
		deployProgress.setAnimationSpeed(10f);

		finishNowButton = ButtonFactory.defaultFinishNowButton();

		finishNowButton.addListener(new TapListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				GameScreen.getContext().getMineController().finishNowDeploying();
			}
		});


	}

	/**
	 * With 900 seconds as the threshold, 1200 seconds left gives a skip label showing 15 minutes,
	 * while 600 seconds left gives the get-now label.
	 */
	private void updateGetNowButton() {
		// Count how much time the timer has left
		float left = deployTimer.getValue();
		// If more than adReduceSeconds left, allow "reduce" ad, otherwise "get now"
		adReduceAvailable = left > adReduceSeconds;
		if (adReduceAvailable) {
			getNowButton.setLabelText(StringKey.SKIP_TIME, TimeFormatCache.formatTimerCompact(adReduceSeconds, true));
		} else {
			getNowButton.setLabelText(StringKey.GET_NOW);
		}
	}

	/**
	 * The callback is registered before show, so completion of this ad runs the reward chosen
	 * here.
	 */
	private void showVideoAdOffer() {
		GameScreen.getContext().getAdsManager().prepare();

		GameScreen.getContext().getAdsManager().setCallback(new VideoAdCallback() {
			@Override
			public void onAdComplete() {
				VideoAdViewEvent evt = EventManager.getInstance().obtainEvent(VideoAdViewEvent.class);
				// Both branches report the same goal and differ only in reward, and the event is
				// fired even when the timer is no longer registered.
				if (adReduceAvailable) {
					// Reduce timer
					evt.setGoal(VideoAdViewEvent.Goal.reduce_mine_deploy_time);
					evt.setReward(VideoAdViewEvent.Reward.reduce_time);

					if (GameScreen.getContext().getTimerManager().contains(timerId)) {
						// For example, 2000 left minus 900 reschedules the timer to 1100; the bar
						// animation is reset so it jumps to the new value, and the label is
						// refreshed at once rather than on the next second tick.
						long newLeft = GameScreen.getContext().getTimerManager().getTimeLeft(timerId) - adReduceSeconds;
						GameScreen.getContext().getTimerManager().rescheduleTimer(timerId, newLeft);
						deployProgress.stopAnimation();
						deployProgress.resetAnimation();
						updateGetNowButton();
					}
				} else {
					// Finish everything instantly
					evt.setGoal(VideoAdViewEvent.Goal.reduce_mine_deploy_time);
					evt.setReward(VideoAdViewEvent.Reward.finish_now);

					GameScreen.getContext().getMineController().finishNowForFree();
				}
				EventManager.getInstance().fireEvent(evt);
			}
		});

		GameScreen.getContext().getAdsManager().show();
	}

	@Override
	public void act (float delta) {
		super.act(delta);

		if (deployTimer != null) {
			secondTimer += delta;
			// With delta at 0.016 this fires once about 1.008 seconds have accumulated, and
			// resetting to 0 drops the surplus instead of carrying it over.
			if(secondTimer >= (1f + delta /  2f)) {
				secondTimer = 0f;
				secondlyAct();
			}

			// Elapsed time, for example a total of 3600 with 3000 remaining gives 600.
			float value = totalTime - deployTimer.getValue();

			// Restarting only on change avoids resetting the bar's animation on every frame while
			// the value is steady.
			if (deployProgress.getValue() != value) {
				deployProgress.stopAnimation();
				deployProgress.resetAnimation();

				deployProgress.setValue(value);
			}

			// Finish-now stays usable above 5 seconds left and the ad button above 90; below those
			// they are dimmed to 0.3 alpha and ignore touches.
			if(deployTimer.getValue() > 5) {
				finishNowButton.setTouchable(Touchable.enabled);
				finishNowButton.getColor().alpha = 1;
			} else {
				finishNowButton.setTouchable(Touchable.disabled);
				finishNowButton.getColor().alpha = 0.3f;
			}
			if(deployTimer.getValue() > 90) {
				getNowButton.setTouchable(Touchable.enabled);
				getNowButton.getColor().alpha = 1;
			} else {
				getNowButton.setTouchable(Touchable.disabled);
				getNowButton.getColor().alpha = 0.3f;
			}

			// The cost is derived from the remaining time truncated to whole units, and
			// affordability is re-checked every frame as both time and balance change.
			int crystalCost = ScaleUtils.toScaledInt((long) deployTimer.getValue());

			finishNowButton.setCrystals(crystalCost);

			finishNowButton.setAvailable(
				GameScreen.getContext().getPlayerData().canAffordCrystals(crystalCost)
			);


			timeLabel.k(
				TimeFormatCache.formatTimerCompact((int) deployTimer.getValue(), true)
			);
		}
	}

	/**
	 * Clearing existing actions stops repeated calls from stacking shakes. After 0.5 seconds the
	 * button moves -15, +30, -30, +30, -30, +15, which nets to zero, in six steps of 0.05 seconds.
	 */
	public void playBuildShake() {
		buildButton.clearActions();

		buildButton.addAction(ActionFactory.sequence(
			ActionFactory.delay(0.5f),
			ActionFactory.moveBy(-15f, 0f, 0.05f),
			ActionFactory.moveBy(30, 0f, 0.05f),
			ActionFactory.moveBy(-30f, 0f, 0.05f),
			ActionFactory.moveBy(30, 0f, 0.05f),
			ActionFactory.moveBy(-30f, 0f, 0.05f),
			ActionFactory.moveBy(15f, 0f, 0.05f)
		));
	}

	/**
	 * Floors are 1-based here: floor 1 reads segment 0.
	 */
	public void setFloor(int floor, long coins) {
		clearChildren();

		add(floorLabel).n().z(10, 5, 30, 5).K();
		add(materialStats).W(450f).K();
		add(buildButton).W(450f).p(140).F(10f);

		// buildCost must be stored before refreshBuildAvailability, which reads it.
		buildCost = coins;
		refreshBuildAvailability();

		materialStats.setMaterials(GameScreen.getContext().getMineController().getMineConfigData().getSegment(floor-1).materialProbabilities);

		floorLabel.setKeyWithArgs(StringKey.FLOOR_NUMBER, floor);

		buildButton.setAmount(coins);
	}

	public void setDeployData(ProgressSource time, String id) {
		// Resetting to 1 makes the next act refresh the ad button label immediately for the new
		// timer.
		secondTimer = 1f;

		deployTimer = time;
		timerId = id;

		// The bar is zeroed before the new maximum is applied, so no value from a previous deploy
		// carries over.
		deployProgress.setMinValue(0);
		deployProgress.setValue(0);
		deployProgress.setStepSize(1);
		deployProgress.refresh();

		deployProgress.setMaxValue(time.getMax());

		totalTime = time.getMax();

		clearChildren();

		Table table = new Table();
		add(table).m();

		// Only the remaining time at setup decides this, so deploys of 60 seconds or less never
		// get the ad and finish-now buttons.
		if(time.getValue() > 60) {
			table.add(deployingLabel).n().z(30, 5, 20, 5).K();
			table.add(deployProgress).Q(700, 50).z(0, 5, 10, 5).K();
			table.add(timeLabel).W(700f).z(0, 5, 20, 5).K();

			Table table2 = new Table();
			table.add(table2).n();


			// Add ad button and finish button
			table2.add(getNowButton).Q(400, 134).z(0, 5, 10, 5);
			table2.add(finishNowButton).Q(400, 134).z(0, 5, 10, 5);
		} else {
			table.add(deployingLabel).n().z(30, 5, 20, 5).K();
			table.add(deployProgress).Q(700, 50).z(0, 5, 10, 5).K();
			table.add(timeLabel).W(700f).z(0, 5, 20, 5).K();
		}
	}

	/**
	 * Hook run about once per second from act; it currently only refreshes the ad button label.
	 */
	private void secondlyAct() {
		updateGetNowButton();
	}

	public CurrencyButton getBuildButton() {
		return buildButton;
	}

	/**
	 * Compares the player's coins with the cost stored by setFloor, which is 0 if setFloor has not
	 * run yet.
	 */
	public void refreshBuildAvailability () {
		buildButton.setAvailable(GameScreen.getContext().getPlayerData().canAffordCoins(buildCost));
	}
}
