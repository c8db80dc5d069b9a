/*
 * Water-dam mining view driven by the "water-dam" animation, whose size becomes the view's size. A
 * single looping working track is queued with the segment scaled by a random factor from 1 up to
 * 2. Each render draws the animation from the view's corner, places the buildingAudio object at
 * the camera's x and the animation's vertical middle, then calls the parent render. The listener
 * only calls the adapter's defaults, so no events are posted after construction.
 */
package building.view;

import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.AnimationState;
import app.context.GameApp;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.dralevia.digdeep.audio.AkGameObject;
import com.dralevia.digdeep.controllers.MiningBuildingController;
import com.dralevia.digdeep.utils.ParticleEffectController;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;

public class WaterDamMiningBuilding extends MiningBuildingView {

	/**
	 * Registered with the audio manager in the constructor; render updates its position every
	 * frame, but this class posts no event to it.
	 */
	private AkGameObject buildingAudio = new AkGameObject("food building");

	public WaterDamMiningBuilding(MiningBuildingController controller) {
		super(controller);

		GameApp.getInstance().getAudioManager().registerAKGameObject(buildingAudio);

		animation = new ParticleEffectController("water-dam");
		setWidth(animation.size.x);
		setHeight(animation.size.y);
		// For example, segment 4 gives a value between 4 and 8.
		animation.queueAnimation("game-water-dam-working", true, 0, controller.getSegment() * MathUtils.random(1, 2f));

		animationState = new AnimationState.AnimationStateAdapter() {
			@Override
			public void event(AnimationState.TrackEntry entry, Event event) {
				super.event(entry, event);
			}

			@Override
			public void complete(AnimationState.TrackEntry entry) {
				super.complete(entry);
			}
		};
		animation.addListener(animationState);
	}

	@Override
	public void render(Batch batch) {
		animation.position.x = getX();
		animation.position.y = getY();

		animation.update(Gdx.graphics.getDeltaTime());
		animation.draw(batch, 1);

		updateSpeed(Gdx.graphics.getDeltaTime());

		// The sound follows the camera horizontally and sits at the animation's vertical middle.
		// For example, with y = 100 and size.y = 400, y is 300.
		float position = GameApp.getInstance().getCameraController().getCamera().position.x;
		GameApp.getInstance().getAudioManager().setPosition(buildingAudio,
				position, animation.position.y + animation.size.y / 2, 0);

		// The parent render runs last, so it draws over the animation.
		super.render(batch);
	}

	private void updateSpeed(float delta) {
	}
}
