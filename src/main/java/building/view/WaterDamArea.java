/*
 * Mine-area building that plays the "water-dam" animation with a looping idle on track 0. A
 * one-shot lightning animation and sound fire on track 1 after every second completed idle loop.
 * MineBuilding receives a size of 550 by 450, and this class supplies the boost colour. The "water
 * dam" sound object posts one event at construction and is then moved to the animation's position
 * every frame in renderExtras.
 */
package building.view;

import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.AnimationState;
import app.context.GameApp;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.dralevia.digdeep.audio.AkGameObject;
import com.dralevia.digdeep.controllers.MineAreaController;
import com.dralevia.digdeep.utils.ParticleEffectController;
import com.badlogic.gdx.Gdx;
import app.reward.ColorPalette;

public class WaterDamArea extends MineBuilding {

	/**
	 * Counts completed idle loops and returns to 0 each time lightning fires.
	 */
	private int lightningCounter;

	public WaterDamArea(MineAreaController controller) {
		super(controller, 550, 450);

		animation = new ParticleEffectController("water-dam-building");
		animation.setAnimation("idle", true, 0);

		animation.addListener(new AnimationState.AnimationStateAdapter() {
			@Override
			public void event(AnimationState.TrackEntry entry, Event event) {
				super.event(entry, event);
			}

			@Override
			public void complete(AnimationState.TrackEntry entry) {
				super.complete(entry);

				// Only completions of "idle" count, so the lightning track ending does not add to
				// the counter. With two idle completions the counter goes 1, then 2, lightning
				// plays once and the counter resets.
				if (entry.getAnimation().getName().equals("idle")) {
					lightningCounter++;

					if (lightningCounter >= 2) {
						animation.setAnimation("lightning", false, 1);
						GameApp.getInstance().getAudioManager().postEvent(sound, 1848756211L);
						lightningCounter = 0;
					}
				}
			}
		});

		// The listener reads sound when a completion fires, not when it is attached, so assigning
		// the field after the listener is added still reaches it.
		sound = new AkGameObject("water dam");
		GameApp.getInstance().getAudioManager().registerAKGameObject(sound);

		GameApp.getInstance().getAudioManager().postEvent(sound, 2810659607L);

		// The x comes from the animation before any render has placed it, and y is pushed far
		// below. renderExtras replaces both on the first frame.
		GameApp.getInstance().getAudioManager().setPosition(sound, animation.position.x, -100000, 0);
	}

	@Override
	protected Color getBoostColor() {
		return ColorPalette.RARE_DARK.getColor();
	}

	@Override
	public void renderExtras(Batch batch) {
		// The animation is centred horizontally and sits 5 below the view; the sound is moved to
		// this point at the end of the method.
		animation.position.x = getX() + getWidth2() / 2;
		animation.position.y = getY() - 5;

		animation.update(Gdx.graphics.getDeltaTime());
		animation.draw(batch, 1);

		GameApp.getInstance().getAudioManager().setPosition(sound, animation.position.x, animation.position.y, 0);
	}
}
