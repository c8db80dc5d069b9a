/*
 * Rewarded-video event reported under REWARDED_GET, with environment values merged on read.
 */
package com.dralevia.digdeep.events.appsflyer;

public class RewardedGetEvent extends AbstractRewardedVideoEvent {


    @Override
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.REWARDED_GET;
    }
}
