/*
 * Loads a Spine skeleton by package name, drives its animation state and renders it together with
 * particle effects bound to its slots and attachments. load builds the skeleton and animation
 * state, reads size and offset from a "box" bounding box and, when resources hold effect bindings,
 * builds effectsBySlot and registers a listener that starts and stops players on animation events
 * and completions. Each frame the owner sets position, then calls update to place, scale and
 * animate the skeleton and update every player, then draw to render behind effects, the skeleton
 * and front effects under the transform tint. Effects are only updated and drawn once an animation
 * has been set or queued, because that is what sets animationData.
 */
package com.dralevia.digdeep.utils;

import app.context.GameApp;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.talosvfx.talos.runtime.ParticleEffectInstance;
import app.particles.EffectData;
import app.particles.EffectPlayer;
import app.particles.SkeletonEffects;

public class ParticleEffectController {

    /**
     * Mix data for the animation state, built from the package's SkeletonData.
     */
    private com.esotericsoftware.spine.AnimationStateData skeletonData;
    private com.esotericsoftware.spine.Skeleton skeleton;
    private com.esotericsoftware.spine.AnimationState animationState;

    /**
     * Written by the owner before each update; the skeleton is placed at position plus offset.
     */
    public com.badlogic.gdx.math.Vector2 position = new com.badlogic.gdx.math.Vector2();
    /**
     * Width and height of the "box" bounding box; stays (0, 0) when the package has no such
     * attachment.
     */
    public com.badlogic.gdx.math.Vector2 size = new com.badlogic.gdx.math.Vector2();
    private com.badlogic.gdx.math.Vector2 basePosition = new com.badlogic.gdx.math.Vector2();
    /**
     * Root bone position minus the box minimum, so the box's lower-left corner lands on position.
     */
    private com.badlogic.gdx.math.Vector2 offset = new com.badlogic.gdx.math.Vector2();

    /**
     * The animation last set or queued on any track; null until then, which keeps effect update
     * and drawing off.
     */
    private com.esotericsoftware.spine.Animation animationData;

    /**
     * Events of every event timeline of animationData, rebuilt on each applyAnimation.
     */
    private Array<com.esotericsoftware.spine.Event> events = new Array<>();

    /**
     * Animation name to the track it was last set or queued on; entries are overwritten, never
     * removed.
     */
    private ObjectMap<String, Integer> indices = new ObjectMap<>();


    /**
     * Slot key under which the event and completion listener looks up players, with the current
     * animation name as the attachment key.
     */
    private String defaultName = "default";
    /**
     * Slot name to attachment name to effect players, rebuilt by buildEffects and handed out live
     * by getEffectsBySlot.
     */
    private ObjectMap<String, ObjectMap<String, Array<EffectPlayer>>> effectsBySlot = new ObjectMap<>();

    // List of effects to avoid allocation every frame
    Array<EffectPlayer> collected = new Array<>();

    private SkeletonEffects skeletonEffects;
    /**
     * Holds the batch color from before draw so it can be put back at the end.
     */
    private com.badlogic.gdx.graphics.Color previousTransform = new com.badlogic.gdx.graphics.Color();
    private float scaleX = 1f;
    private float scaleY = 1f;
    /**
     * Tint applied to both batch and skeleton in draw; starts white and can be changed through
     * getTransform.
     */
    private com.badlogic.gdx.graphics.Color transform = new com.badlogic.gdx.graphics.Color(com.badlogic.gdx.graphics.Color.WHITE);

    /**
     * Runs update(delta) on every player across all slots and attachments, using the shared
     * collected list.
     */
    private void updateInstances(float delta) {
        Array<EffectPlayer> instances = this.collectInstances();
        if (instances == null) {
            return;
        }

        for (EffectPlayer instance : instances) {
            com.esotericsoftware.spine.AnimationState.TrackEntry firstTrack = animationState.getTracks().first();
            if (firstTrack != null) firstTrack.getAnimation();
            this.animationData.getDuration();
            instance.update(delta);
        }
    }

    public void setAnimation(String animation, boolean loop) {
        this.setAnimation(animation, loop, 0);
    }

