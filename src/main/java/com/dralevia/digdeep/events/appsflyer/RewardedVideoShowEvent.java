/*
 * Rewarded-video show event, sent as rv_show with merged environment values.
 */
package com.dralevia.digdeep.events.appsflyer;

public class RewardedVideoShowEvent extends AbstractRewardedVideoEvent {


    @Override
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.RV_SHOW;
    }
}
