/*
 * Surface building of a mine. It loops the area's configured above-ground animation and creates a
 * sound object that starts playing an event at construction. When the animation fires its
 * ground-drop start and end events, it posts further sound events. renderExtras anchors the
 * animation on the view, advances it by the frame delta, draws it and moves the sound to the
 * animation's position.
 */
package building.view;

import app.context.GameApp;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.dralevia.digdeep.audio.AkGameObject;
import com.dralevia.digdeep.audio.AudioEngine;
import com.dralevia.digdeep.controllers.MineAreaController;
import com.dralevia.digdeep.utils.ParticleEffectController;

public class MineGroundView extends MineBuilding {

	public MineGroundView (MineAreaController mineController) {
		super(mineController, 550f, 450f);

		sound = new AkGameObject("mine carousel");
		// The sound object is registered before the first event is posted on it.
		GameApp.getInstance().getAudioManager().registerAKGameObject(sound);
		GameApp.getInstance().getAudioManager().postEvent(sound, 280573017l);

		animation = new ParticleEffectController("mine-building");
		// true makes the above-ground animation loop on track 0 for the life of the view.
		animation.setAnimation(mineController.getMineConfigData().getUpgroundAnimation(), true, 0);


		animation.addListener(new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {
			@Override
			public void event (com.esotericsoftware.spine.AnimationState.TrackEntry entry, com.esotericsoftware.spine.Event event) {
				super.event(entry, event);

				if (event.getData().getName().equals("ground-drop-start")) {
					GameApp.getInstance().getAudioManager().postEvent(sound, 3060071869l);
				} else if (event.getData().getName().equals("ground-drop-end")) {
					GameApp.getInstance().getAudioManager().postEvent(sound, 3100208086l);
				}
			}
		});
	}

	@Override
	public void renderExtras (Batch batch) {
		// Anchored at the horizontal center of the view, 5 units below its y.
		animation.position.x = getX() + getWidth2() / 2;
		animation.position.y = getY() - 5f;

		animation.update(Gdx.graphics.getDeltaTime());
		animation.draw(batch, 1f);

		AudioEngine engine = GameApp.getInstance().getAudioManager();
		// Updated every frame so the sound follows the animation anchor.
		engine.setPosition(sound, animation.position.x, animation.position.y, 0f);
	}


}
