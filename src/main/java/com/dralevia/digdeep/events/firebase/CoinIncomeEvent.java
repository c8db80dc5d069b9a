/*
 * Records coin (soft currency) income for three sinks: analytics as SC with trans_type source,
 * Firebase with source and amount, and Appsflyer as CURRENCY_GET. Each setter writes into the
 * analytics map and, where it applies, the Appsflyer map, so setters must run before the
 * properties are read. A static counter shared by all instances throttles analytics for pedestrian
 * income. Other income is gated on a finished tutorial and a non-warehouse origin type.
 */
package com.dralevia.digdeep.events.firebase;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.events.Event;
import com.dralevia.digdeep.events.analytics.AnalyticsEventName;
import com.dralevia.digdeep.events.analytics.AnalyticsEventProperties;
import com.dralevia.digdeep.events.analytics.IAnalyticsEvent;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.appsflyer.AppsflyerEnvironment;
import com.dralevia.digdeep.events.appsflyer.AppsflyerEventName;
import com.dralevia.digdeep.events.appsflyer.IAppsflyerEvent;
import com.dralevia.digdeep.events.analytics.AnalyticsEventUtils;
import com.dralevia.digdeep.managers.GameHelperManager;

import app.context.GameApp;
import app.firebase.FirebaseEventNames;

import org.json.JSONObject;

public class CoinIncomeEvent extends Event implements IFirebaseEvent, IAnalyticsEvent, IAppsflyerEvent {

    /**
     * Static, so it counts across every CoinIncomeEvent in the process. It is not saved, so it
     * restarts at 0 and the first pedestrian income after launch is sent.
     */
    private static int pedestrianCount = 0;

    /**
     * Filled partly by the setters and partly by eventParams; it lives as long as the event
     * instance.
     */
    private final ObjectMap<String, Object> appsflyerParams = new ObjectMap<String, Object>();

    private long amount;
    private String source;
    /**
     * Kept in a field because shouldSendToAnalytics branches on it.
     */
    private OriginType originType;
    private final AnalyticsEventProperties params = new AnalyticsEventProperties();

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.SC;
    }

    @Override
    public AnalyticsEventProperties eventProperties() {
        // Set on every build, so trans_type reads source no matter what was stored under that key
        // before.
        params.put("trans_type", "source");
        return params
                .addProgression()
                .put("geo", GameApp.getInstance().getSaveManager().getGeo())
                ;
    }

    @Override
    public JSONObject payload() {
        return AnalyticsEventUtils.buildPayload(this);
    }

    @Override
    public ObjectMap<String, Object> eventParams() {
        // Environment keys are merged first and the fixed currency keys after, so on a clash
        // currency_type, currency_name, placement_type and total win. An environment key named
        // value or placement would replace the setters' entries.
        appsflyerParams.putAll(getEnvironmentParams());
        appsflyerParams.put("currency_type", "soft");
        appsflyerParams.put("currency_name", "coin");
        appsflyerParams.put("placement_type", GameApp.getInstance().getNavigationManager().getGameMode());
        // The balance is read when eventParams runs, not when the amount was set.
        appsflyerParams.put("total", GameApp.getInstance().getPlayerData().getCoins());

        return appsflyerParams;
    }

    public void setAmount(long amount) {
        params.put("value", amount);
        // The same amount goes to both maps unchanged; the spend events apply Math.abs instead.
        appsflyerParams.put("value", amount);

        this.amount = amount;
    }

    public void setOriginType(OriginType originType) {
        this.originType = originType;

        params.put("origin_type", originType);
        // Appsflyer gets the origin type under placement, while analytics stores it as
        // origin_type.
        appsflyerParams.put("placement", originType);
    }

    public void setSource(Origin source) {
        params.put("origin", source);
        // Firebase receives the constant's name, so the Origin and String overloads end up in the
        // same form. The source is never forwarded to Appsflyer.
        this.source = source.name();
    }

    public void setSource(String source) {
        params.put("origin", source);
        this.source = source;
    }

    @Override
    public boolean shouldSendToAnalytics() {

        // A null origin type counts as not from the warehouse.
        boolean fromWarehouse = originType == OriginType.warehouse;

        // only every 15th pedestrian income is reported
        if(originType == OriginType.pedestrian) {
            // The counter is checked before it is incremented. Calls 1, 16 and 31 see 0, 15 and 30
            // and send; the other fourteen in each run of fifteen are dropped. The early return
            // means pedestrian income skips the tutorial and warehouse checks.
            boolean send = pedestrianCount % 15 == 0;
            pedestrianCount++;

            return send;
        }


        // Other income is sent only after the tutorial step reaches FINISHED and only when the
        // origin type is not warehouse.
        return GameApp.getInstance().getPlayerData().getTutorialStep() >= GameHelperManager.TutorialStep.FINISHED.getStep() && !fromWarehouse;
    }

    @Override
    public void getParams(GameBundle params) {
        // Source is null if neither setSource overload was called; amount defaults to 0.
        params.putString("source", source);
        params.putLong("amount", amount);

    }

    @Override
    public String getName() {
        return FirebaseEventNames.simpleNameOf(this);
    }

    public long getAmount() {
        return amount;
    }

    public String getSource() {
        return source;
    }

    @Override
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.CURRENCY_GET;
    }

    @Override
    public ObjectMap getEnvironmentParams() {
        return AppsflyerEnvironment.buildEnvironment(this);
    }

    @Override
    public boolean shouldSendToAppsflyer() {
        return AppsflyerEnvironment.allowSending(this);
    }
}
