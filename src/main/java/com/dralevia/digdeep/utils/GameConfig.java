/*
 * Holds game settings as strings in one static map seeded with defaults. Typed getters read them
 * back and parse the string on every call. setValue replaces a value or adds a new key, and later
 * reads see the new string.
 */
package com.dralevia.digdeep.utils;

import com.badlogic.gdx.utils.ObjectMap;

public class GameConfig {

    private static final ObjectMap<String, String> config = new ObjectMap<>();

    //default values
    static {
        config.put("shop_free_coins_enabled", "true");
        config.put("shop_free_coins_amount", "1f");
        config.put("shop_free_coins_attempts_amount", "3");
        config.put("shop_free_coins_cooldown", "3600");
        config.put("bandit_car_appear_cooldown", "120");
        config.put("merchant_car_appear_cooldown", "130");
        config.put("merchant_deal_percent", "10");
        config.put("merchant_item_max_amount", "10000");
        config.put("mini_offers_slots_max_amount", "2");
        config.put("mini_offers_coin_amount", "3");
        config.put("mini_offers_token_amount", "10");
        config.put("mini_offers_gem_amount", "1");
        config.put("mini_offers_idle_time_amount", "1200");
        config.put("mini_offers_resource_amount", "2500");
        config.put("mini_offers_dock_resource_amount", "50");
        config.put("mini_offers_office_paper_amount", "1");
        config.put("mini_offers_time_warp_amount", "600");
        config.put("mini_offers_time_warp_with_gem_amount", "3600");
        config.put("mini_offers_time_warp_with_gem_price", "10");
        config.put("cascade_reward_iap_enabled", "false");
        config.put("mining_building_material_upgrade_enabled", "true");
        config.put("lte_mini_offers_coin_amount", "1.5");
        config.put("lte_mini_offers_time_warp_amount", "300");
        config.put("firebase_test_name", "");
        config.put("firebase_test_group", "");
        config.put("app_force_update_version_code", "0");
        config.put("app_flexible_update_version_code", "0");
        config.put("app_need_force_update", "false");
        config.put("app_need_flexible_update", "false");
        config.put("app_force_update_type", "0");
        config.put("smartlook_enabled", "false");
    }

    public static boolean getBoolean(String key) {
        // A missing key gives null, which Boolean.parseBoolean turns into false; any text other
        // than "true", in any letter case, is also false.
        return Boolean.parseBoolean(config.get(key));
    }

    public static float getFloat(String key) {
        // Float.parseFloat accepts a trailing f, so "1f" reads as 1.0 and "1.5" as 1.5; a missing
        // key throws NullPointerException.
        return Float.parseFloat(config.get(key));
    }

    public static int getInt(String key) {
        // Integer.parseInt throws NumberFormatException for a missing key or for decimal text such
        // as "1.5" or "1f".
        return Integer.parseInt(config.get(key));
    }

    public static String getString(String key) {
        // Returns null for a key that was never set.
        return config.get(key);
    }

    public static void setValue(String key, String value) {
        // Values are not type-checked here; a bad value fails only when a typed getter parses it.
        config.put(key, value);
    }
}
