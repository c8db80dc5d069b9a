// Stand-in for the Talos VFX runtime (talos-libgdx is not served): a renderer on a libGDX Batch that
// draws nothing, since the stand-in effects have no particles.
package com.talosvfx.talos.runtime.render;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.talosvfx.talos.runtime.ParticleEffectInstance;

public class SpriteBatchParticleRenderer implements ParticleRenderer {

    private Batch batch;

    public SpriteBatchParticleRenderer(Batch batch) {
        this.batch = batch;
    }

    public void setBatch(Batch batch) {
        this.batch = batch;
    }

    @Override
    public void render(ParticleEffectInstance instance) {
    }
}
