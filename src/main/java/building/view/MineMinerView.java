/*
 * Animated miner building driven by three Spine tracks. Track 0 cycles a driller through idle,
 * idle-to-drilling, drilling, drilling-to-idle and back to idle. Track 1 switches a second miner
 * to working and back on trolley events. Track 2 plays the trolley once and queues it again on
 * each completion. The listener turns named animation events into sound events on drillSound and
 * turns completions into track changes. render updates and draws the animation, times the drilling
 * phase through updateDrilling, and places the sound at the camera's x.
 */
package building.view;

import app.context.GameApp;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.dralevia.digdeep.audio.AkGameObject;
import com.dralevia.digdeep.controllers.MiningBuildingController;
import com.dralevia.digdeep.utils.ParticleEffectController;

public class MineMinerView extends MiningBuildingView {

	private float elapsed = 0;
	private float drillDelay;

	private AkGameObject drillSound;

	public MineMinerView (MiningBuildingController buildingController) {
		super(buildingController);
		drillSound = new AkGameObject("mine");
		GameApp.getInstance().getAudioManager().registerAKGameObject(drillSound);

		animation = new ParticleEffectController("mine");

		setWidth(animation.size.x);
		setHeight(animation.size.y);

		// Spine reports complete at the end of every loop, so this looping idle still hands off to
		// idle-to-drilling after one pass.
		animation.setAnimation("mine-miner-idle", true, 0);
		animation.setAnimation("mine-miner-2-idle", true, 1);

		// Played once; its completion handler queues it again, which keeps the trolley cycling.
		animation.setAnimation("mine-trolley-1", false, 2);

		animationState = new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {
			@Override
			public void event (com.esotericsoftware.spine.AnimationState.TrackEntry entry, com.esotericsoftware.spine.Event event) {
				super.event(entry, event);

				if (event.getData().getName().equals("mine-trolley-1-empty")) {
					// Sets the transition at once and queues the looping working animation behind
					// it on the same track.
					animation.setAnimation("mine-miner-2-idle-to-working", false, 1);
					animation.queueAnimation("mine-miner-2-working", true, 1);
				} else if (event.getData().getName().equals("mine-rolley-1-full")) {
					animation.queueAnimation("mine-miner-2-working-to-idle", false, 1);
					animation.queueAnimation("mine-miner-2-idle", true, 1);
				} else if (event.getData().getName().equals("mine-trolley-start")) {
					GameApp.getInstance().getAudioManager().postEvent(drillSound, 1749287572l);
				} else if (event.getData().getName().equals("mine-trolley-send")) {
					GameApp.getInstance().getAudioManager().postEvent(drillSound, 328722998l);
				} else if (event.getData().getName().equals("mine-miner-drilling-start")) {
					GameApp.getInstance().getAudioManager().postEvent(drillSound, 3660007418l);
				} else if (event.getData().getName().equals("mine-miner-drilling-end")) {
					GameApp.getInstance().getAudioManager().postEvent(drillSound, 2203191058l);
				} else if (event.getData().getName().equals("mine-miner-shovel-in")) {
					GameApp.getInstance().getAudioManager().postEvent(drillSound, 2041815520l);
				}
			}

			@Override
			public void complete (com.esotericsoftware.spine.AnimationState.TrackEntry entry) {
				super.complete(entry);
				if (entry.getAnimation().getName().equals("mine-miner-2-idle")) {
				} else if (entry.getAnimation().getName().equals("mine-trolley-1")) {
					// MathUtils.random(int, int) is inclusive, so the fourth argument is a whole
					// number from 5 to 12.
					animation.queueAnimation("mine-trolley-1", false, 2, MathUtils.random(5, 12));
				} else if (entry.getAnimation().getName().equals("mine-miner-idle")) {
					animation.setAnimation("mine-miner-idle-to-drilling", false, 0);
				} else if (entry.getAnimation().getName().equals("mine-miner-idle-to-drilling")) {
					animation.setAnimation("mine-miner-drilling", true, 0);
					// A whole number of seconds from 10 to 15; a positive value starts the
					// countdown in updateDrilling.
					MineMinerView.this.drillDelay = MathUtils.random(10, 15);
				}
			}
		};
		animation.addListener(animationState);
	}

	/**
	 * elapsed counts from the start of drilling. drillDelay is 0 until the first cycle and again
	 * once the pair is queued, and then nothing is counted or queued.
	 */
	private void updateDrilling (float delta) {
		if (drillDelay <= 0) return;
		elapsed += delta;

		// Example: drillDelay 12 at about 60 fps reaches 12 after about 720 frames, then queues
		// the return to idle, whose completion starts the next drilling cycle.
		if (elapsed >= drillDelay) {
			elapsed = 0;
			drillDelay = 0;

			animation.queueAnimation("mine-miner-drilling-to-idle", false, 0);
			animation.queueAnimation("mine-miner-idle", false, 0);
		}
	}

	@Override
	public void render (com.badlogic.gdx.graphics.g2d.Batch batch) {
		animation.position.x = getX();
		animation.position.y = getY();

		animation.update(Gdx.graphics.getDeltaTime());
		animation.draw(batch, 1f);

		// Runs after the animation update, using the same frame delta.
		updateDrilling(Gdx.graphics.getDeltaTime());

		// x follows the camera rather than the building, so horizontal panning leaves the sound
		// centered; y is the vertical middle of the animation.
		float x = GameApp.getInstance().getCameraController().getCamera().position.x;
		float y = animation.position.y + animation.size.y / 2f;

		GameApp.getInstance().getAudioManager().setPosition(drillSound, x, y, 0f);

		// The base render handles pruning of the upgrade particle effects.
		super.render(batch);
	}
}
