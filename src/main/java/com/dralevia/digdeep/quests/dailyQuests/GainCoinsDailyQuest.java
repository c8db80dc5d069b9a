/*
 * Counts coins earned, excluding bought coins, toward a daily coin target, and sends the player to
 * the game helper's sell-resources guidance when navigated.
 */
package com.dralevia.digdeep.quests.dailyQuests;

import com.dralevia.digdeep.data.userdata.DailyQuestUserData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.firebase.CoinIncomeEvent;
import com.dralevia.digdeep.utils.NumberFormatter;

import app.locale.LocalizationKey;

import app.context.GameApp;

public class GainCoinsDailyQuest extends AbstractDailyQuest {

	@EventHandler
	public void onCoinsChangeEvent(CoinIncomeEvent event) {
		// The source is compared against the name of Origin.buy_coins, so purchased coins add
		// nothing and every other income adds its full amount.
		if(!event.getSource().equals(Origin.buy_coins.name())) {
			addProgress(event.getAmount());
		}
	}

	public GainCoinsDailyQuest(DailyQuestUserData data) {
		super(data);
	}

	@Override
	protected Origin getQuestType() {
		return Origin.gain_coins;
	}

	@Override
	public Object[] getTextArguments() {
		// Only the required amount is passed, formatted by NumberFormatter.formatShortIfLarge.
		return new Object[]{NumberFormatter.formatShortIfLarge(getRequiredProgress(), 3)};
	}

	@Override
	public LocalizationKey getTextKey() {
		return LocalizationKey.GAIN_COINS_DAILY_QUEST_TEXT;
	}

	@Override
	public boolean isNavigable() {
		return true;
	}

	@Override
	public void navigateToSource() {
		GameApp.getInstance().getGameHelperManager().helpWithSellResources();
	}
}
