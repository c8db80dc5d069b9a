/*
 * Declares one operation that takes an analytics event to register.
 */
package com.dralevia.digdeep.events;

import com.dralevia.digdeep.events.analytics.IAnalyticsEvent;

public interface IEventRegistrar {

    abstract void register(IAnalyticsEvent event);

}
