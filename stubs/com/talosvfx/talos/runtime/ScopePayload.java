// Stand-in for the Talos VFX runtime (talos-libgdx is not served): the values an effect reads from
// its owner. Accepted; no emitter reads them.
package com.talosvfx.talos.runtime;

import com.badlogic.gdx.graphics.Color;
import com.talosvfx.talos.runtime.values.NumericalValue;

public class ScopePayload {

    public void setDynamicValue(int key, float value) {
    }

    public void setDynamicValue(int key, Color color) {
    }

    public void setDynamicValue(int key, NumericalValue value) {
    }
}