    /**
     * Makes the named animation current, records its track and rebuilds the event list, then
     * starts or completes every player list. A list is started when its attachment name equals the
     * animation name, or names an animation recorded on a different track; every other list gets
     * complete(true).
     */
    private void applyAnimation(String animation, int track) {
        this.animationData = this.skeleton.getData().findAnimation(animation);

        // Recorded before the loop, so the applied animation maps to this very track; its own
        // lists start through the name match, not the track test.
        indices.put(animation, track);
        events.clear();

        // Collect the events of all event timelines
        for (com.esotericsoftware.spine.Animation.Timeline tl : animationData.getTimelines()) {
            if (tl instanceof com.esotericsoftware.spine.Animation.EventTimeline) {
                for (com.esotericsoftware.spine.Event e : ((com.esotericsoftware.spine.Animation.EventTimeline) tl).getEvents()) {
                    events.add(e);
                }
            }
        }

        for (String slotName : effectsBySlot.keys()) {
            ObjectMap<String, Array<EffectPlayer>> attachments = effectsBySlot.get(slotName);

            for (String attachmentName : attachments.keys()) {
                Array<EffectPlayer> effects = attachments.get(attachmentName);

                boolean activeEffect = attachmentName.equals(animation);

                if (!activeEffect) { // Filter based on index
                    // Example: "idle" set on track 0, then "hit" applied on track 1 starts both
                    // the "hit" and "idle" lists and completes the rest. containsKey is checked
                    // first, so the Integer from get is non-null when unboxed.
                    if (indices.containsKey(attachmentName) && indices.get(attachmentName) != track) {
                        activeEffect = true;
                    }
                }

                if (activeEffect) {
                    // enable effect
                    for (EffectPlayer player : effects) {
                        player.start();
                    }
                } else {
                    // disable effect
                    for (EffectPlayer player : effects) {
                        player.complete(true);
                    }
                }
            }
        }
    }

    /**
     * Vertices are read as x, y pairs; the box extent becomes size, and the root bone's distance
     * from the minimum becomes offset. Example: vertices (-10, 0), (10, 0), (10, 30), (-10, 30)
     * with the root bone at (0, 0) give size 20 by 30 and offset (10, 0).
     */
    private void computeBounds(com.esotericsoftware.spine.attachments.BoundingBoxAttachment attachment) {
        float[] vertices = attachment.getVertices();
        // -Float.MAX_VALUE rather than Float.MIN_VALUE, because MIN_VALUE is the smallest positive
        // float and would spoil the maximum for boxes lying entirely below zero.
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int i = 0; i < vertices.length; i += 2) {
            float x = vertices[i], y = vertices[i + 1];
            minX = Math.min(minX, x);
            minY = Math.min(minY, y);
            maxX = Math.max(maxX, x);
            maxY = Math.max(maxY, y);
        }

        this.setSize(maxX - minX, maxY - minY);

