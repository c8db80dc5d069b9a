/*
 * Marker event with no data and no analytics hooks beyond the base Event type.
 */
package com.dralevia.digdeep.events.firebase;

import com.dralevia.digdeep.events.Event;

public class PostExitToCity extends Event {

}
