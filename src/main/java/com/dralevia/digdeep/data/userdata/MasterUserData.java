/*
 * Holds a master's id, level, card count and a map from skill id to skill level.
 */
package com.dralevia.digdeep.data.userdata;

import com.badlogic.gdx.utils.IntMap;

public class MasterUserData {
    private String id;
    private int level;
    private int cards;
    private final IntMap<Integer> skillsMap = new IntMap<>();

    /**
     * Looks up a key whose stored value equals the given number, compared with equals rather than
     * identity, and removes that entry. If nothing matches, findKey returns -1 and the method
     * returns without changes.
     */
    public void removeSkill(int skillID) {
        int foundIndex = skillsMap.findKey(skillID, false, -1);
        if (foundIndex == -1) {
            return;
        }
        skillsMap.remove(foundIndex);
    }

    public void addCard(int amount) {
        cards += amount;
    }

    public void addLevel() {
        level += 1;
    }

    /**
     * Put overwrites any earlier level stored for the same skill id.
     */
    public void addSkill(int skillID, int skillLevel) {
        skillsMap.put(skillID, skillLevel);
    }

    public int getCards() {
        return cards;
    }

    public String getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public IntMap<Integer> getSkills() {
        return skillsMap;
    }

    public void setCards(int cards) {
        this.cards = cards;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

}
