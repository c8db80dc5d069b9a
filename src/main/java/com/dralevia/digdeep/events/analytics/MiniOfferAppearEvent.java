/*
 * Adds an Appsflyer side to the mini-offer appear event. Its analytics properties come from
 * AbstractMiniOfferEvent with action APPEAR, while eventParams fills a separate map that is
 * reported as RV_SHOW. Each eventParams call sets the placement to the mini-offer goal and the
 * placement type to the current game mode, then overlays the Appsflyer environment values.
 */
package com.dralevia.digdeep.events.analytics;

import app.context.GameApp;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.events.appsflyer.AppsflyerEnvironment;
import com.dralevia.digdeep.events.appsflyer.AppsflyerEventName;
import com.dralevia.digdeep.events.appsflyer.IAppsflyerEvent;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.managers.GameMode;

public class MiniOfferAppearEvent extends AbstractMiniOfferEvent implements IAppsflyerEvent {

    protected final ObjectMap<String, Object> appsflyerParams = new ObjectMap<>();

    @Override
    public ObjectMap<String, Object> eventParams() {
        setPlacement(VideoAdViewEvent.Goal.mini_offer);
        setPlacementType(GameApp.getInstance().getNavigationManager().getGameMode());

        // Runs after the placement puts, so an environment key named placement or placement_type
        // would replace them.
        appsflyerParams.putAll(getEnvironmentParams());

        return appsflyerParams;
    }

    @Override
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.RV_SHOW;
    }

    @Override
    public Action getAction() {
        return Action.APPEAR;
    }

    @Override
    public ObjectMap getEnvironmentParams() {
        return AppsflyerEnvironment.buildEnvironment(this);
    }

    public void setPlacement(VideoAdViewEvent.Goal goal) {
        this.appsflyerParams.put("placement", goal);
    }
    public void setPlacementType(GameMode bag_or_base) {
        this.appsflyerParams.put("placement_type", bag_or_base);
    }

    @Override
    public boolean shouldSendToAppsflyer() {
        return AppsflyerEnvironment.allowSending(this);
    }
}
