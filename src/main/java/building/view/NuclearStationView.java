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
		// The delay is the segment times the value of m0.h_2.p(1f, 2f); segment 0 gives no delay.
		controlRoomAnimation.queueAnimationWithDelay("game-nuclear-station-control-room", true, 0,
			controller.getSegment() * m0.h_2.p(1f, 2f));
		controlRoomAnimation.queueAnimationWithDelay("game-nuclear-station-walking", true, 1,
			controller.getSegment() * m0.h_2.p(1f, 2f));

		// Only forwards to the base callbacks.
		controlRoomListener = new v0.b_2.c_2() {

			@Override
			public void d (v0.b_2.g_2 track) {
				super.d(track);
			}

			@Override
			public void c (v0.b_2.g_2 entry, v0.i_2 event) {
				super.c(entry, event);
			}
		};
		controlRoomAnimation.setListener(controlRoomListener);
	}

	private void updateState (float delta) {

	}

	@Override
	public void render (x.b_2 batch) {
		// Drawn at the node's corner, not centred, unlike the building views.
		controlRoomAnimation.position.b = this.getX();
		controlRoomAnimation.position.c = this.getY();
		controlRoomAnimation.update(o.i_2.b.d());
		controlRoomAnimation.draw(batch, 1);

		updateState(o.i_2.b.d());

	}

}
