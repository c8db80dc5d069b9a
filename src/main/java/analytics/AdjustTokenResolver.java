/*
 * Finds an analytics event token: removes every "Event" from the event's simple class name, then
 * looks that name up in game data.
 */
package analytics;

import com.dralevia.digdeep.events.adjust.IAdjustEvent;

import app.context.GameApp;

public final class AdjustTokenResolver {


    public static String resolveToken(IAdjustEvent event) {
        String eventName = event.getClass().getSimpleName();
        eventName = eventName.replaceAll("Event", "");
        return GameApp.getInstance().getGameData().getAdjustEventTokenByName(eventName);
    }
}
