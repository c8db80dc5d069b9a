/*
 * Event with no data; its type alone marks the occurrence.
 */
package com.dralevia.digdeep.events.lte;

import com.dralevia.digdeep.events.Event;

public class LTELevelUpDialogCloseEvent extends Event {
}
