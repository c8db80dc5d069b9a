/*
 * Declares analytics operations: running a Runnable once ready, tracking Appsflyer events with
 * parameter maps, and returning session, device and user identifiers.
 */
package app.events2;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.events.appsflyer.AppsflyerEventName;

public interface AnalyticsService {


    void runWhenReady(Runnable runnable);

    String getAppsflyerId();

    void trackEvent(AppsflyerEventName eventName, ObjectMap<String, Object> params);

    String getSessionId();

    String getDeviceId();

    String getUserId();
}
