/*
 * Holds one key prefix string for each content category. MASTER, BUNKER, OFFICE and MINE hold an
 * empty string, so they add nothing in front of a key.
 */
package app.locale;

public enum KeyPrefix {
    MATERIAL("material_"),
    RESEARCH("research_"),
    MASTER(""),
    QUEST("quest_"),
    RADIO("radio_"),
    INNER_BUILDING("inner_building_"),
    BUNKER(""),
    LAB("lab_"),
    BUILDING("building_"),
    OFFICE(""),
    MINE(""),
    MINE_DATA("mine_data_"),
    OFFER("offer_"),
    LOG("log_"),
    ACHIEVEMENT("achievement_"),
    SKILL("skill_");


    private final String prefix;
    KeyPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getPrefix() {
        return prefix;
    }
}
