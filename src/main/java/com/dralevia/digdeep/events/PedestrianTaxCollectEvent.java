/*
 * Event subclass with no fields; its type alone is the signal.
 */
package com.dralevia.digdeep.events;

public class PedestrianTaxCollectEvent extends Event {
}
