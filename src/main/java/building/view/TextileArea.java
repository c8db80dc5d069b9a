/*
 * Mine-area building that plays the looping idle of the "textile-building" animation on track 0.
 * MineBuilding receives a size of 550 by 450, and this class supplies the brass boost colour. Each
 * frame, renderExtras centres the animation on the view, advances and draws it. This area creates
 * no sound object, and its listener only calls the adapter's defaults.
 */
package building.view;

import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.AnimationState;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.dralevia.digdeep.controllers.MineAreaController;
import com.dralevia.digdeep.utils.ParticleEffectController;
import com.badlogic.gdx.Gdx;
import app.reward.ColorPalette;

public class TextileArea extends MineBuilding {
	public TextileArea(MineAreaController controller) {
		super(controller, 550, 450);

		animation = new ParticleEffectController("textile-building");
		animation.setAnimation("game-textile-building-idle", true, 0);

		animation.addListener(new AnimationState.AnimationStateAdapter() {
			@Override
			public void event(AnimationState.TrackEntry entry, Event event) {
				super.event(entry, event);
			}

			@Override
			public void complete(AnimationState.TrackEntry entry) {
				super.complete(entry);
			}
		});
	}

	@Override
	protected Color getBoostColor() {
		return ColorPalette.BRASS.getColor();
	}

	@Override
	public void renderExtras(Batch batch) {
		// The animation is centred horizontally and sits 5 below the view's bottom edge, the same
		// placement as the other mine areas.
		animation.position.x = getX() + getWidth2() / 2;
		animation.position.y = getY() - 5;

		animation.update(Gdx.graphics.getDeltaTime());
		animation.draw(batch, 1);
	}
}
