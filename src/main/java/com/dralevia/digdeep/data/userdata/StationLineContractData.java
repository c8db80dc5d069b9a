/*
 * Holds a contract's reward and a map from material keys to integer amounts.
 */
package com.dralevia.digdeep.data.userdata;

import com.badlogic.gdx.utils.ObjectIntMap;

public class StationLineContractData {
    public long reward;
    public ObjectIntMap<String> materials;

    public StationLineContractData () {
        this.materials = new ObjectIntMap<>();
    }
}
