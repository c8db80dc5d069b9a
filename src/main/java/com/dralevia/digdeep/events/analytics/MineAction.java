/*
 * Six mine action values; the lowercase constants make name() return these exact strings.
 */
package com.dralevia.digdeep.events.analytics;

public enum MineAction {
    create,
    finish_deployment,
    upgrade,
    boost,
    assign_manager,
    unassign_manager
}
