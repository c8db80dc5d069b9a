package com.dralevia.digdeep.events.firebase;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.events.Event;
import com.dralevia.digdeep.events.adjust.IAdjustEvent;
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

import analytics.AdjustTokenResolver;

import app.context.GameApp;
import app.firebase.FirebaseEventNames;

import org.json.JSONObject;

/**
 * Records gem spending for analytics as HC with trans_type sink, for Firebase as amount and
 * target, for Adjust, and for Appsflyer as CURRENCY_SPEND. The setters feed both property maps,
 * and eventProperties and eventParams add progression, geo, environment and gem balance data when
 * read. Analytics needs only a finished tutorial; unlike coin spending, the origin type does not
 * block warehouse entries.
 */
public class CrystalSpendEvent extends Event implements IFirebaseEvent, IAnalyticsEvent, IAdjustEvent, IAppsflyerEvent {

    private final ObjectMap<String, Object> appsflyerParams = new ObjectMap<String, Object>();

    private String target;
    /**
     * An int holding the signed amount passed in, which Firebase receives as is.
     */
    private int amount;
    private final AnalyticsEventProperties params = new AnalyticsEventProperties();

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.HC;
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
        // Environment keys go in before the four fixed keys, so those four win on a clash. total
        // is the gem balance when eventParams runs.
        appsflyerParams.putAll(getEnvironmentParams());
        appsflyerParams.put("currency_type", "hard");
        appsflyerParams.put("currency_name", "gem");
        appsflyerParams.put("placement_type", GameApp.getInstance().getNavigationManager().getGameMode());
        appsflyerParams.put("total", GameApp.getInstance().getPlayerData().getCrystals());

        return appsflyerParams;
    }

    public void setAmount(int amount) {
        params.put("value", amount);
        // Analytics keeps the signed amount and Appsflyer gets its magnitude. For example, -20
        // reports -20 to analytics and 20 to Appsflyer.
        appsflyerParams.put("value", Math.abs(amount));

        this.amount = amount;
    }

    public void setTarget(String target) {
        // The target is stored as origin for analytics and as item for Appsflyer.
        params.put("origin", target);
        appsflyerParams.put("item", target);

        this.target = target;
    }

    /**
     * The origin type is written only to the maps, because the send rule here does not read it.
     */
    public void setOriginType(OriginType originType) {
        params.put("origin_type", originType);
        appsflyerParams.put("placement", originType);
    }

    /**
     * This overload puts the Origin constant in both maps, while the Firebase field keeps its
     * name.
     */
    public void setTarget(Origin target) {
        params.put("origin", target);
        appsflyerParams.put("item", target);

        this.target = target.name();
    }

    @Override
    public boolean shouldSendToAnalytics() {
        // A warehouse origin type still sends here, unlike in CoinSpendEvent.
        return GameApp.getInstance().getPlayerData().getTutorialStep() >= GameHelperManager.TutorialStep.FINISHED.getStep();
    }

    @Override
    public String getEventToken() {
        return AdjustTokenResolver.resolveToken(this);
    }

    @Override
    public void getParams(GameBundle params) {
        params.putInt("amount", this.amount);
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
