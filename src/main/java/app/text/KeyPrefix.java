/*
 * Enumerates the string prefixes put in front of item IDs when building localization keys; MASTER,
 * OFFICE and MINE carry an empty prefix.
 */
package app.text;

public enum KeyPrefix {
    MATERIAL("material_"),
    RESEARCH("research_"),
    MASTER(""),
    QUEST("quest_"),
    RADIO("radio_"),
    INNER_BUILDING("inner_building_"),
    LAB("lab_"),
    BUILDING("building_"),
    OFFICE(""),
    MINE(""),
    OFFER("offer_"),
    LOG("log_"),
    ACHIEVEMENT("achievement_");

    private final String prefix;

    KeyPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getPrefix() {
        return prefix;
    }
}
