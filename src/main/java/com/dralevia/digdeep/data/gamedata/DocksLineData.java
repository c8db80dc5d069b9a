/*
 * Carries one docks line's settings as public fields and acts as an unlockable of type DOCKS_LINE
 * whose id is the id field.
 */
package com.dralevia.digdeep.data.gamedata;

import com.dralevia.digdeep.data.IUnlockable;
import com.dralevia.digdeep.data.UnlockableUtils;

import app.context.GameApp;

public class DocksLineData implements IUnlockable {
    public String id;
    public String title;
    public int unlockLevel;
    public int duration;
    public int rewardAmount;
    public int refill_price;
    public String rendering;
    public float adMultiplier;


    /**
     * Registers at construction, before the creator assigns id and the other fields, so the
     * registered object receives its values afterwards.
     */
    public DocksLineData () {
        GameApp.getInstance().getGameData().registerUnlockable(this);
    }
    @Override
    public String id() {
        return this.id;
    }

    @Override
    public Type type() {
        return Type.DOCKS_LINE;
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
