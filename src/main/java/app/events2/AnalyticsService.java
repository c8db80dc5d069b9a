package app.events2;

import com.badlogic.gdx.utils.g0_2;
import com.dralevia.digdeep.events.appsflyer.AppsflyerEventName;

/**
 * Analytics access: event tracking plus session, device, user and Appsflyer identifiers.
 */
public interface AnalyticsService {


    void runWhenReady(Runnable runnable);

    String getAppsflyerId();

    void trackEvent(AppsflyerEventName eventName, g0_2<String, Object> params);

    String getSessionId();

    String getDeviceId();

    String getUserId();
}
