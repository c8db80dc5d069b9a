// Stand-in for the Talos VFX runtime (talos-libgdx is not served): how a particle is drawn.
package com.talosvfx.talos.runtime;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;

public abstract class ParticleDrawable {

    public void setCurrentParticle(Particle particle) {
    }

    public abstract void draw(Batch batch, Particle particle, Color color);
}
