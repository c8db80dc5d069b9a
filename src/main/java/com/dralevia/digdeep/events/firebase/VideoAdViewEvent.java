/*
 * Describes a rewarded video ad view for the analytics interface, with its Firebase name and token
 * taken from static resolvers. The nested enums list the allowed goal and reward values. Every
 * setter writes into one shared properties object, which eventProperties later extends with
 * progression, economy, game-state, device and addAppsflyerInfo entries plus the session count.
 * setGoal clears reward data, so it must run before setReward and setRewardAmount.
 */
package com.dralevia.digdeep.events.firebase;

import com.dralevia.digdeep.events.Event;
import com.dralevia.digdeep.events.adjust.IAdjustEvent;
import com.dralevia.digdeep.events.analytics.AnalyticsEventName;
import com.dralevia.digdeep.events.analytics.AnalyticsEventProperties;
import com.dralevia.digdeep.events.analytics.AnalyticsEventUtils;
import com.dralevia.digdeep.events.analytics.IAnalyticsEvent;

import analytics.AdjustTokenResolver;

import app.context.GameApp;
import app.firebase.FirebaseEventNames;

import org.json.JSONObject;

public class VideoAdViewEvent extends Event implements IFirebaseEvent, IAnalyticsEvent, IAdjustEvent {

	public enum Reward {
		finish_now,
		reduce_time,
		sc,
		hc,
		token,
		idle_time,
		material,
		dock_material,
		card,
		permit,
		sell_price,
		city_tax,
		time_warp,
		lte_time_warp
	}

	public enum Goal {
		boost_factory_a,
		boost_factory_b,
		boost_factory_c,
		boost_lte_recipe_building,
		boost_mining_building,
		boost_idle_time,
		get_daily_deal,
		triple_reward_on_levelup,
		spinner,
		reduce_office_time,
		reduce_contract_time,
		reduce_mine_deploy_time,
		refresh_contract,
		extend_boost_time,
		delivery_car_reward,
		cascade_video_ads,
		tv,
		missing_coin_dialog,
		cascade_reward_0,
		cascade_reward_1,
		cascade_reward_2,
		cascade_reward_3,
		cascade_reward_4,
		get_enough_coins,
		double_inner_building_income,
		double_reward_on_welcome_back,
		bandit_offer,
		mine_upgrade,
		increase_docks_income,
		refill,
		reduce_docks_cargo_time,
		docks_cargo_refill,
		cargo_refill,
		boost_lte_mining_building,
		increase_station_income,
		mini_offer
	}

	private Goal goal;
	private Reward reward;

	/**
	 * Shared by every setter and by eventProperties, so entries persist across calls until setGoal
	 * removes reward or amount.
	 */
	private final AnalyticsEventProperties params = new AnalyticsEventProperties();

	@Override
	public AnalyticsEventProperties eventProperties() {
		return params.addProgression()
					 .addEconomyProperties()
					 .addGameState()
					 .addDeviceProperties()
					 .addAppsflyerInfo()
					 .put("n_session", GameApp.getInstance().getSaveManager().getNSession());
	}

	/**
	 * Starting a new goal drops the previous reward and amount from both the properties and the
	 * field. For example, setReward(sc) followed by setGoal(spinner) leaves getReward() returning
	 * null and no reward key in the payload.
	 */
	public void setGoal(Goal goal) {
		this.goal = goal;
		params.put("goal", goal);
		params.remove("reward");
		params.remove("amount");
		reward = null;
	}

	public void setReward(Reward reward) {
		this.reward = reward;
		params.put("reward", reward);
	}

	@Override
	public String getEventToken() {
		return AdjustTokenResolver.resolveToken(this);
	}

	public Goal getGoal() {
		return goal;
	}

	@Override
	public String getName() {
		return FirebaseEventNames.simpleNameOf(this);
	}

	@Override
	public void getParams(GameBundle parameters) {

	}

	public Reward getReward() {
		return reward;
	}

	@Override
	public AnalyticsEventName name() {
		return AnalyticsEventName.AD_WATCH;
	}

	@Override
	public JSONObject payload() {
		return AnalyticsEventUtils.buildPayload(this);
	}

	public void setAdUnitId(String adUnitId) {
		params.put("ad_unit_id", adUnitId);
	}

	public void setNetworkName(String networkName) {
		params.put("ad_network_name", networkName);
	}

	/**
	 * Stored as a double under ad_revenue; setGoal does not clear it.
	 */
	public void setRevenue(double revenue) {
		params.put("ad_revenue", revenue);
	}

	/**
	 * Stored under amount, the same key setGoal removes, so this value survives only if it is set
	 * after the goal.
	 */
	public void setRewardAmount(long reward) {
		params.put("amount", reward);
	}

	@Override
	public boolean shouldSendToAnalytics() {
		return AnalyticsEventUtils.isSendable(this);
	}
}
