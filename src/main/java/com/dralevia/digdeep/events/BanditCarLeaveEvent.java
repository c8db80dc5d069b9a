package com.dralevia.digdeep.events;

/**
 * The bandit car has driven off.
 */
public class BanditCarLeaveEvent extends Event {
}
