/*
 * Timer event that sends the seconds given to setTime under the time key; no environment values
 * are merged, so nothing else writes that key.
 */
package com.dralevia.digdeep.events.appsflyer;

import com.badlogic.gdx.utils.ObjectMap;

public class TimerEvent extends AbstractAQEvent {


    @Override
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.TIMER;
    }

    @Override
    public ObjectMap<String, Object> eventParams() {
        return appsflyerParams;
    }

    public void setTime ( final int timeInSeconds ) {
        appsflyerParams.put ( "time", timeInSeconds );
    }
}
