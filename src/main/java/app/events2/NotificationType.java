/*
 * Enumerates the notification kinds the game can schedule, each carrying a display title, a
 * description, a grouping key and a numeric id. Several constants share the same title,
 * description and key, so the id is what tells them apart while the key groups related kinds
 * together.
 */
package app.events2;

public enum NotificationType {

    /**
     * Smelting, crafting and makery slots (ids 1, 2 and 12) share the key prod_slot_notification
     * and identical texts, so anything grouped by key treats them as one setting.
     */
    SMELTING_SLOT_NOTIFICATION("Production slot unlock notifications", "Notify me about recently unlocked production slots", "prod_slot_notification", 1),
    CRAFTING_SLOT_NOTIFICATION("Production slot unlock notifications", "Notify me about recently unlocked production slots", "prod_slot_notification", 2),


    /**
     * The three lab kinds share lab_unlock_notification, and the three station kinds below share
     * cargo_delivery_notification.
     */
    ALPHA_LAB_NOTIFICATION("Lab office end notifications", "Notify me about recently unlocked office papers", "lab_unlock_notification", 3),
    BETA_LAB_NOTIFICATION("Lab office end notifications", "Notify me about recently unlocked office papers", "lab_unlock_notification", 4),
    GAMMA_LAB_NOTIFICATION("Lab office end notifications", "Notify me about recently unlocked office papers", "lab_unlock_notification", 5),
    MINING_BUILDING_UNLOCK_NOTIFICATION("Mining building unlock notification", "Notify me about unlocked mining buildings", "mining_building_unlock_notification", 6),

    STATION_A_NOTIFICATION("Cargo delivery sent notifications", "Notify me about recently delivered cargos", "cargo_delivery_notification", 7),
    STATION_B_NOTIFICATION("Cargo delivery sent notifications", "Notify me about recently delivered cargos", "cargo_delivery_notification", 8),
    STATION_C_NOTIFICATION("Cargo delivery sent notifications", "Notify me about recently delivered cargos", "cargo_delivery_notification", 9),

    IDLE_TIME_NOTIFICATION("Idle production complete notifications", "Notify me about exhausted idle time", "idle_production_notification", 10),
    EVENT_STARTED_NOTIFICATION("New in-game event started notifications", "Notify me about in-game events started", "lte_notifications", 11),
    MAKERY_SLOT_NOTIFICATION("Production slot unlock notifications", "Notify me about recently unlocked production slots", "prod_slot_notification", 12),
    BUNKER_ITEM_NOTIFICATION("Bunker items complete notifications", "Notify me about recently completed bunker items", "bunker_item_notification", 13);


    private final String title;
    private final String description;
    private final String key;
    /**
     * Ids run 1 to 13 with no repeats, unlike titles, descriptions and keys, so the id is the only
     * field unique to each constant.
     */
    private final int id;

    NotificationType(String title, String description, String key, int id) {


        this.title = title;
        this.description = description;
        this.key = key;
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }
}
