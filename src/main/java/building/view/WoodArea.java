/*
 * Mine-area building that plays the "woodcutting-building" animation, with five looping tracks
 * (number, lights, lumberjack, crane, tree lights) on tracks 0 to 4. A listener posts an audio
 * event on the "wood area" sound object for the axe-hit and log-drop animation events.
 * MineBuilding receives a size of 550 by 450, and this class supplies the yellow boost colour.
 * Each frame, renderExtras centres the animation on the view, advances and draws it, and moves the
 * sound to the same point.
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

public class WoodArea extends MineBuilding {
	public WoodArea(MineAreaController controller) {
		super(controller, 550, 450);

		// The sound is created and registered before the listener is attached, so it is ready for
		// the first event.
		sound = new AkGameObject("wood area");
		GameApp.getInstance().getAudioManager().registerAKGameObject(sound);

		animation = new ParticleEffectController("woodcutting-building");
		animation.setAnimation("game-woodcutting-building-number", true, 0);
		animation.setAnimation("game-woodcutting-building-lights", true, 1);
		animation.setAnimation("game-woodcutting-building-lumberjack", true, 2);
		animation.setAnimation("game-woodcutting-building-crane", true, 3);
		animation.setAnimation("game-woodcutting-building-tree-lights", true, 4);

		animation.addListener(new AnimationState.AnimationStateAdapter() {
			@Override
			public void event(AnimationState.TrackEntry entry, Event event) {
				super.event(entry, event);

				// The two checks are independent ifs, so each event is compared against both
				// names, and an unmatched name posts nothing.
				if (event.getData().getName().equals("axe-hit")) {
					GameApp.getInstance().getAudioManager().postEvent(sound, 615813035L);
				}

				if (event.getData().getName().equals("log-drop")) {
					GameApp.getInstance().getAudioManager().postEvent(sound, 2945399725L);
				}
			}
		});
	}

	@Override
	protected Color getBoostColor() {
		return ColorPalette.YELLOW.getColor();
	}

	@Override
	public void renderExtras(Batch batch) {
		// The animation is centred horizontally and sits 5 below the view; the sound follows this
		// position after the draw.
		animation.position.x = getX() + getWidth2() / 2;
		animation.position.y = getY() - 5;

		animation.update(Gdx.graphics.getDeltaTime());
		animation.draw(batch, 1);

		GameApp.getInstance().getAudioManager().setPosition(sound, animation.position.x, animation.position.y, 0);
	}
}
