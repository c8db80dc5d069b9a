package com.dralevia.digdeep.ui.menu.shop;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.boosts.AbstractBooster;
import com.dralevia.digdeep.boosts.IdleTimeBooster;
import com.dralevia.digdeep.boosts.OfficeBooster;
import com.dralevia.digdeep.boosts.TimeBenderPurchase;
import com.dralevia.digdeep.boosts.WarehousePriceBooster;
import com.dralevia.digdeep.data.gamedata.TimeBenderData;

import app.game.GameScreen;
import app.ui.UiFactory;

import booster.BoosterCard;
import booster.IdleTimeBoosterCard;
import booster.TimeWarpCard;

/**
 * Shop section listing the idle booster, boosters keyed by instance and one card per time bender
 * entry.
 */
public class BoostersWidget extends Table {

    /**
     * Only these boosters react to activate, deactivate and onShow timer restoration; the idle and
     * clock cards are refreshed separately.
     */
    private final ObjectMap<AbstractBooster, BoosterCard> boosterWidgets = new ObjectMap<>();
    private final Array<TimeWarpCard> clockBoosters = new Array<>();

    private IdleTimeBoosterCard idleBooster;

    public void activateBooster(AbstractBooster booster) {
        if (this.boosterWidgets.containsKey(booster)) {
            this.boosterWidgets.get(booster).showPurchasable();
        }
    }

    public void deactivateBooster(AbstractBooster booster) {
        if (this.boosterWidgets.containsKey(booster)) {
            this.boosterWidgets.get(booster).showActivated();
        }
    }

    public void stopAll() {
        for (ObjectMap.Entry<AbstractBooster, BoosterCard> boosterWidgetEntry : this.boosterWidgets) {
            BoosterCard boosterCard = boosterWidgetEntry.value;
            boosterCard.refreshAffordability();
        }
        for (TimeWarpCard clockBooster : this.clockBoosters) {
            clockBooster.refreshAvailability();
        }

        // idleBooster is set only in build, so calling this before build throws.
        this.idleBooster.refreshAffordability();
    }

    /**
     * Meant to run once; calling again would add a second set of cards to the same maps and table.
     */
    public void build() {
        Table externalTable = new Table();
        Table boostersTable = new Table();

        idleBooster = (IdleTimeBoosterCard) UiFactory.createBoosterView(new IdleTimeBooster());

        this.add(externalTable).grow().pad(0, 20, 0, 102);
        boostersTable.defaults().padLeft(35).padRight(35);
        externalTable.add(boostersTable).grow();
        boostersTable.add(idleBooster);

        WarehousePriceBooster warehousePriceBooster = new WarehousePriceBooster();
            BoosterCard whpw = UiFactory.createBoosterView(warehousePriceBooster);
            boostersTable.add(whpw);
            this.boosterWidgets.put(warehousePriceBooster, whpw);

        OfficeBooster officeBooster = new OfficeBooster();
            BoosterCard officeBoosterWidget = UiFactory.createBoosterView(officeBooster);
            boostersTable.add(officeBoosterWidget);
            this.boosterWidgets.put(officeBooster, officeBoosterWidget);

        for (TimeBenderData timeBenderData : GameScreen.getContext().getGameData().getTimeBenderDataList().H(TimeBenderData.class)) {
            TimeBenderPurchase timeBenderPurchase = new TimeBenderPurchase(timeBenderData);
            TimeWarpCard timeWarpCard = new TimeWarpCard(timeBenderPurchase, timeBenderData.getClockRegion());

            boostersTable.add(timeWarpCard);
            this.clockBoosters.add(timeWarpCard);
        }

        onShow();
    }

    public void onShow() {
        for (AbstractBooster abstractBooster : this.boosterWidgets.keys().j()) {
            BoosterCard boosterWidget = this.boosterWidgets.get(abstractBooster);
            if (abstractBooster.isActive()) {
                boosterWidget.showActivated();
                // Active boosters restore their timer display from the remaining time, since cards
                // do not track it while hidden.
                boosterWidget.setTimerFraction(abstractBooster.getRemainingTimeProvider().getValue());
            }
            boosterWidget.onShow();

            boosterWidget.refreshAffordability();
        }

        for (TimeWarpCard clockBooster : this.clockBoosters) {
            clockBooster.refreshAvailability();
        }

        this.idleBooster.refreshAffordability();
    }

    public void onHide() {
        this.idleBooster.refreshButtons();
    }
}
