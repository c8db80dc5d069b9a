/*
 * Wraps a ParticleEffectController as a scene2d Actor so a Spine skeleton with its bound particle
 * effects can sit in a UI stage. Each act call works out the actor's stage position, adds the
 * stage origin of every ScrollPane ancestor, pushes the result into the controller, advances it,
 * and copies the controller's size back onto the actor. Drawing, scaling, animation and time-scale
 * calls are forwarded to the controller. The controller is created in the constructor through
 * loadEffect, and every other method dereferences it.
 */
package com.dralevia.digdeep.utils;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import app.particles.EffectPlayer;

import java.util.Iterator;

public class ParticleEffectActor extends Actor {

	private ParticleEffectController controller;

	/**
	 * Reused every frame for the computed stage position, so act allocates no vector.
	 */
	private com.badlogic.gdx.math.Vector2 stagePosition = new com.badlogic.gdx.math.Vector2();
	private com.badlogic.gdx.math.Vector2 parentOffset = new com.badlogic.gdx.math.Vector2();

	public ParticleEffectActor (String effectName) {
		loadEffect(effectName);
	}

	/**
	 * For each ancestor of type ScrollPane, adds that ancestor's stage position on top. parentOffset is
	 * reused so no vector is allocated per frame.
	 */
	private void addParentOffsets (com.badlogic.gdx.math.Vector2 stagePosition) {
		Actor currentActor = getParent();
		while (currentActor != null) {
			if (currentActor instanceof ScrollPane) {
				parentOffset.set(0f, 0f);
				((ScrollPane) currentActor).localToStageCoordinates(parentOffset);
				stagePosition.add(parentOffset);
			}

			currentActor = currentActor.getParent();
		}
	}

	@Override
	public void act (float delta) {
		super.act(delta);

		// localToStageCoordinates transforms the vector in place, so it is reset to the local
		// origin first; otherwise last frame's stage position would be transformed again.
		stagePosition.set(0f, 0f);
		localToStageCoordinates(stagePosition);
		// Example: actor at stage (100, 50) inside a ScrollPane whose origin is at stage (20, 10)
		// gives (120, 60).
		addParentOffsets(stagePosition);

		controller.position.set(stagePosition);
		controller.update(delta);

		com.badlogic.gdx.math.Vector2 size = controller.size;
		// Mirrors the controller's box size into the Actor fields; getWidth and getHeight read the
		// controller directly anyway.
		setSize(size.x, size.y);
	}

	/**
	 * Looks up the map entry keyed by the skeleton's current skin name, walks every player list
	 * under it, and returns the first player whose position attachment's bone name equals the
	 * slot's bone name. Returns null when the map, the skin or that skin entry is missing, or when
	 * nothing matches.
	 */
	public EffectPlayer findEffect(com.esotericsoftware.spine.Skeleton skeleton, com.esotericsoftware.spine.Slot attachment) {
		String attachmentName = attachment.getBone().getData().getName();
		com.esotericsoftware.spine.Skin slotData = skeleton.getSkin();

		ObjectMap<String, ObjectMap<String, Array<EffectPlayer>>> effect = controller.getEffectsBySlot();
		if(effect == null || slotData == null || effect.get(slotData.getName()) == null) {
			return null;
		}
		Iterator<Array<EffectPlayer>> iterator = effect
				.get(slotData.getName()).values().iterator();
		while (iterator.hasNext()) {
			Array<EffectPlayer> effectPlayers = iterator.next();
			for (int e = 0; e < effectPlayers.size; e++) {
				EffectPlayer player = effectPlayers.get(e);
				if(player.getPositionAttachment().getBoneName().equals(attachmentName)) {
					return player;
				}
			}
		}

		return null;
	}

	@Override
	public void draw (com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		controller.draw(batch, parentAlpha);
	}

	@Override
	public void setScale (float scaleXY) {
		super.setScale(scaleXY);
		// The controller only stores the scale; it reaches the skeleton on the next update.
		controller.setScale(scaleXY, scaleXY);
	}

	@Override
	public void setScaleX (float scaleX) {
		super.setScaleX(scaleX);
		controller.setScaleX(scaleX);
	}

	@Override
	public void setScaleY (float scaleY) {
		super.setScaleY(scaleY);
		controller.setScaleY(scaleY);
	}

	@Override
	public void setScale (float scaleX, float scaleY) {
		super.setScale(scaleX, scaleY);
		controller.setScale(scaleX, scaleY);
	}

	public void queueAnimation (String animationName) {
		// Appended to track 0 and looping; the controller switches its effects at queue time, not
		// when the entry starts.
		controller.queueAnimation(animationName, true);
	}

	public com.esotericsoftware.spine.Skeleton getSkeleton() {
		return controller.getSkeleton();
	}

	public void playAnimation (String animationName) {
		controller.setAnimation(animationName, true);
	}

	public void setTimeScale (float timeScale) {
		controller.setTimeScale(timeScale);
	}

	@Override
	public float getHeight () {
		return controller.size.y;
	}

	@Override
	public float getWidth () {
		return controller.size.x;
	}

	public void loadEffect (String effectName) {
		// The new controller starts at scale 1 with no animation, so scale already set on this
		// actor is not passed on.
		controller = new ParticleEffectController(effectName);
	}

}
