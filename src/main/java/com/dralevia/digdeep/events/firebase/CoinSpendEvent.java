/*
 * Records coin spending for analytics as SC with trans_type sink, for Firebase as amount and
 * target, and for Appsflyer as CURRENCY_SPEND. The setters feed both property maps, and
 * eventProperties and eventParams add progression, geo, environment and balance data when they are
 * read. Analytics sending needs a finished tutorial and a non-warehouse origin type; unlike coin
 * income, nothing is throttled.
 */
package com.dralevia.digdeep.events.firebase;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.events.Event;
import com.dralevia.digdeep.events.analytics.AnalyticsEventName;
import com.dralevia.digdeep.events.analytics.AnalyticsEventProperties;
import com.dralevia.digdeep.events.analytics.AnalyticsEventUtils;
import com.dralevia.digdeep.events.analytics.IAnalyticsEvent;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.appsflyer.AppsflyerEnvironment;
import com.dralevia.digdeep.events.appsflyer.AppsflyerEventName;
import com.dralevia.digdeep.events.appsflyer.IAppsflyerEvent;
import com.dralevia.digdeep.managers.GameHelperManager;

import app.context.GameApp;
import app.firebase.FirebaseEventNames;

import org.json.JSONObject;

public class CoinSpendEvent extends Event implements IFirebaseEvent, IAnalyticsEvent, IAppsflyerEvent {

    private final ObjectMap<String, Object> appsflyerParams = new ObjectMap<String, Object>();

    /**
     * Kept in a field only because shouldSendToAnalytics checks it for warehouse.
     */
    private OriginType type;
    private long amount;
    private String target;
    private final AnalyticsEventProperties params = new AnalyticsEventProperties();

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.SC;
    }

    @Override
    public AnalyticsEventProperties eventProperties() {
        // Set again on every build, so trans_type always reads sink.
        params.put("trans_type", "sink");

        return params
                .addProgression()
                .put("geo", GameApp.getInstance().getSaveManager().getGeo());
    }

    @Override
    public JSONObject payload() {
        return AnalyticsEventUtils.buildPayload(this);
    }

    @Override
    public ObjectMap<String, Object> eventParams() {
        // Environment keys are merged before the four fixed keys, so those four win on a clash.
        // total is the coin balance at the moment eventParams runs.
        appsflyerParams.putAll(getEnvironmentParams());
        appsflyerParams.put("currency_type", "soft");
        appsflyerParams.put("currency_name", "coin");
        appsflyerParams.put("placement_type", GameApp.getInstance().getNavigationManager().getGameMode());
        appsflyerParams.put("total", GameApp.getInstance().getPlayerData().getCoins());

        return appsflyerParams;
    }

    public void setAmount(long amount) {
        params.put("value", amount);
        // Analytics and Firebase keep the signed amount, while Appsflyer gets its magnitude. For
        // example, -50 reports -50 to analytics and Firebase and 50 to Appsflyer.
        appsflyerParams.put("value", Math.abs(amount));

        this.amount = amount;
    }

    public void setTarget(String target) {
        // The target is stored as origin for analytics and as item for Appsflyer.
        params.put("origin", target);
        appsflyerParams.put("item", target);

        this.target = target;
    }

    public void setOriginType(OriginType originType) {
        this.type = originType;

        params.put("origin_type", originType);
        appsflyerParams.put("placement", originType);
    }

    /**
     * This overload puts the Origin constant itself in both maps, but the Firebase field keeps its
     * name.
     */
    public void setTarget(Origin target) {
        params.put("origin", target);
        appsflyerParams.put("item", target);

        this.target = target.name();
    }

    @Override
    public boolean shouldSendToAnalytics() {
        // A null type is not warehouse, so the event passes on the tutorial check alone.
        boolean fromWarehouse = type == OriginType.warehouse;

        return GameApp.getInstance().getPlayerData().getTutorialStep() >= GameHelperManager.TutorialStep.FINISHED.getStep() && !fromWarehouse;
    }

    @Override
    public void getParams(GameBundle params) {
        params.putLong("amount", this.amount);
        // Target is null if neither setTarget overload was called.
        params.putString("target", this.target);
    }

    @Override
    public String getName() {
        return FirebaseEventNames.simpleNameOf(this);
    }

    @Override
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.CURRENCY_SPEND;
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
