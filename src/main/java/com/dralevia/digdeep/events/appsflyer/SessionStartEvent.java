/*
 * Session start event that reports crystal and coin balances plus the environment values.
 */
package com.dralevia.digdeep.events.appsflyer;

import com.badlogic.gdx.utils.ObjectMap;

import app.context.GameApp;

public class SessionStartEvent extends AbstractAQEvent {

    @Override
    public ObjectMap<String, Object> eventParams() {

        // While this save flag is set, both balances are reported as zero and the environment
        // reports level_number 1.
        boolean gameStartMovieData = GameApp.getInstance().getSaveManager().isGameStartMovieData();


        appsflyerParams.put("hard_currency", gameStartMovieData ? 0 : GameApp.getInstance().getPlayerData().getCrystals());
        // Zero is written here as 0L, a long, unlike the int 0 above.
        appsflyerParams.put("soft_currency", gameStartMovieData ? 0L : GameApp.getInstance().getPlayerData().getCoins());

        appsflyerParams.putAll(getEnvironmentParams());

        return appsflyerParams;
    }

    @Override
    public AppsflyerEventName eventName() {
        return AppsflyerEventName.SESSION_START;
    }
}
