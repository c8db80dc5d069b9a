/*
 * Mine-area building that plays the "food-building" animation, with idle on track 0 and walking on
 * track 1 looping together. MineBuilding receives a fixed size of 550 by 450, and this class
 * supplies the boost colour. Each frame, renderExtras centres the animation on the view, advances
 * and draws it, and moves the "food area" sound object to the same point.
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

public class FoodArea extends MineBuilding {
	public FoodArea(MineAreaController controller) {
		super(controller, 550, 450);

		sound = new AkGameObject("food area");
		GameApp.getInstance().getAudioManager().registerAKGameObject(sound);

		animation = new ParticleEffectController("food-building");
		animation.setAnimation("idle", true, 0);
		animation.setAnimation("walking", true, 1);

		// The listener only calls the adapter's default, so no animation event triggers a sound
		// here.
		animation.addListener(new AnimationState.AnimationStateAdapter() {
			@Override
			public void event(AnimationState.TrackEntry entry, Event event) {
				super.event(entry, event);
			}
		});

	}

	@Override
	protected Color getBoostColor() {
		return ColorPalette.OUTER_SPACE_LIGHT.getColor();
	}

	@Override
	public void renderExtras(Batch batch) {
		// The animation is centred horizontally on the view and sits 5 below its bottom edge.
		animation.position.x = getX() + getWidth2() / 2;
		animation.position.y = getY() - 5;

		animation.update(Gdx.graphics.getDeltaTime());
		animation.draw(batch, 1);

		// The sound is placed after the animation position is set, so it follows the building in
		// the same frame.
		GameApp.getInstance().getAudioManager().setPosition(sound, animation.position.x, animation.position.y, 0);
	}
}
