/*
 * Marks the Appsflyer RV_10_D0 event; only the name is set here, and AbstractAQEvent supplies the
 * rest.
 */
package com.dralevia.digdeep.events.appsflyer.rv;

import com.dralevia.digdeep.events.appsflyer.AbstractAQEvent;
import com.dralevia.digdeep.events.appsflyer.AppsflyerEventName;

public class RV10D0Event extends AbstractAQEvent {

    @Override
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.RV_10_D0;
    }
}
