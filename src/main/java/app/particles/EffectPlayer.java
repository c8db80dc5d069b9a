/*
 * Runs instances of one Talos particle effect for a Spine skeleton, as set up by an EffectData.
 * start takes an instance from a pool. update pushes each attachment's value into a ScopePayload
 * shared by all instances, then positions and advances the live instances and returns finished
 * ones to the pool. complete and stop let the running instances finish. A standalone effect keeps
 * at most one instance.
 */
package app.particles;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.talosvfx.talos.runtime.ParticleEffectDescriptor;
import com.talosvfx.talos.runtime.ParticleEffectInstance;
import com.talosvfx.talos.runtime.ScopePayload;
import com.talosvfx.talos.runtime.values.NumericalValue;

import com.badlogic.gdx.math.Vector2;

import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Slot;

import com.badlogic.gdx.graphics.Color;

import app.context.GameApp;

public class EffectPlayer  {

    /**
     * instances holds live effects; completedInstances is scratch space cleared and reused on
     * every update.
     */
    private Array<ParticleEffectInstance> instances = new Array<>();
    private Array<ParticleEffectInstance> completedInstances = new Array<>();

    /**
     * These scratch objects are reused for every attachment on every update.
     */
    private Vector2 offset = new Vector2();
    private NumericalValue value = new NumericalValue();

    private boolean disabled = false;

    private float scaleValue = 0F;

    private EffectData data;
    private Skeleton skeleton;
    private ParticleEffectDescriptor descriptor;
    private ScopePayload scope;
    private final Pool<ParticleEffectInstance> pool;
    public EffectPlayer(EffectData data, Skeleton sk) {
        this.data = data;
        skeleton = sk;

        descriptor = GameApp.getInstance().getResources().getParticleDescriptor(data.effectName);
        scope = new ScopePayload();

        // The pool creates a new instance from the descriptor only when it has no freed instance
        // to hand back.
        pool = new Pool<ParticleEffectInstance>() {
            @Override
            protected ParticleEffectInstance newObject() {
                return descriptor.createEffectInstance();
            }
        };
    }

    /**
     * A standalone effect with exactly one instance is only completed when forced, so stop, which
     * passes false, leaves it running.
     */
    public void complete(boolean forced) {
        if (disabled && !forced) return;
        if (isStandalone() && instances.size == 1 && !forced) {
            return;
        }
        for(ParticleEffectInstance effect: instances) {
            effect.allowCompletion();
        }
    }

    /**
     * A missing bone yields 0, and getAttributeY does the same.
     */
    public float getAttributeX(String bone) {
        Bone attribute = skeleton.findBone(bone);
        if(attribute != null) {
            return attribute.getWorldX();
        }
        return 0F;

    }

    public float getAttributeY(String bone) {
        Bone attribute = skeleton.findBone(bone);
        if(attribute != null) {
            return attribute.getWorldY();
        }
        return 0F;
    }

    /**
     * A standalone effect ignores start while any instance exists. restart resets a reused pooled
     * instance, and every instance shares the same scope.
     */
    public void start() {
        if (disabled) {
            return;
        }
        if (isStandalone() && !instances.isEmpty()) {
            return;
        }
        ParticleEffectInstance instance = pool.obtain();
        instance.restart();
        instance.setScope(scope);
        instances.add(instance);
    }

    public void update(float ds) {

        for(EffectAttachment attachment: data.attachments) {
            if(attachment.isStatic()) {
                scope.setDynamicValue(attachment.getSlotId(), attachment.getValue());
            } else {
                Bone attribute = findAttribute(attachment.getBoneName());

                // The scale is set before the offsets are read, so they follow the bone's world X
                // scale.
                attachment.setScale(attribute.getWorldScaleX());

                // get angle
                float angle = attribute.getWorldRotationX();

                Color color = Color.WHITE;
                // The first slot matching the bone supplies the colour. If none matches,
                // Color.WHITE is used.
                for(Slot a: skeleton.getSlots()) {
                    if(a.getBone().getData().getName().equals(attribute.getData().getName())) {
                        color = a.getColor();
                        break;
                    }
                }


                // set value according to type
                offset.set(attachment.getOffsetX(), attachment.getOffsetY());
                // The offset is rotated by the bone's world rotation, then moved to the bone's
                // world position. An offset of (10,0) at 90° on a bone at (100,50) gives (100,60).
                offset.rotateDeg(angle);
                offset.add(getAttributeX(attachment.getBoneName()), getAttributeY(attachment.getBoneName()));
                if(attachment.getAttachmentType() == EffectAttachment.AttachmentType.POSITION) {
                    value.set(offset.x, offset.y);
                } else if(attachment.getAttachmentType() == EffectAttachment.AttachmentType.ROTATION) {
                    value.set(angle);
                } else if(attachment.getAttachmentType() == EffectAttachment.AttachmentType.TRANSPARENCY) {
                    value.set(color.a);
                } else if(attachment.getAttachmentType() == EffectAttachment.AttachmentType.COLOR) {
                    value.set(color.r, color.g, color.b);
                }

                // set as scope value
                scope.setDynamicValue(attachment.getSlotId(), value);

            }
        }

        EffectAttachment attachment = data.positionAttachment;

        completedInstances.clear();
        // Finished instances are freed and collected, then removed after the loop rather than
        // while the loop walks the array.
        for(ParticleEffectInstance effect: instances) {
            if(effect.isComplete()) {
                pool.free(effect);
                completedInstances.add(effect);
            } else {
                // Instances are positioned and advanced only inside this branch.
                if (attachment != null) {
                    if(attachment.isStatic()) {
                        // A static position uses the first two components of the value as x and y.
                        effect.setPosition(attachment.value.get(0), attachment.value.get(1));
                        // static transition
                    } else {
                        Bone attribute = findAttribute(attachment.getBoneName());
                        attachment.setScale(attribute.getWorldScaleX());

                        // attached animation
                        offset.set(attachment.getOffsetX(), attachment.getOffsetY());
                        float angle = attribute.getWorldRotationX();
                        offset.rotateDeg(angle);
                        offset.add(getAttributeX(attachment.getBoneName()), getAttributeY(attachment.getBoneName()));
                        effect.setPosition(offset.x, offset.y);
                    }
                    effect.update(ds);

                }
            }
        }
        if (completedInstances.size > 0) {
            // Removal compares by identity.
            instances.removeAll(completedInstances, true);
            completedInstances.clear();
        }
    }

    private Bone findAttribute(String boneName) {
        return skeleton.findBone(boneName);
    }

    public void stop() {
        complete(false);
    }

    public String getCompleteEvent() {
        return data.completeEvent;
    }

    public Iterable<? extends ParticleEffectInstance> getInstances() {
        return instances;
    }

    public EffectAttachment getPositionAttachment() {
        return data.positionAttachment;
    }

    public String getStartEvent() {
        return data.startEvent;
    }

    public boolean isBehind() {
        return data.behind;
    }

    public boolean isLooping() {
        return false;
    }

    public boolean isStandalone() {
        return data.standalone;
    }
}
