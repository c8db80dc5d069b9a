/*
 * Builds the level, time, level name and session values that events share, and decides whether an
 * event may be sent.
 */
package com.dralevia.digdeep.events.appsflyer;

import com.badlogic.gdx.utils.ObjectMap;

import app.context.GameApp;

public final class AppsflyerEnvironment {


    public static ObjectMap buildEnvironment ( IAppsflyerEvent event ) {

        boolean gameStartMovieData = GameApp.getInstance().getSaveManager().isGameStartMovieData();


        // Each call clears and refills one static map, so a returned map holds only the latest
        // build until it is copied, as putAll does.
        final ObjectMap<String, Object> env = IAppsflyerEvent.env;
        env.clear();
        env.put("level_number", gameStartMovieData  ? 1 : GameApp.getInstance().getPlayerData().getLevel());
        env.put("time", GameApp.getInstance().getSaveManager().getIndependentGameplayTime());
        env.put("level_name", "Level");
        env.put("session_id", GameApp.getInstance().getSaveManager().getSessionId());

        return env;
    }


    public static boolean allowSending ( final IAppsflyerEvent event ) {
        return true;
    }


}
