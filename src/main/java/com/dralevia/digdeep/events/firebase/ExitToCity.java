/*
 * Adds nothing to Event, so only its type identifies this event.
 */
package com.dralevia.digdeep.events.firebase;

import com.dralevia.digdeep.events.Event;

public class ExitToCity extends Event {
}
