// Stand-in for the Talos VFX runtime (talos-libgdx is not served): one particle of an emitter.
package com.talosvfx.talos.runtime;

import com.badlogic.gdx.graphics.Color;

public class Particle {

    public final Color color = new Color(Color.WHITE);
    public float transparency = 1f;
    public ParticleDrawable drawable;

    private final IEmitter emitter;

    public Particle(IEmitter emitter) {
        this.emitter = emitter;
    }

    public IEmitter getEmitter() {
        return emitter;
    }
}
