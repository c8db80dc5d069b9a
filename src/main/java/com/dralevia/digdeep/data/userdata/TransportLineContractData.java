/*
 * Holds a line contract's coin reward and the material amounts it lists, starting at a reward of 0
 * with an empty map.
 */
package com.dralevia.digdeep.data.userdata;

import com.badlogic.gdx.utils.ObjectIntMap;

public class TransportLineContractData {
    public long reward;
    public ObjectIntMap<String> materials;

    public TransportLineContractData() {
        materials = new ObjectIntMap<>();
    }
}
