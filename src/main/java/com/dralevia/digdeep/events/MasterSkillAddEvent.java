/*
 * Event naming a master by a string id and a skill by an integer id, both stored exactly as set.
 */
package com.dralevia.digdeep.events;

public class MasterSkillAddEvent extends Event {

    private String masterID;
    private int skillID;

    public String getMasterID() {
        return masterID;
    }

    public int getSkillID() {
        return skillID;
    }

    public void setMasterID(String masterID) {
        this.masterID = masterID;
    }

    public void setSkillID(int skillID) {
        this.skillID = skillID;
    }
}
