/*
 * One station line, drawn with the "station-line" animation. Its animation names are prefixed by
 * renderingSource, which the buildings data gives for buildingNum. Track 0 holds the line's idle
 * loop, track 1 the train (arrival, idle, departure) and track 2 the worker. The listener switches
 * the worker between cargo loading and idle on animation events and posts audio events when the
 * train moves or arrives. playTrainArrival, setTrainIdle and playDeparture drive the train track
 * from outside.
 */
package building.view;

import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.AnimationState;
import app.context.GameApp;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.dralevia.digdeep.audio.AkGameObject;
import com.dralevia.digdeep.controllers.StationLineController;
import com.dralevia.digdeep.utils.ParticleEffectController;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;

public class StationLine extends BuildingView<StationLineController> implements Interactable {

	private AkGameObject lineAudio = new AkGameObject("station line");
	private final String renderingSource;
	private ParticleEffectController lineAnim;

	private final AnimationState.AnimationStateAdapter lineListener;

	public StationLine(StationLineController controller, int buildingNum) {
		super(controller);

		GameApp.getInstance().getAudioManager().registerAKGameObject(lineAudio);

		// Every animation name below is built from this prefix. If it returns s, track 0 plays
		// "s-idle" and track 2 plays "s-worker-idle".
		renderingSource = GameApp.getInstance().getGameData().getBuildingsData().getStationLineRenderingSource(buildingNum);

		lineAnim = new ParticleEffectController("station-line");
		lineAnim.setAnimation(renderingSource + "-idle", true, 0);
		lineAnim.setAnimation(renderingSource + "-worker-idle", true, 2);

		setWidth(lineAnim.size.x);
		setHeight(lineAnim.size.y);

		lineListener = new AnimationState.AnimationStateAdapter() {
			@Override
			public void event(AnimationState.TrackEntry entry, Event event) {
				super.event(entry, event);
				// The cargo-loading event name carries the prefix, while the two train event names
				// are matched without it.
				if (event.getData().getName().equals(renderingSource + "-worker-load-cargo")) {
					lineAnim.setAnimation(renderingSource + "-worker-load-cargo", true, 2);
				} else if (event.getData().getName().equals("station-train-move-start")) {
					// When the train starts moving, the worker goes back to its idle loop and the
					// move sound is posted.
					lineAnim.setAnimation(renderingSource + "-worker-idle", true, 2);

					GameApp.getInstance().getAudioManager().postEvent(lineAudio, 702778436L);

				} else if (event.getData().getName().equals("station-train-arrives")) {

					GameApp.getInstance().getAudioManager().postEvent(lineAudio, 213043974L);

				}
			}

			@Override
			public void complete(AnimationState.TrackEntry entry) {
				super.complete(entry);

				entry.getAnimation().getName().equals(renderingSource + "-train-arrives");

			}
		};
		lineAnim.addListener(lineListener);
	}

	/**
	 * Puts the train into its idle loop and the worker into cargo loading together.
	 */
	public void setTrainIdle(){
		lineAnim.setAnimation(renderingSource + "-train-idle", true, 1);
		lineAnim.setAnimation(renderingSource + "-worker-load-cargo", true, 2);
	}

	@Override
	public void render(Batch batch) {
		super.render(batch);

		lineAnim.position.x = getX();
		lineAnim.position.y = getY();

		lineAnim.update(Gdx.graphics.getDeltaTime());
		lineAnim.draw(batch, 1);

		// The horizontal sound position follows the camera, and y is the animation's vertical
		// middle.
		float position = GameApp.getInstance().getCameraController().getCamera().position.x;
		GameApp.getInstance().getAudioManager().setPosition(lineAudio,
				position, lineAnim.position.y + lineAnim.size.y / 2, 0);
	}

	public void playTrainArrival() {
		// The arrival plays once, and the queued idle loop starts on the same track when it ends,
		// with no further call needed.
		lineAnim.setAnimation(renderingSource + "-train-arrives", false, 1);
		lineAnim.queueAnimation(renderingSource + "-train-idle", true, 1);
	}

	public void onTrainStop() {
	}



	@Override
	public void onTap(float x, float y) {
		controller.clicked();
	}

	@Override
	public Rectangle getBounds() {
		return new Rectangle(getX(), getY(), getWidth2(), getHeight2());
	}

	@Override
	public int getRenderLayer() {
		return RenderUtils.defaultRenderLayer(this);
	}

	public void playDeparture() {
		// The departure plays once, and nothing is queued after it here.
		lineAnim.setAnimation(renderingSource + "-train-departure", false, 1);
	}

	public void onLineReset() {
	}
}
