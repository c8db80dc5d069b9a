// Stand-in for the Talos VFX runtime (talos-libgdx is not served): draws an effect instance.
package com.talosvfx.talos.runtime.render;

import com.talosvfx.talos.runtime.ParticleEffectInstance;

public interface ParticleRenderer {

    void render(ParticleEffectInstance instance);
}
