/*
 * Stats, each mapped to the snake_case key that getKey returns, such as "smelting_slot_count" for
 * SMELTING_SLOT_COUNT; AnalyticsSink.setStat takes these constants.
 */
package stats;

public enum StatKey {
    COINS("coins"),
    CRYSTAL("crystal"),
    TOKENS("tokens"),

    LEVEL("level"),

    SMELTING_SLOT_COUNT("smelting_slot_count"),

    MAKERY_SLOT_COUNT("makery_slot_count"),
    CRAFTING_SLOT_COUNT("crafting_slot_count"),

    CURRENT_MINE_BLD_COUNT("current_mine_bld_count"),

    ASSIGNED_MANAGER_COUNT("assigned_manager_count"),

    ;

    private final String key;
    StatKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
