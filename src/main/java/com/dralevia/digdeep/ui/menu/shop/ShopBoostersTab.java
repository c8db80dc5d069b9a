/*
 * Builds the shop's boosters tab: an idle-time card, then warehouse-price and office booster
 * cards, then one video reward button per time-bender data entry, all in one row. The warehouse
 * and office cards go in boosterWidgets, keyed by their booster instance, so activateBooster,
 * deactivateBooster and onShow can find them. The idle card and the time-bender buttons are held
 * apart and only get availability updates. buildContent must run before refreshTimers, onShow or
 * stopIdleBooster, because idleBoosterWidget is assigned only there.
 */
package com.dralevia.digdeep.ui.menu.shop;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.boosts.AbstractBooster;
import com.dralevia.digdeep.boosts.IdleTimeBooster;
import com.dralevia.digdeep.boosts.OfficeBooster;
import com.dralevia.digdeep.boosts.TimeBenderBooster;
import com.dralevia.digdeep.boosts.WarehousePriceBooster;
import com.dralevia.digdeep.data.gamedata.TimeBenderData;
import com.dralevia.digdeep.utils.SizedTable;

import app.booster.ui.BoosterCard;
import app.booster.ui.IdleTimeBoosterCard;
import app.booster.ui.VideoRewardButton;
import app.context.GameApp;
import app.reward.WidgetFactory;

public class ShopBoostersTab extends SizedTable<ShopBoostersTab> {

	private IdleTimeBoosterCard idleBoosterWidget;
	/**
	 * Keys are the booster objects created in buildContent, so a lookup matches only those same
	 * instances. Any other booster passed to activateBooster or deactivateBooster is ignored.
	 */
	private ObjectMap<AbstractBooster, BoosterCard> boosterWidgets = new ObjectMap<>();
	private Array<VideoRewardButton> timeBenderWidgets = new Array<>();

	public void activateBooster(AbstractBooster booster) {
		if (boosterWidgets.containsKey(booster)) {
			BoosterCard boosterCard = boosterWidgets.get(booster);
			boosterCard.showInactiveState();
		}
	}

	public void deactivateBooster(AbstractBooster booster) {
		if (boosterWidgets.containsKey(booster)) {
			BoosterCard boosterCard = boosterWidgets.get(booster);
			boosterCard.showActiveState();
		}
	}

	/**
	 * Asks each booster card, each time-bender button and then the idle card to recheck
	 * availability. The idle card must exist by now.
	 */
	public void refreshTimers() {
		for (ObjectMap.Entry<AbstractBooster, BoosterCard> booster : boosterWidgets) {
			booster.value.updateAvailability();
		}

		for (VideoRewardButton videoRewardButton : timeBenderWidgets) {
			videoRewardButton.updateAvailability();
		}
		idleBoosterWidget.updateAvailability();
	}

	public void buildContent() {
		Table contentTable = new Table();
		Table tableWithBoosters = new Table();

		// The cast relies on WidgetFactory returning an IdleTimeBoosterCard for an
		// IdleTimeBooster. This card is not stored in boosterWidgets.
		idleBoosterWidget = (IdleTimeBoosterCard) WidgetFactory.createBoosterWidget(new IdleTimeBooster());

		add(contentTable).grow().pad(0, 20f, 0, 102f);

		tableWithBoosters.defaults().padLeft(35f).padRight(35f);

		contentTable.add(tableWithBoosters).grow();
		tableWithBoosters.add(idleBoosterWidget);

		WarehousePriceBooster warehousePriceBooster = new WarehousePriceBooster();
		BoosterCard boosterCard = WidgetFactory.createBoosterWidget(warehousePriceBooster);
		tableWithBoosters.add(boosterCard);
		boosterWidgets.put(warehousePriceBooster, boosterCard);

		OfficeBooster officeBooster = new OfficeBooster();
		BoosterCard boosterCard2 = WidgetFactory.createBoosterWidget(officeBooster);
		tableWithBoosters.add(boosterCard2);
		boosterWidgets.put(officeBooster, boosterCard2);

		// Each TimeBenderData gets its own TimeBenderBooster and button. These buttons are never
		// switched between active and inactive views.
		for (TimeBenderData timeBenderData : GameApp.getInstance().getGameData().getTimeBenderDataList().toArray(TimeBenderData.class)) {
			TimeBenderBooster timeBooster = new TimeBenderBooster(timeBenderData);
			VideoRewardButton timeBenderButton = new VideoRewardButton(timeBooster, timeBenderData.getClockRegion());
			tableWithBoosters.add(timeBenderButton);

			timeBenderWidgets.add(timeBenderButton);
		}

		// Brings the new cards in line with any booster that is already active.
		onShow();
	}

	public void onShow() {
		// Iterates a copy of the keys. For an active booster, the card shows its active look and
		// its timer is set from the booster's remaining-time provider before the card's onShow and
		// availability check run.
		for (AbstractBooster booster : boosterWidgets.keys().toArray()) {
			BoosterCard widget = boosterWidgets.get(booster);

			if (booster.isActive()) {
				widget.showActiveState();
				widget.setTimerProgress(booster.getRemainingTimeProvider().getFloatValue());
			}

			widget.onShow();
			widget.updateAvailability();
		}

		for (VideoRewardButton videoRewardButton : timeBenderWidgets) {
			videoRewardButton.updateAvailability();
		}
		idleBoosterWidget.updateAvailability();
	}

	public void stopIdleBooster() {
		idleBoosterWidget.refreshAddButton();
	}
}
