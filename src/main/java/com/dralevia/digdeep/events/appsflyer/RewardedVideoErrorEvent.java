/*
 * Rewarded-video error event that adds error code, error type and network keys to the placement
 * and environment values sent.
 */
package com.dralevia.digdeep.events.appsflyer;

public class RewardedVideoErrorEvent extends AbstractRewardedVideoEvent {


    @Override
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.RV_ERROR;
    }

    /**
     * The code is stored boxed as an Integer.
     */
    public void setErrorCode(int errorCode) {
        appsflyerParams.put("error_code", errorCode);
    }

    public void setErrorType(String errorType) {
        appsflyerParams.put("error_type", errorType);
    }

    public void setNetwork(String network){
        appsflyerParams.put("network", network);
    }
}
