// Stand-in for the Talos VFX runtime (talos-libgdx is not served): a running effect with no
// emitters. It keeps time and state but has nothing to draw.
package com.talosvfx.talos.runtime;

import com.badlogic.gdx.utils.Array;
import com.talosvfx.talos.runtime.render.ParticleRenderer;

/**
 * Not continuous: an instance is complete {@value #LIFETIME} seconds after it starts, or as soon as
 * completion is allowed.
 */
public class ParticleEffectInstance {

    /** Seconds an instance runs before it is complete. */
    public static final float LIFETIME = 2f;

    public float alpha = 1f;

    private final Array<IEmitter> emitters = new Array<>();
    private ScopePayload scope;
    private float time;
    private boolean completionAllowed;

    ParticleEffectInstance() {
    }

    public void setPosition(float x, float y) {
    }

    public void update(float delta) {
        time += delta;
    }

    public void restart() {
        time = 0f;
        completionAllowed = false;
    }

    public void allowCompletion() {
        completionAllowed = true;
    }

    public boolean isComplete() {
        return completionAllowed || (!isContinuous() && time >= LIFETIME);
    }

    public boolean isContinuous() {
        return false;
    }

    public void setScope(ScopePayload scope) {
        this.scope = scope;
    }

    public ScopePayload getScope() {
        return scope;
    }

    /** Always empty. */
    public Array<IEmitter> getEmitters() {
        return emitters;
    }

    public void render(ParticleRenderer renderer) {
        renderer.render(this);
    }
}
