/*
 * Token spending event reported to both analytics and Appsflyer through two maps filled by the
 * same setters. eventProperties() marks the transaction as "sink" and adds geo and progression.
 * eventParams() merges environment data, the currency type and name, the game mode and the current
 * token total into the Appsflyer map. Unlike the gain event, the target is sent to both sides.
 */
package com.dralevia.digdeep.events.analytics;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.events.Event;
import com.dralevia.digdeep.events.appsflyer.AppsflyerEnvironment;
import com.dralevia.digdeep.events.appsflyer.AppsflyerEventName;
import com.dralevia.digdeep.events.appsflyer.IAppsflyerEvent;

import org.json.JSONObject;

import app.context.GameApp;

public class TokenSpendEvent extends Event implements IAppsflyerEvent, IAnalyticsEvent {

    private final AnalyticsEventProperties params = new AnalyticsEventProperties();
    private final ObjectMap<String, Object> appsflyerParams = new ObjectMap<>();

    private long amount;
    private OriginType type;
    private String target;

    @Override
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.CURRENCY_SPEND;
    }

    @Override
    public ObjectMap<String, Object> eventParams() {
        ObjectMap map = appsflyerParams;
        // The fixed keys are written after the environment entries and win on a name clash. The
        // map is the field itself, so it grows across calls.
        map.putAll(getEnvironmentParams());
        map.put("currency_type", "soft");
        map.put("currency_name", "token");
        map.put("placement_type", GameApp.getInstance().getNavigationManager().getGameMode());
        map.put("total", GameApp.getInstance().getPlayerData().getTokens());

        return map;
    }

    @Override
    public AnalyticsEventProperties eventProperties() {
        params.put("trans_type", "sink")
                .put("geo", GameApp.getInstance().getSaveManager().getGeo());
        return params.addProgression();
    }

    @Override
    public ObjectMap getEnvironmentParams() {
        return AppsflyerEnvironment.buildEnvironment(this);
    }

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.TOKEN;
    }

    @Override
    public JSONObject payload() {
        return AnalyticsEventUtils.buildPayload(this);
    }

    @Override
    public boolean shouldSendToAnalytics() {
        return AnalyticsEventUtils.isSendable(this);
    }

    @Override
    public boolean shouldSendToAppsflyer() {
        return AppsflyerEnvironment.allowSending(this);
    }

    public void setAmount(long amount) {
        params.put("value", amount);
        // Analytics keeps the sign while Appsflyer gets the magnitude, so -50 is sent as value -50
        // and value 50.
        appsflyerParams.put("value", Math.abs(amount));
        this.amount = amount;
    }

    public void setOriginType(OriginType type) {
        this.type = type;
        params.put("origin_type", type);
        appsflyerParams.put("placement", type);
    }

    /**
     * Stored as "origin" for analytics and as "item" for Appsflyer; target keeps the plain string.
     */
    public void setTarget(String target) {
        params.put("origin", target);
        appsflyerParams.put("item", target);
        this.target = target;
    }

    /**
     * The enum goes into both maps as it is, while target keeps its name().
     */
    public void setTarget(Origin origin) {
        params.put("origin", origin);
        appsflyerParams.put("item", origin);
        this.target = origin.name();
    }
}
