package com.dralevia.digdeep.data.userdata;

/**
 * Saved state of one research or expedition lab: whether it is unlocked, the master assigned to
 * it (null when none) and the item waiting to be claimed (null when nothing is ready).
 */
public class ResearchBuildingLabUserData {
    public String id;
    public String claimItemId;
    public boolean isUnlocked;

    private String masterId;

    public ResearchBuildingLabUserData() {
    }

    public ResearchBuildingLabUserData(String id) {
        this.id = id;
    }

    public String getMasterId() {
        return masterId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }
}