        offset.set(
                skeleton.getRootBone().getX() - minX,
                skeleton.getRootBone().getY() - minY
        );
    }

    /**
     * Clears effectsBySlot and mirrors skeletonEffects' bound slot and attachment keys into it,
     * creating one EffectPlayer per EffectData binding, all sharing this skeleton. Each call
     * registers one more listener on the current animationState.
     */
    private void buildEffects() {
        this.effectsBySlot.clear();

        // reconstruct hierarchy from skeletonEffects
        ObjectMap.Keys<String> bindSlots = this.skeletonEffects.getBoundEffects().keys();
        for (String slotName : bindSlots) {
            if (!this.effectsBySlot.containsKey(slotName)) {
                this.effectsBySlot.put(slotName, new ObjectMap<String, Array<EffectPlayer>>());
            }

            ObjectMap.Keys<String> bindAttachments = this.skeletonEffects.getBoundEffects().get(slotName).keys();
            for (String bindAttachment : bindAttachments) {
                if (!this.effectsBySlot.get(slotName).containsKey(bindAttachment)) {
                    this.effectsBySlot.get(slotName).put(bindAttachment, new Array<EffectPlayer>());
                }

                for (EffectData effectData : this.skeletonEffects.getBindings(slotName, bindAttachment)) {
                    EffectPlayer player = new EffectPlayer(effectData, this.skeleton);
                    this.effectsBySlot.get(slotName).get(bindAttachment).add(player);
                }
            }
        }

        this.animationState.addListener(new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {
            @Override
            public void event(com.esotericsoftware.spine.AnimationState.TrackEntry entry, com.esotericsoftware.spine.Event event) {
                super.event(entry, event);
                // Looks players up by the latest set or queued animation's name, not by the
                // entry's animation; a player whose start and complete events are the same name is
                // started, then stopped.
                for (EffectPlayer player : getInstancesFor(defaultName, animationData.getName())) {
                    String startEvent = player.getStartEvent();
                    String completeEvent = player.getCompleteEvent();
                    if (startEvent.equals(event.getData().getName())) {
                        player.start();
                    }
                    if (completeEvent.equals(event.getData().getName())) {
                        player.stop();
                    }
                }
            }

            @Override
            public void complete(com.esotericsoftware.spine.AnimationState.TrackEntry entry) {
                // Fires for every completed track entry: players with an empty complete event are
                // stopped, then players with an empty start event are started, so a player with
                // both empty restarts on each loop.
                Array<EffectPlayer> instances = getCurrentInstances();
                if (instances == null) {
                    return;
                }

                for (EffectPlayer player : instances) {
                    if (player.getCompleteEvent().equals("")) {
                        player.stop();
                    }
                    if (player.getStartEvent().equals("")) {
                        player.start();
                    }
                }

                super.complete(entry);
            }

            @Override
            public void start(com.esotericsoftware.spine.AnimationState.TrackEntry entry) {
                super.start(entry);
            }
        });
    }


    /**
     * Both render passes go through the shared world renderer, so each hands it this batch before
     * rendering; this pass skips players marked as behind.
     */
    private void renderFront(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {
        if (this.skeleton == null) return;

        GameApp.getInstance()
                .getEffectsManager()
                .getWorldRenderer().setBatch(batch);

        Array<EffectPlayer> instances = this.collectInstances();
        if (instances == null) {
            return;
        }

        for (EffectPlayer player : instances) {
            if (player.isBehind()) {
                continue;
            }
            for (ParticleEffectInstance effect : player.getInstances()) {
                GameApp.getInstance()
                        .getEffectsManager()
                        .getWorldRenderer().render(effect);
            }
        }

    }

    private void renderBehind(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {
        if (this.skeleton == null) return;


        GameApp.getInstance()
                .getEffectsManager()
                .getWorldRenderer().setBatch(batch);

        Array<EffectPlayer> instances = this.collectInstances();
        if (instances == null) {
            return;
        }

        for (EffectPlayer player : instances) {
            if (!player.isBehind()) {
                continue;
            }
            for (ParticleEffectInstance effect : player.getInstances()) {
                GameApp.getInstance()
                        .getEffectsManager()
                        .getWorldRenderer().render(effect);
            }
        }
    }

    /**
     * Returns the shared collected list, refilled on each call and never null; a caller must
     * finish with it before the next call here or in getInstancesFor, which both clear it.
     */
    private Array<EffectPlayer> collectInstances() {
        collected.clear();

        // Collect all particle effects
        for (ObjectMap<String, Array<EffectPlayer>> players : effectsBySlot.values()) {
            for (Array<EffectPlayer> effects : players.values()) {
                collected.addAll(effects);
            }
        }

        return collected;
    }

    /**
     * Returns the stored list itself when slot and attachment exist, otherwise the emptied
     * collected list, which also empties any collectInstances result still held.
     */
    private Array<EffectPlayer> getInstancesFor(String slot, String attachment) {
        if (!effectsBySlot.containsKey(slot)) {
            collected.clear();
            return collected;
        }

        Array<EffectPlayer> instances = effectsBySlot.get(slot).get(attachment);
        if (instances == null) {
            collected.clear();
            instances = collected;
        }

        return instances;
    }

    /**
     * Leaves skeleton and animation state null; load must run before update, draw or any animation
     * call.
     */
    public ParticleEffectController() {
    }

    public ParticleEffectController(String particleEffectPackage) {
        this.load(particleEffectPackage);
    }

    /**
     * The SkeletonData is fetched twice by the same name: once for the mix data and once for the
     * skeleton.
     */
    public void load(String particleEffectPackage) {
        com.esotericsoftware.spine.SkeletonData source = GameApp.getInstance().getResources().getSkeletonData(particleEffectPackage);
        this.skeletonData = new com.esotericsoftware.spine.AnimationStateData(source);

        this.skeleton = new com.esotericsoftware.spine.Skeleton(GameApp.getInstance().getResources().getSkeletonData(particleEffectPackage));

        this.animationState = new com.esotericsoftware.spine.AnimationState(skeletonData);
        // Any exception, whether a missing slot or attachment or one of another type, is
        // swallowed, leaving size and offset at (0, 0).
        try {
            this.computeBounds((com.esotericsoftware.spine.attachments.BoundingBoxAttachment)skeleton.getAttachment("box", "box"));
        } catch (Exception e) {
            // ignored when there is no box attachment
        }

        this.skeletonEffects = GameApp.getInstance()
                .getResources()
                .getBvbSpine(particleEffectPackage);
        // Without bindings skeletonEffects stays null and effectsBySlot empty, so update and draw
        // skip all effect work.
        if (this.skeletonEffects != null) {
            this.buildEffects();
        }

        // Registered whether or not effects exist: a "camera-shake" event in any animation bounces
        // the game camera.
        this.animationState.addListener(new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {
            @Override
            public void event(com.esotericsoftware.spine.AnimationState.TrackEntry entry, com.esotericsoftware.spine.Event event) {
                super.event(entry, event);

                if (event.getData().getName().equals("camera-shake")) {
                    GameApp.getInstance()
                            .getCameraController()
                            .bounceBack(12f, 27f, 1f);
                }
            }
        });

    }


    public void reset() {
        skeleton.setToSetupPose();
        skeleton.setSlotsToSetupPose();
        skeleton.setBonesToSetupPose();
    }

    /**
     * Placement and scale are set before the animation is applied and world transforms computed,
     * and players are updated only after that. Example: position (100, 50) with offset (10, 0)
     * puts the skeleton at (110, 50).
     */
    public void update(float delta) {
        basePosition.set(position);
        skeleton.setPosition(basePosition.x + offset.x, basePosition.y + offset.y);
        skeleton.setScale(scaleX, scaleY);

        animationState.update(delta);
        animationState.apply(skeleton);
        skeleton.updateWorldTransform();

        // Update particle effects
        if (this.skeletonEffects != null) {
            if (this.animationData != null) {
                this.updateInstances(delta);
            }
        }
    }

    public void dispose() {
    }

    /**
     * The track is replaced immediately, then effects are switched by applyAnimation.
     */
    public void setAnimation(String animation, boolean loop, int track) {
        animationState.setAnimation(track, animation, loop);
        this.applyAnimation(animation, track);
    }

    public void queueAnimation(String animation, boolean loop) {
        this.queueAnimation(animation, loop, 0);
    }

    public void queueAnimation(String animation, boolean loop, int track) {
        this.queueAnimation(animation, loop, track, 0);
    }

    /**
     * addAnimation only queues the entry behind the track's current one after the delay, but
     * applyAnimation runs now, so animationData and the active effects change at queue time.
     */
    public void queueAnimation(String animation, boolean loop, int track, float delay) {
        animationState.addAnimation(track, animation, loop, delay);
        this.applyAnimation(animation, track);
    }

    public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {

        // When disabled nothing is drawn and the batch color is left untouched.
        if (!enabled) return;

        RectCopy.copyRect(this.previousTransform, batch.getColor());
        batch.setColor(this.transform);

        // Draw behind stuff
        if (this.skeletonEffects != null) {
            if (this.animationData != null) {
                this.renderBehind(batch, parentAlpha);
            }
        }

        skeleton.setColor(this.transform);

        // The skeleton is drawn between the two effect passes, so behind effects end up under it
        // and front effects over it.
        GameApp.getInstance()
                .getGameScreen()
                .getGameRenderer()
                .getSkeletonRenderer().draw(batch, skeleton);

        // Draw infront
        if (this.skeletonEffects != null) {
            if (this.animationData != null) {
                this.renderFront(batch, parentAlpha);
            }
        }

        batch.setColor(this.previousTransform);
    }

    private void setSize(float viewportWidth, float viewportHeight) {
        this.size.set(viewportWidth, viewportHeight);
    }

    public void setTimeScale(float scale) {
        animationState.setTimeScale(scale);
    }

    /**
     * Requires animationData; it is called from the completion listener, and track entries only
     * exist after setAnimation or queueAnimation, which set it.
     */
    private Array<EffectPlayer> getCurrentInstances() {
        return this.getInstancesFor(this.defaultName, this.animationData.getName());
    }

    public ObjectMap<String, ObjectMap<String, Array<EffectPlayer>>> getEffectsBySlot() {
        return effectsBySlot;
    }

    public com.badlogic.gdx.graphics.Color getTransform() {
        return this.transform;
    }

    public float getScaleX() {
        return this.scaleX;
    }

    /**
     * Stored only; the skeleton picks it up on the next update.
     */
    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return this.scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public com.esotericsoftware.spine.Skeleton getSkeleton() {
        return skeleton;
    }

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void addListener(com.esotericsoftware.spine.AnimationState.AnimationStateListener listener) {
        this.animationState.addListener(listener);
    }

    public boolean hasAnimation(String animation) {
        return this.skeleton.getData().findAnimation(animation) != null;
    }

    /**
     * Recomputes size and offset from the "box"/"box" attachment, as load does; without one they
     * stay as they are.
     */
    public void updateBounds() {
        try {
            this.computeBounds((com.esotericsoftware.spine.attachments.BoundingBoxAttachment)skeleton.getAttachment("box", "box"));
        } catch (Exception e) {
            // ignored when there is no box attachment
        }
    }
}
