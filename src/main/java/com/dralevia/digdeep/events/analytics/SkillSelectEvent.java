/*
 * Analytics event for choosing a skill. Setters record the manager id, the slot, the chosen skill
 * and the ids of the offered skills into one property object. eventProperties() adds progression
 * and geo when payload() is built.
 */
package com.dralevia.digdeep.events.analytics;

import com.badlogic.gdx.utils.Array;
import com.dralevia.digdeep.events.Event;
import com.dralevia.digdeep.masters.skills.abstracts.AbstractSkill;

import org.json.JSONObject;

import app.context.GameApp;

public class SkillSelectEvent extends Event implements IAnalyticsEvent {

    /**
     * Protected so subclasses can add their own keys to the same property object.
     */
    protected final AnalyticsEventProperties params = new AnalyticsEventProperties();

    @Override
    public AnalyticsEventProperties eventProperties() {
        return params.addProgression()
                .put("geo", GameApp.getInstance().getSaveManager().getGeo());
    }

    public void setManagerId(String managerId) {
        params.put("manager_id", managerId);
    }

    public void setSlotIndex(int slotIndex) {
        params.put("skill_slot", slotIndex);
    }

    public void setSelectedSkill(int skill) {
        params.put("chosen_skill", skill);
    }

    public void setAllSkills(Array<AbstractSkill> skills) {
        // A null array, or any size other than exactly three, records nothing, so no partial set
        // of skill_N keys is written.
        if (skills == null) return;
        if (skills.size != 3) return;

        for (int i = 0; i < skills.size; i++) {
            AbstractSkill skill = skills.get(i);
            int id = skill.getId();
            // Keys are 1-based: ids 7, 2 and 9 give skill_1=7, skill_2=2 and skill_3=9.
            params.put("skill_" + (i + 1), id);
        }
    }

    @Override
    public AnalyticsEventName name() {
        return AnalyticsEventName.SKILL_SELECT;
    }

    @Override
    public JSONObject payload() {
        return AnalyticsEventUtils.buildPayload(this);
    }

    @Override
    public boolean shouldSendToAnalytics() {
        return AnalyticsEventUtils.isSendable(this);
    }
}
