/*
 * Mining building view driven by the "food" animation, whose size becomes the view's size. The
 * constructor queues a looping working animation on track 0, passing controller.getSegment() as
 * its last argument. A listener maps six named animation events to audio events on the foodAudio
 * object. Each render places the animation at the view's corner, advances and draws it, and sets
 * the sound position before the parent render draws on top.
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

public class FoodMiningBuilding extends MiningBuildingView {

	/**
	 * Registered with the audio manager in the constructor, before the listener that posts events
	 * to it is attached.
	 */
	private AkGameObject foodAudio = new AkGameObject("food building");

	public FoodMiningBuilding(MiningBuildingController controller) {
		super(controller);

		GameApp.getInstance().getAudioManager().registerAKGameObject(foodAudio);

		animation = new ParticleEffectController("food");
		setWidth(animation.size.x);
		setHeight(animation.size.y);
		// The segment value is passed here unchanged; the Textile and WaterDam mining views
		// multiply the same value by a random factor.
		animation.queueAnimation("game-food-working", true, 0, controller.getSegment());

		animationState = new AnimationState.AnimationStateAdapter() {
			@Override
			public void event(AnimationState.TrackEntry entry, Event event) {
				super.event(entry, event);
				// Event names are matched exactly and in this order; any name that is not one of
				// the six posts nothing.
				if (event.getData().getName().equals("box-drop")) {
					GameApp.getInstance().getAudioManager().postEvent(foodAudio,4002303308L);
				} else if (event.getData().getName().equals("box-wrap-start")) {
					GameApp.getInstance().getAudioManager().postEvent(foodAudio,1684981704L);
				} else if (event.getData().getName().equals("box-rubber-snap")) {
					GameApp.getInstance().getAudioManager().postEvent(foodAudio,2715944384L);
				} else if (event.getData().getName().equals("sucker-move-start")) {
					GameApp.getInstance().getAudioManager().postEvent(foodAudio,1076538594L);
				} else if (event.getData().getName().equals("sucker-spit-start")) {
					GameApp.getInstance().getAudioManager().postEvent(foodAudio,1902568120L);
				} else if (event.getData().getName().equals("sucker-suck-start")) {
					GameApp.getInstance().getAudioManager().postEvent(foodAudio,2069608956L);
				}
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

		// The horizontal sound position follows the camera rather than the building, while y is
		// the animation's vertical middle. For example, with y = 200 and size.y = 300, the sound
		// sits at 350.
		float position = GameApp.getInstance().getCameraController().getCamera().position.x;
		GameApp.getInstance().getAudioManager().setPosition(foodAudio,
				position, animation.position.y + animation.size.y / 2, 0);

		// The parent render runs last, so whatever it draws appears over the animation.
		super.render(batch);
	}

	private void updateSpeed(float delta) {
	}
}
