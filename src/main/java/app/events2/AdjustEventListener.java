package app.events2;

import com.dralevia.digdeep.events.adjust.IAdjustEvent;

/**
 * Implemented by code that reacts to each IAdjustEvent handed to sendEvent.
 */
public interface AdjustEventListener {

    void sendEvent(final IAdjustEvent event);

}
