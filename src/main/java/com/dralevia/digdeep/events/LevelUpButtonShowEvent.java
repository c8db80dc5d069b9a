/*
 * Field-less Event subtype; listeners can tell it apart only by its class.
 */
package com.dralevia.digdeep.events;

public class LevelUpButtonShowEvent extends Event {
}
