/*
 * Token gain event sent to both the analytics payload and Appsflyer. Setters write each value into
 * the analytics property object and into a separate Appsflyer map, under different keys for some
 * fields. eventParams() merges environment data, the fixed currency fields, the game mode and the
 * current token total into that map. eventProperties() tags the transaction as "source" and adds
 * geo and progression. AppsflyerEnvironment.allowSending decides the Appsflyer send.
 */
package com.dralevia.digdeep.events.analytics;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.events.Event;
import com.dralevia.digdeep.events.appsflyer.AppsflyerEnvironment;
import com.dralevia.digdeep.events.appsflyer.AppsflyerEventName;
import com.dralevia.digdeep.events.appsflyer.IAppsflyerEvent;

import org.json.JSONObject;

import app.context.GameApp;

public class TokenIncomeEvent extends Event implements IAppsflyerEvent, IAnalyticsEvent {

    private final AnalyticsEventProperties params = new AnalyticsEventProperties();
    /**
     * Kept apart from params because Appsflyer uses other key names, such as "placement" where
     * analytics uses "origin_type".
     */
    private final ObjectMap<String, Object> appsflyerParams = new ObjectMap<>();

    private String source;
    private OriginType originType;
    private long amount;

    @Override
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.CURRENCY_GET;
    }

    @Override
    public ObjectMap<String, Object> eventParams() {
        ObjectMap map = appsflyerParams;
        // Environment entries go in first, so the fixed keys below overwrite any entry with the
        // same name. The returned map is the field itself, so repeated calls keep adding to it.
        map.putAll(getEnvironmentParams());
        map.put("currency_type", "soft");
        map.put("currency_name", "token");
        map.put("placement_type", GameApp.getInstance().getNavigationManager().getGameMode());
        map.put("total", GameApp.getInstance().getPlayerData().getTokens());

        return map;
    }

    @Override
    public AnalyticsEventProperties eventProperties() {
        params.put("trans_type", "source")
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
    public boolean shouldSendToAppsflyer() {
        return AppsflyerEnvironment.allowSending(this);
    }

    @Override
    public boolean shouldSendToAnalytics() {
        return AnalyticsEventUtils.isSendable(this);
    }

    public void setAmount(long amount) {
        params.put("value", amount);
        appsflyerParams.put("value", amount);
        this.amount = amount;
    }

    public void setOriginType(OriginType originType) {
        this.originType = originType;
        params.put("origin_type", originType);
        appsflyerParams.put("placement", originType);
    }

    /**
     * Only the analytics side gets the origin; source keeps the enum's name as a string.
     */
    public void setSource(Origin origin) {
        params.put("origin", origin);
        this.source = origin.name();
    }


    public void setSource(String source) {
        params.put("origin", source);
        this.source = source;
    }
}
