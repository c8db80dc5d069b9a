/*
 * Idle-time reward whose amount is in seconds. reward() starts a new IdleTimeBooster for that many
 * seconds and fires a booster-start event marked free. It then shows a dialog with a bonus
 * duration computed by GrowthUtils from the same seconds. The reward text switches between minutes
 * and hours at one hour.
 */
package com.dralevia.digdeep.data.rewardData;

import com.dralevia.digdeep.boosts.IdleTimeBooster;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.firebase.IdleTimeBoosterStartEvent;
import com.dralevia.digdeep.utils.GrowthUtils;

import app.locale.LocalizationKey;

import app.context.GameApp;

public class IdleTimeRewardData extends AbstractRewardData {

    private int amount;         // amount of time in seconds

    /**
     * Unlike the other rewards, type is set in the no-argument constructor. The amount comes later
     * through setAmount.
     */
    public IdleTimeRewardData() {
        this.type = Type.idle_time;
    }

    @Override
    public void reward(OriginType source, Origin origin) {
        IdleTimeBooster booster = new IdleTimeBooster();

        booster.start((int)getAmount());

        // The event is obtained from EventManager, flagged as free and then fired.
        IdleTimeBoosterStartEvent idleTimeBoosterStartEvent = EventManager.getInstance().obtainEvent(IdleTimeBoosterStartEvent.class);
        idleTimeBoosterStartEvent.setFree(true);
        EventManager.getInstance().fireEvent(idleTimeBoosterStartEvent);

        int idleBonusDuration = GrowthUtils.getIdleBonusDuration((int)getAmount());
        GameApp.getInstance().getDialogManager().showIdleTimeRewards(booster, idleBonusDuration);
    }

    @Override
    public long getAmount() {
        return amount;
    }

    @Override
    public String getRewardIconRegion() {
        return "ui-offer-idle-time";
    }

    @Override
    public Object[] rewardTextArgs() {
        // Seconds become whole minutes under an hour, otherwise whole hours. For example, 1800
        // gives 30, 7200 gives 2, and 5400 gives 1 because integer division drops the half hour.
        return new Object[]{(amount/60)<60 ? (amount/60) : amount/3600};
    }

    @Override
    public LocalizationKey rewardTextKey() {
        // Must use the same threshold as rewardTextArgs so that the number and the unit key agree.
        return (amount/60)<60 ? (LocalizationKey.MINUTE_TIME_ADD) : LocalizationKey.HOUR_TIME_ADD;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
