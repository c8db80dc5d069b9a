/*
 * Event type that adds no fields to Event, so its type alone carries the meaning.
 */
package com.dralevia.digdeep.events;

public class RewardDialogOpenEvent extends Event {

}
