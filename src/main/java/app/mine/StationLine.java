/*
 * Renders one clickable station line as a three-track animation: track 0 loops the line idle,
 * track 1 carries the train and track 2 the worker. Every animation name is prefixed by a
 * rendering source looked up from building data by the line's index. playArrival, playDeparture
 * and playTrainIdle drive the train track from outside. Animation events switch the worker track
 * and post sounds, so the worker follows the train through the animation data. Clicks go to the
 * controller.
 */
package app.mine;

import app.game.GameScreen;
import animation.AnimationEvent;
import animation.AnimationState;
import com.dralevia.digdeep.audio.AudioGameObject;
import com.dralevia.digdeep.controllers.StationLineController;
import com.dralevia.digdeep.utils.ParticleEffectController;
import render.GameBatch;
import geometry.Bounds;
import runtime.AppHolder;

public class StationLine extends ControllerRenderer<StationLineController> implements Clickable {

    private ParticleEffectController animation;
    private final AnimationState.AnimationListenerAdapter animationListener;
    /**
     * Prefix for every animation name, fixed for the life of the line.
     */
    private final String renderingSource;

    private AudioGameObject lineSound = new AudioGameObject("station line");

    public StationLine(StationLineController controller, int index) {
        super(controller);

        GameScreen.getContext().getAudio().registerAKGameObject(lineSound);

        renderingSource = GameScreen.getContext().getGameData().getBuildingsData().getStationLineRenderingSource(index);

        animation = new ParticleEffectController("station-line");
        animation.start(renderingSource + "-idle", true, 0);
        animation.start(renderingSource + "-worker-idle", true, 2);

        setWidth(animation.size.x);
        setHeight(animation.size.y);

        animationListener = new AnimationState.AnimationListenerAdapter() {

            @Override
            public void event(AnimationState.TrackEntry entry, AnimationEvent event) {
                super.event(entry, event);
                // A cargo-loading event switches the worker to its looping load-cargo animation.
                // This event name carries the prefix; the two checked below do not.
                if(event.getData().getName().equals(renderingSource + "-worker-load-cargo")) {
                    animation.start(renderingSource + "-worker-load-cargo", true, 2);
                }
                else if (event.getData().getName().equals("station-train-move-start")) {
                    // When the train starts moving, the worker returns to idle and a sound event
                    // is posted.
                    animation.start(renderingSource + "-worker-idle", true, 2);
                    GameScreen.getContext().getAudio().postEvent(lineSound, 702778436L);
                }
                else if (event.getData().getName().equals("station-train-arrives")) {
                    GameScreen.getContext().getAudio().postEvent(lineSound, 213043974L);
                }
            }

            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                if(entry.getAnimation().getName().equals(renderingSource + "-train-arrives")) {

                }
            }
        };
        animation.addListener(animationListener);
    }

    @Override
    public void render(GameBatch batch) {
        super.render(batch);

        // Anchored at the actor's corner rather than its center, unlike the building animations.
        animation.bounds.x = getX();
        animation.bounds.y = getY();
        animation.update(AppHolder.time.getDelta());
        animation.draw(batch, 1f);

        // The sound's horizontal position follows the camera and its vertical position the
        // animation's middle; bounds y 300 and height 200 give 400.
        float x = GameScreen.getContext().getWorld().getCamera().position.x;
        float y = animation.bounds.y + animation.size.y / 2;
        GameScreen.getContext().getAudio().setPosition(lineSound, x, y, 0);
    }

    public void playArrival() {
        // Plays the arrival once on the train track, then calls start2 on the same track for the
        // looping train idle.
        animation.start(renderingSource + "-train-arrives", false, 1);
        animation.start2(renderingSource + "-train-idle", true, 1);
    }

    public void playDeparture() {
        // Non-looping, on the train track; nothing here starts a follow-up animation.
        animation.start(renderingSource + "-train-departure", false, 1);
    }

    public void onEnter() {
    }

    public void playTrainIdle() {
        // Puts the train in idle and the worker into looping cargo loading, replacing whatever the
        // two tracks held.
        animation.start(renderingSource + "-train-idle", true, 1);
        animation.start(renderingSource + "-worker-load-cargo", true, 2);
    }

    public void onExit() {

    }

    @Override
    public Bounds getBounds() {
        // Uses the actor's box, which the constructor sized from the animation.
        return new Bounds(getX(), getY(), getWidth2(), getHeight2());
    }

    @Override
    public void onClick(float x, float y) {
        controller.clicked();
    }
}
