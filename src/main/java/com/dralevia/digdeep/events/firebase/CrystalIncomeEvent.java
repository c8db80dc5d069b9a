/*
 * Records gem (hard currency) income for analytics as HC with trans_type source, for Firebase, for
 * Adjust, and for Appsflyer as CURRENCY_GET. The setters fill both property maps and keep source
 * and amount for the Firebase bundle. The builders then add progression, geo, environment data and
 * the current gem balance. Analytics sends once the tutorial is finished, whatever the origin
 * type.
 */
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

public class CrystalIncomeEvent extends Event implements IFirebaseEvent, IAnalyticsEvent, IAdjustEvent, IAppsflyerEvent {

    private final ObjectMap<String, Object> appsflyerParams = new ObjectMap<String, Object>();

    private String source;
    /**
     * An int, unlike the long amount in the coin events.
     */
    private int amount;
    private final AnalyticsEventProperties params = new AnalyticsEventProperties();

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.HC;
    }

    @Override
    public AnalyticsEventProperties eventProperties() {
        // Set again on every build, so trans_type always reads source.
        params.put("trans_type", "source");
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
        // Environment keys are merged first, so the four fixed keys below win on a clash, while
        // value and placement from the setters can be replaced by environment keys.
        appsflyerParams.putAll(getEnvironmentParams());
        appsflyerParams.put("currency_type", "hard");
        appsflyerParams.put("currency_name", "gem");
        appsflyerParams.put("placement_type", GameApp.getInstance().getNavigationManager().getGameMode());
        // The gem balance is read at build time, not the coin balance.
        appsflyerParams.put("total", GameApp.getInstance().getPlayerData().getCrystals());

        return appsflyerParams;
    }

    public void setAmount(int amount) {
        params.put("value", amount);
        // The amount is passed unchanged to both maps, with no Math.abs as in the spend events.
        appsflyerParams.put("value", amount);

        this.amount = amount;
    }

    /**
     * The origin type only goes into the maps. It needs no field, because no send rule here checks
     * it.
     */
    public void setOriginType(OriginType originType) {
        params.put("origin_type", originType);
        appsflyerParams.put("placement", originType);
    }

    public void setSource(Origin source) {
        params.put("origin", source);
        // Firebase keeps the constant's name; the source is not forwarded to Appsflyer.
        this.source = source.name();
    }

    public void setSource(String source) {
        params.put("origin", source);
        this.source = source;
    }

    @Override
    public boolean shouldSendToAnalytics() {
        // There is no warehouse exclusion and no pedestrian throttling, so all gem income after
        // the tutorial is eligible.
        return GameApp.getInstance().getPlayerData().getTutorialStep() >= GameHelperManager.TutorialStep.FINISHED.getStep();
    }

    @Override
    public String getEventToken() {
        return AdjustTokenResolver.resolveToken(this);
    }

    @Override
    public void getParams(GameBundle params) {
        // Source is null and amount is 0 if their setters never ran.
        params.putString("source", this.source);
        params.putInt("amount", this.amount);

    }

    @Override
    public String getName() {
        return FirebaseEventNames.simpleNameOf(this);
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
