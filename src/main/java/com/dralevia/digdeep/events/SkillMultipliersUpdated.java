/*
 * Event subclass with no fields; its type alone is the signal.
 */
package com.dralevia.digdeep.events;

public class SkillMultipliersUpdated extends Event {

}
