/*
 * Parses the docks building and its lines, and registers itself with the game data as an
 * unlockable. Each DocksLineData created here also registers itself in its own constructor, so one
 * construction registers the building plus one entry per line. Lines keep JSON order, and
 * BuildingsData reads them both by index and by id.
 */
package com.dralevia.digdeep.data.gamedata;

import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Array;
import com.dralevia.digdeep.data.IUnlockable;
import com.dralevia.digdeep.data.UnlockableUtils;

import app.context.GameApp;

public class DocksBuildingData implements IUnlockable {

    public int ordinal;
    public int unlockLevel;

    public Array<DocksLineData> docksLines = new Array<>();

    public DocksBuildingData(JsonValue json) {
        // Registration comes first, so if a required key below is missing, the throw happens after
        // this object is already registered.
        GameApp.getInstance().getGameData().registerUnlockable(this);
        this.unlockLevel = json.getInt("unlockLevel");
        this.ordinal = json.getInt("ordinal");
        // The lines are read from the stationLines key of the docks JSON.
        for (JsonValue line : json.get("stationLines")) {
            DocksLineData docksLine = new DocksLineData();
            docksLine.id = line.getString("id");
            docksLine.title = line.getString("title");
            docksLine.unlockLevel = line.getInt("unlockLevel");
            docksLine.duration = line.getInt("duration");
            docksLine.rewardAmount = line.getInt("reward_amount");
            docksLine.adMultiplier = line.getFloat("ad_multiplier");
            docksLine.refill_price = line.getInt("refill_price");
            docksLine.rendering = line.getString("rendering");
            docksLines.add(docksLine);
        }
    }

    @Override
    public String id() {
        return "docks_building";
    }

    @Override
    public Type type() {
        return Type.DOCKS_BUILDING;
    }

    @Override
    public int unlockLevel() {
        return this.unlockLevel;
    }

    @Override
    public Object getData(Class c) {
        return UnlockableUtils.getData(this, c);
    }
}
