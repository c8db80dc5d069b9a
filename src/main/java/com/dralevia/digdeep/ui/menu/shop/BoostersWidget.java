/*
 * Builds the shop's booster section and keeps its cards in step with booster state. build creates
 * an idle-time card, a warehouse-price card, an office card and one time-warp card per time-bender
 * entry in the game data, places them in a nested table, then calls onShow. Only the
 * warehouse-price and office cards are stored with their boosters in boosterWidgets, so
 * activateBooster, deactivateBooster and onShow's booster loop reach just those two, while the
 * idle card and time-warp cards are refreshed through their own fields. build must run before
 * stopAll, onShow or onHide, since all three dereference idleBooster.
 */
package com.dralevia.digdeep.ui.menu.shop;

import com.badlogic.gdx.scenes.scene2d.ui.q_2;
import com.badlogic.gdx.utils.b_2;
import com.badlogic.gdx.utils.c0_2;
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

public class BoostersWidget extends q_2 {

    /**
     * Filled only in build, with the warehouse-price and office boosters as keys; any other
     * booster passed to activateBooster or deactivateBooster is ignored.
     */
    private final c0_2<AbstractBooster, BoosterCard> boosterWidgets = new c0_2<>();
    private final b_2<TimeWarpCard> clockBoosters = new b_2<>();

    /**
     * Null until build runs, and kept out of boosterWidgets, so every refresh reaches it through a
     * separate call.
     */
    private IdleTimeBoosterCard idleBooster;

    public void activateBooster(AbstractBooster booster) {
        if (this.boosterWidgets.e(booster)) {
            this.boosterWidgets.j(booster).showPurchasable();
        }
    }

    public void deactivateBooster(AbstractBooster booster) {
        if (this.boosterWidgets.e(booster)) {
            this.boosterWidgets.j(booster).showActivated();
        }
    }

    /**
     * Stops no timers: it re-checks affordability on each registered card and on the idle card,
     * and availability on each time-warp card.
     */
    public void stopAll() {
        for (c0_2.b_2<AbstractBooster, BoosterCard> boosterWidgetEntry : this.boosterWidgets) {
            BoosterCard boosterCard = boosterWidgetEntry.b;
            boosterCard.refreshAffordability();
        }
        for (TimeWarpCard clockBooster : this.clockBoosters) {
            clockBooster.refreshAvailability();
        }

        this.idleBooster.refreshAffordability();
    }

    public void build() {
        q_2 externalTable = new q_2();
        q_2 boostersTable = new q_2();

        idleBooster = (IdleTimeBoosterCard) UiFactory.createBoosterView(new IdleTimeBooster());

        this.add(externalTable).m().z(0, 20, 0, 102);
        boostersTable.defaults().D(35).E(35);
        externalTable.add(boostersTable).m();
        boostersTable.add(idleBooster);

        WarehousePriceBooster warehousePriceBooster = new WarehousePriceBooster();
            BoosterCard whpw = UiFactory.createBoosterView(warehousePriceBooster);
            boostersTable.add(whpw);
            this.boosterWidgets.u(warehousePriceBooster, whpw);

        OfficeBooster officeBooster = new OfficeBooster();
            BoosterCard officeBoosterWidget = UiFactory.createBoosterView(officeBooster);
            boostersTable.add(officeBoosterWidget);
            this.boosterWidgets.u(officeBooster, officeBoosterWidget);

        // One TimeWarpCard per time-bender entry, built from a purchase for that entry and the
        // entry's clock region; these cards go only into clockBoosters.
        for (TimeBenderData timeBenderData : GameScreen.getContext().getGameData().getTimeBenderDataList().H(TimeBenderData.class)) {
            TimeBenderPurchase timeBenderPurchase = new TimeBenderPurchase(timeBenderData);
            TimeWarpCard timeWarpCard = new TimeWarpCard(timeBenderPurchase, timeBenderData.getClockRegion());

            boostersTable.add(timeWarpCard);
            this.clockBoosters.a(timeWarpCard);
        }

        // Running onShow here lets freshly built cards start with current active state and
        // affordability.
        onShow();
    }

    public void onShow() {
        for (AbstractBooster abstractBooster : this.boosterWidgets.o().j()) {
            BoosterCard boosterWidget = this.boosterWidgets.j(abstractBooster);
            // An active booster shows as activated, with its timer fraction taken from the
            // remaining-time provider; an inactive one keeps whatever state its card already
            // shows.
            if (abstractBooster.isActive()) {
                boosterWidget.showActivated();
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
