/*
 * Analytics event for muting sound. setOrigin records where the mute came from as a lowercase enum
 * name. payload() adds progression, device and Appsflyer data and the session count through
 * eventProperties().
 */
package com.dralevia.digdeep.events.analytics;

import com.dralevia.digdeep.events.Event;

import java.util.Locale;

import org.json.JSONObject;

import app.context.GameApp;

public class SoundMuteEvent extends Event implements IAnalyticsEvent {

    private final AnalyticsEventProperties params = new AnalyticsEventProperties();

    @Override
    public AnalyticsEventProperties eventProperties() {
        return params.addProgression()
                .addDeviceProperties()
                .addAppsflyerInfo()
                .put("n_session", GameApp.getInstance().getSaveManager().getNSession());
    }

    public void setOrigin(Origin origin) {
        // Locale.US keeps the case mapping independent of the device locale, so ON_START always
        // becomes "on_start".
        params.put("origin", origin.name().toLowerCase(Locale.US));
    }

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.SOUND_MUTE;
    }

    @Override
    public JSONObject payload() {
        return AnalyticsEventUtils.buildPayload(this);
    }

    @Override
    public boolean shouldSendToAnalytics() {
        return AnalyticsEventUtils.isSendable(this);
    }

    /**
     * The places a mute can start from; their lowercase names are the values sent.
     */
    public static enum Origin {
        ON_START,
        NATIVE,
        GAME
    }

}
