/*
 * Oil rig form of the mining view. It builds the oil-rig animation, takes the view's size from it
 * and queues four looping tracks on tracks 0 to 3. Each track gets half of the controller's
 * segment as its last argument, so the value differs between segments. render places, advances and
 * draws the animation, then calls the superclass render, so whatever the mining view draws lands
 * on top of the rig.
 */
package building.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import com.dralevia.digdeep.controllers.MiningBuildingController;
import com.dralevia.digdeep.utils.ParticleEffectController;
import app.context.GameApp;

/**
 * Mining view for an oil rig. It fills the inherited animation controller and listener, and takes its
 * size from the animation.
 */
public class OilRigView extends  MiningBuildingView{

    public OilRigView (MiningBuildingController controller) {
        super(controller);
        animation = new ParticleEffectController("oil-rig");
        setWidth(animation.size.x);
        setHeight(animation.size.y);


        // All four tracks get the same value, for example 1.5 for segment 3, so they stay in step
        // with each other.
        animation.queueAnimation("game-oil-rig-oil-drop", true, 0, controller.getSegment()/2f);
        animation.queueAnimation("game-oil-rig-oil-pour-out", true, 1, controller.getSegment()/2f);
        animation.queueAnimation("game-oil-rig-pipe-flow", true, 2, controller.getSegment()/2f);
        animation.queueAnimation("game-oil-wrenching", true, 3, controller.getSegment()/2f);

        // Both handlers only forward to the adapter's defaults.
        animationState = new AnimationState.AnimationStateAdapter() {
            @Override
            public void event (AnimationState.TrackEntry entry, Event animationEvent) {
                super.event(entry, animationEvent);

            }

            @Override
            public void complete (AnimationState.TrackEntry entry) {
                super.complete(entry);
            }
        };
        animation.addListener(animationState);
    }

    @Override
    public void render (Batch batch) {
        animation.position.x = getX() ;
        animation.position.y = getY() ;

        animation.update(Gdx.graphics.getDeltaTime());
        animation.draw(batch, 1);

        updateWave(Gdx.graphics.getDeltaTime());
        float cameraX = GameApp.getInstance().getCameraController().getViewport().getCamera().position.x;
        float cameraYTop = animation.position.y;
        float cameraYBottom = animation.position.y + animation.size.y;
        // Called last rather than first, so the parent's drawing is layered over the rig.
        super.render(batch);
    }

    private void updateWave (float delta) {

    }
}
