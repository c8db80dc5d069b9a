/*
 * Nuclear station mining view: draws its own effect with two looping tracks whose start is delayed
 * in proportion to the controller's segment, then calls the parent's render. The listener only
 * calls the adapter's default methods.
 */
package building.view;

import com.dralevia.digdeep.controllers.MiningBuildingController;
import com.dralevia.digdeep.utils.ParticleEffectController;

public class NuclearStationView extends MiningBuildingView {

	public NuclearStationView (MiningBuildingController controller) {
		super(controller);

		// Replaces the inherited animation with this building's effect and sizes the view to it.
		animation = new ParticleEffectController("nuclear-station");
		this.setWidth(animation.size.x);
		this.setHeight(animation.size.y);
		// The delay is the segment times a random value from MathUtils.random(1f, 2f); segment 0 gives no delay.
		animation.queueAnimation("game-nuclear-station-control-room", true, 0,
			controller.getSegment() * com.badlogic.gdx.math.MathUtils.random(1f, 2f));
		// This track draws its own random factor, so the two tracks start at separate times unless
		// the segment is 0.
		animation.queueAnimation("game-nuclear-station-walking", true, 1,
			controller.getSegment() * com.badlogic.gdx.math.MathUtils.random(1f, 2f));

		// Stored in the inherited animationState field and also added to the effect as its
		// listener.
		animationState = new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {

			@Override
			public void complete (com.esotericsoftware.spine.AnimationState.TrackEntry track) {
				super.complete(track);
			}

			@Override
			public void event (com.esotericsoftware.spine.AnimationState.TrackEntry entry, com.esotericsoftware.spine.Event event) {
				super.event(entry, event);
			}
		};
		animation.addListener(animationState);
	}

	private void updateState (float delta) {

	}

	@Override
	public void render (com.badlogic.gdx.graphics.g2d.Batch batch) {
		// This effect is drawn first, so anything super.render draws lands over it.
		animation.position.x = this.getX();
		animation.position.y = this.getY();
		animation.update(com.badlogic.gdx.Gdx.graphics.getDeltaTime());
		animation.draw(batch, 1);

		updateState(com.badlogic.gdx.Gdx.graphics.getDeltaTime());

		super.render(batch);
	}

}
