// Stand-in for the Talos VFX runtime (talos-libgdx is not served): up to three floats.
package com.talosvfx.talos.runtime.values;

public class NumericalValue {

    private final float[] elements = new float[3];

    public void set(float value) {
        elements[0] = value;
    }

    public void set(float a, float b) {
        elements[0] = a;
        elements[1] = b;
    }

    public void set(float a, float b, float c) {
        elements[0] = a;
        elements[1] = b;
        elements[2] = c;
    }

    public float get(int index) {
        return elements[index];
    }
}
