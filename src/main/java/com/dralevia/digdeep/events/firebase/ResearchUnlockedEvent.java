/*
 * An event that carries the identifier of a research item, held in a public field that also has a
 * getter and setter.
 */
package com.dralevia.digdeep.events.firebase;

import com.dralevia.digdeep.events.Event;

public class ResearchUnlockedEvent extends Event {

    public String researchId;

    public String getResearchId() {
        return researchId;
    }

    public void setResearchId(String researchId) {
        this.researchId = researchId;
    }
}
