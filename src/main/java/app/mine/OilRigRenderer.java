/*
 * Draws a four-track looping oil rig animation at the renderer's position. After that, it calls
 * the base mining building view's render.
 */
package app.mine;

import animation.AnimationEvent;
import animation.AnimationState;
import com.dralevia.digdeep.controllers.MiningBuildingController;
import com.dralevia.digdeep.utils.ParticleEffectController;
import core.AppHolder;
import app.game.GameScreen;
import render.Batch;

public class OilRigRenderer extends MiningBuildingView {

    public OilRigRenderer(MiningBuildingController controller) {
        super(controller);
        animation = new ParticleEffectController("oil-rig");
        // The renderer's size is taken from the animation's own size.
        setWidth(animation.size.x);
        setHeight(animation.size.y);

        // Every track waits half the controller's segment value before it starts, so segment 4
        // gives a delay of 2. Rigs with different segments therefore start their loops at
        // different times.
        animation.startWithDelay("game-oil-rig-oil-drop", true, 0, controller.getSegment() / 2f);
        animation.startWithDelay("game-oil-rig-oil-pour-out", true, 1, controller.getSegment() / 2f);
        animation.startWithDelay("game-oil-rig-pipe-flow", true, 2, controller.getSegment() / 2f);
        animation.startWithDelay("game-oil-wrenching", true, 3, controller.getSegment() / 2f);

        listener = new AnimationState.AnimationListenerAdapter() {
            @Override
            public void onEvent(AnimationState.TrackEntry entry, AnimationEvent event) {
                super.onEvent(entry, event);

            }

            @Override
            public void onComplete(AnimationState.TrackEntry entry) {
                super.onComplete(entry);
            }
        };
        animation.addListener(listener);
    }

    @Override
    public void render(Batch batch) {
        // The bounds are copied from getX and getY every frame, so the animation follows any
        // change to the offset or parent.
        animation.bounds.x = getX();
        animation.bounds.y = getY();
        animation.update(AppHolder.graphics.getDeltaTime());
        animation.draw(batch, 1);
        updateRig(AppHolder.graphics.getDeltaTime());

        float x = GameScreen.getContext().getCameraController().getCamera().position.x;
        float y = animation.bounds.y;
        float height = animation.size.y;

        super.render(batch);
    }

    private void updateRig (float delta) {

    }
}
