/*
 * Counts office paper claims, one per OfficePaperClaimEvent, toward the custom-data "amount".
 */
package com.dralevia.digdeep.achievements;

import com.dralevia.digdeep.data.gamedata.AchievementData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.firebase.OfficePaperClaimEvent;

public class CollectOfficePapersAchievement extends AbstractAchievement {

    public CollectOfficePapersAchievement(AchievementData data) {
        super(data);
        // Set after super returns, so the base constructor loads progress before the target
        // exists.
        requiredProgress = data.getCuatomData().getLong("amount");
    }

    @Override
    public void init() {
        super.init();
    }

    @EventHandler
    public void onOfficePaperClaimEvent(OfficePaperClaimEvent event) {
        addProgress(1);
    }

}
