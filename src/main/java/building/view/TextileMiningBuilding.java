/*
 * Textile mining view driven by the "textile" animation, whose size becomes the view's size. The
 * machine, mechs and workers loop on tracks 0 to 2, and each is queued with the segment scaled by
 * its own random factor, so the three tracks get independent values. Render draws the animation
 * from the view's corner, and the parent render then draws over it.
 */
package building.view;

import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.AnimationState;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.dralevia.digdeep.controllers.MiningBuildingController;
import com.dralevia.digdeep.utils.ParticleEffectController;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;

public class TextileMiningBuilding extends MiningBuildingView {

	public TextileMiningBuilding(MiningBuildingController controller) {
		super(controller);

		animation = new ParticleEffectController("textile");
		setWidth(animation.size.x);
		setHeight(animation.size.y);
		// MathUtils.random(1, 2f) returns a float from 1 up to 2. For example, segment 3 gives a
		// value between 3 and 6, drawn separately for each track.
		animation.queueAnimation("game-textile-machine", true, 0, controller.getSegment() * MathUtils.random(1, 2f));
		animation.queueAnimation("game-textile-mechs", true, 1, controller.getSegment() * MathUtils.random(1, 2f));
		animation.queueAnimation("game-textile-workers", true, 2, controller.getSegment() * MathUtils.random(1, 2f));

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
		// Drawn from the view's corner. This render sets no sound position.
		animation.position.x = getX();
		animation.position.y = getY();

		animation.update(Gdx.graphics.getDeltaTime());
		animation.draw(batch, 1);

		updateSpeed(Gdx.graphics.getDeltaTime());

		// The parent render runs after the animation, so anything it draws appears on top.
		super.render(batch);
	}

	private void updateSpeed(float delta) {
	}
}
