/*
 * Lists origin type tags as lower snake_case enum constants, so name() gives the tag text as
 * written, and declaration order fixes each ordinal().
 */
package com.dralevia.digdeep.events.analytics;

public enum OriginType {

    user_create,
    level_up,
    chest,
    shop,
    finish_now,
    upgrade,
    boost,
    warehouse,
    mini_offer,
    game_helpers,
    inner_building,
    build,
    permit_office_start,
    unlock,
    spinner,
    contract,
    permit_office,

    unlock_permit,
    support,
    inner_building_upgrade,
    delivery,
    bandit_offer,
    tv,

    welcome_back,

    extend_boost_time,
    idle_time_boost,
    missing_coins_dialog,
    cascade,

    daily_quest,

    missing_crystals_dialog,
    vault,
    refill,
    pedestrian,

    bunker,

    merchant,
    skills,
    lte
}
