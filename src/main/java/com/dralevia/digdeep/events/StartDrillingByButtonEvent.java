/*
 * Event type that adds no fields to Event, so the class itself is the message.
 */
package com.dralevia.digdeep.events;

public class StartDrillingByButtonEvent extends Event {


}
