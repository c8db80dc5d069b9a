// Stand-in for the Talos VFX runtime (talos-libgdx is not served): an effect description. It keeps
// the file and atlas it was loaded from and reads neither.
package com.talosvfx.talos.runtime;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class ParticleEffectDescriptor {

    private final FileHandle file;
    private final TextureAtlas atlas;

    public ParticleEffectDescriptor(FileHandle file, TextureAtlas atlas) {
        this.file = file;
        this.atlas = atlas;
    }

    /** A new instance with its own scope, the values its owner sets for it. */
    public ParticleEffectInstance createEffectInstance() {
        ParticleEffectInstance instance = new ParticleEffectInstance();
        instance.setScope(new ScopePayload());
        return instance;
    }
}
