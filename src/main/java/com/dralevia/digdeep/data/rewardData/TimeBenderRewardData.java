/*
 * Time-bender reward. reward() builds a booster from the held TimeBenderData and fast-forwards it.
 * The reward text uses the data's duration, split into minutes or hours.
 */
package com.dralevia.digdeep.data.rewardData;

import com.dralevia.digdeep.boosts.TimeBenderBooster;
import com.dralevia.digdeep.data.gamedata.TimeBenderData;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;

import app.locale.LocalizationKey;

public class TimeBenderRewardData extends AbstractRewardData {

    private TimeBenderData timeBenderData;  // we need time bender data for the duration

    public TimeBenderRewardData() {
    }

    @Override
    public void reward(OriginType source, Origin origin) {
        // A new booster is made for each reward. Only the source is passed on, and origin is not
        // used here.
        new TimeBenderBooster(this.timeBenderData).fastForward(source);
    }

    @Override
    public long getAmount() {
        return 1;
    }

    @Override
    public String getRewardIconRegion() {
        return "ui-offer-time-warp";
    }

    @Override
    public Object[] rewardTextArgs() {
        // Treats the duration as seconds with the same one-hour split as idle time: 900 gives 15
        // minutes, and 3600 gives 1 hour.
        return new Object[]{(timeBenderData.getDuration()/60)<60 ? (timeBenderData.getDuration()/60) : timeBenderData.getDuration()/3600};
    }

    @Override
    public LocalizationKey rewardTextKey() {
        return (timeBenderData.getDuration()/60)<60 ? LocalizationKey.MINUTE_TIME : LocalizationKey.HOUR_TIME;
    }

    /**
     * Only this constructor sets type and timeBenderData, which the reward and text methods read.
     */
    public TimeBenderRewardData(TimeBenderData timeBenderData) {
        this.type = Type.time_bender;
        this.timeBenderData = timeBenderData;
    }
}
