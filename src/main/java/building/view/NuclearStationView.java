package building.view;

import com.dralevia.digdeep.controllers.MiningBuildingController;
import com.dralevia.digdeep.utils.ParticleEffectController;

public class NuclearStationView extends MiningBuildingView {

	public NuclearStationView (MiningBuildingController controller) {
		super(controller);

		// Width and height follow the animation's size, so the node matches what is drawn.
		controlRoomAnimation = new ParticleEffectController("nuclear-station");
		this.setWidth(controlRoomAnimation.size.b);
		this.setHeight(controlRoomAnimation.size.c);
		// The delay is the segment times the value of com.badlogic.gdx.math.MathUtils.p(1f, 2f); segment 0 gives no delay.
		controlRoomAnimation.queueAnimationWithDelay("game-nuclear-station-control-room", true, 0,
			controller.getSegment() * com.badlogic.gdx.math.MathUtils.p(1f, 2f));
		controlRoomAnimation.queueAnimationWithDelay("game-nuclear-station-walking", true, 1,
			controller.getSegment() * com.badlogic.gdx.math.MathUtils.p(1f, 2f));

		// Only forwards to the base callbacks.
		controlRoomListener = new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {

			@Override
			public void d (com.esotericsoftware.spine.AnimationState.TrackEntry track) {
				super.d(track);
			}

			@Override
			public void c (com.esotericsoftware.spine.AnimationState.TrackEntry entry, com.esotericsoftware.spine.Event event) {
				super.c(entry, event);
			}
		};
		controlRoomAnimation.setListener(controlRoomListener);
	}

	private void updateState (float delta) {

	}

	@Override
	public void render (com.badlogic.gdx.graphics.g2d.Batch batch) {
		// Drawn at the node's corner, not centred, unlike the building views.
		controlRoomAnimation.position.b = this.getX();
		controlRoomAnimation.position.c = this.getY();
		controlRoomAnimation.update(com.badlogic.gdx.Gdx.b.d());
		controlRoomAnimation.draw(batch, 1);

		updateState(com.badlogic.gdx.Gdx.b.d());

	}

}
