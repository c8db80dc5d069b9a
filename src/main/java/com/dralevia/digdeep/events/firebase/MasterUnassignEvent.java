/*
 * Reports removing a master from a mine segment to Firebase with the master id, mine id and
 * segment index. Alongside that, it fills analytics params with the mine id, the segment and a
 * mine level that it looks up.
 */
package com.dralevia.digdeep.events.firebase;

import app.context.GameApp;
import app.firebase.FirebaseEventNames;
import com.dralevia.digdeep.events.Event;
import com.dralevia.digdeep.events.analytics.AnalyticsEventProperties;

public class MasterUnassignEvent extends Event implements IFirebaseEvent {
    private String masterId;
    private String mineId;
    private int segmentIndex;

    private final AnalyticsEventProperties params = new AnalyticsEventProperties();

    @Override
    public String getName() {
        return FirebaseEventNames.simpleNameOf(this);
    }

    @Override
    public void getParams(GameBundle bundle) {
        bundle.putString("masterId", masterId);
        bundle.putString("mineId", mineId);
        bundle.putInt("segmentIndex", segmentIndex);
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    public void setMineId(String mineId) {
        params.put("mine_id", mineId);
        this.mineId = mineId;
    }

    /**
     * Call setMineId before this, since the building list is fetched with the current mineId
     * field.
     */
    public void setSegmentIndex(int segmentIndex) {
        params.put("segment", segmentIndex);
        // Segments are numbered from one, so segment 1 reads position 0. A stored getLevel() of 0
        // is reported as mine_lvl 1.
        int lvl = GameApp.getInstance().getMiningBuildingsManager().getMiningBuildings(mineId).get(segmentIndex - 1).getLevel();
        lvl = lvl + 1;
        params.put("mine_lvl", lvl);
        this.segmentIndex = segmentIndex;
    }

}
