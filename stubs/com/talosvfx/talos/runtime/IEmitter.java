// Stand-in for the Talos VFX runtime (talos-libgdx is not served): one emitter of an effect.
package com.talosvfx.talos.runtime;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;

public interface IEmitter {

    boolean isVisible();

    boolean isBlendAdd();

    boolean isAdditive();

    Array<Particle> getActiveParticles();

    int getActiveParticleCount();

    Color getTint();
}
