/*
 * Event with no fields, so subscribers react to its type alone.
 */
package com.dralevia.digdeep.events;

public class CascadeVideoAdWatchEvent extends Event {
}
