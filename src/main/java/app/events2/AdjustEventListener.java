package app.events2;

import com.dralevia.digdeep.events.adjust.IAdjustEvent;

/**
 * Implemented by code that reacts to each IAdjustEvent handed to onEvent.
 */
public interface AdjustEventListener {

    void onEvent(final IAdjustEvent event);

}
