/*
 * Wraps an x2_2 instance and forwards each public call to one of its methods, passing arguments
 * through in order. No state is kept besides the wrapped instance, so every getter returns
 * whatever x2_2 reports at the time of the call. create obtains the wrapper through x2_2 itself
 * rather than this constructor.
 */
package app.measurement;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.x2_2;

import java.util.List;
import java.util.Map;

import o5.r_2;

public class AppMeasurementWrapper {

    /**
     * Extends r_2 and adds nothing, so any r_2 can be handed to x2_2 through setEventListener.
     */
    public interface EventListener extends r_2 {
    }

    private final x2_2 measurement;

    public AppMeasurementWrapper(x2_2 measurement) {
        this.measurement = measurement;
    }

    /**
     * Calls the static x2_2.u with all five arguments and returns the wrapper that r() gives back
     * from that result.
     */
    public static AppMeasurementWrapper create(Context context, String key, String origin, String appId, Bundle options) {
        return x2_2.u(context, key, origin, appId, options).r();
    }

    public void beginAdUnitExposure(String adUnitId) {
        this.measurement.G(adUnitId);
    }


    public void logEvent(String origin, String name, Bundle params) {
        this.measurement.H(origin, name, params);
    }

    public void endAdUnitExposure(String adUnitId) {
        this.measurement.I(adUnitId);
    }
    public long getCurrentTime() {
        return this.measurement.p();
    }
    public String getAppInstanceId() {
        return this.measurement.w();
    }
    public String getCurrentScreenName() {
        return this.measurement.x();
    }
    public List<Bundle> getConditionalUserProperties(String userPropertyName, String origin) {
        return this.measurement.B(userPropertyName, origin);
    }
    public String getAppId() {
        return this.measurement.y();
    }
    public String getAppName() {
        return this.measurement.z();
    }
    public String getGmpAppId() {
        return this.measurement.A();
    }

    public int getMaxUserProperties(String origin) {
        return this.measurement.o(origin);
    }
    public Map<String, Object> getUserProperties(String origin, String propertyNamePrefix, boolean includeInternal) {
        return this.measurement.C(origin, propertyNamePrefix,includeInternal);
    }
    public void setConditionalUserProperty(String userPropertyName, String origin, Bundle params) {
        this.measurement.K(userPropertyName, origin, params);
    }
    /**
     * Shares x2_2.q with performActionWithResponse; this one passes false and discards the
     * returned Bundle.
     */
    public void setDefaultEventParameters(Bundle bundle) {
        this.measurement.q(bundle, false);
    }
    /**
     * The same call as setDefaultEventParameters but with true, returning the Bundle that q
     * produces.
     */
    public Bundle performActionWithResponse(Bundle bundle) {
        return this.measurement.q(bundle, true);
    }
    public void setEventListener(EventListener listener) {
        this.measurement.b(listener);
    }
    public void initiateConsent(Bundle bundle) {
        measurement.c(bundle);
    }

    public void setConsent(Bundle bundle) {
        this.measurement.d(bundle);
    }
    public void setCurrentScreen(Activity activity, String screenName, String screenClass) {
        this.measurement.e(activity, screenName, screenClass);
    }
    /**
     * Declared final so subclasses cannot override it, unlike the other methods here.
     */
    public final void setDataCollectionEnabled(boolean enabled) {
        this.measurement.f(enabled);
    }
    public void setUserProperty(String origin, String name, Object value) {
        // Always passes true as the fourth argument, which callers of this method cannot change.
        this.measurement.g(origin, name, value,true);
    }
}
