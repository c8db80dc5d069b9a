package building.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import com.dralevia.digdeep.controllers.MiningBuildingController;
import com.dralevia.digdeep.utils.ParticleEffectController;
import app.context.GameApp;

/**
 * Mining view for an oil rig. It fills the inherited oilRig controller and listener, and takes its
 * size from the animation.
 */
public class OilRigView extends  MiningBuildingView{

    public OilRigView (MiningBuildingController controller) {
        super(controller);
        oilRig = new ParticleEffectController("oil-rig");
        setWidth(oilRig.size.x);
        setHeight(oilRig.size.y);


        // All four loops start offset by half the segment value: segment 6 gives 3.
        oilRig.addAnimationWithOffset("game-oil-rig-oil-drop", true, 0, controller.getSegment()/2f);
        oilRig.addAnimationWithOffset("game-oil-rig-oil-pour-out", true, 1, controller.getSegment()/2f);
        oilRig.addAnimationWithOffset("game-oil-rig-pipe-flow", true, 2, controller.getSegment()/2f);
        oilRig.addAnimationWithOffset("game-oil-wrenching", true, 3, controller.getSegment()/2f);

        oilRigListener = new AnimationState.AnimationStateAdapter() {
            @Override
            public void event (AnimationState.TrackEntry entry, Event animationEvent) {
                super.event(entry, animationEvent);

            }

            @Override
            public void complete (AnimationState.TrackEntry entry) {
                super.complete(entry);
            }
        };
        oilRig.addListener(oilRigListener);
    }

    @Override
    public void render (Batch batch) {
        // The rig is drawn first and super.render last, so whatever the base class draws lands on
        // top.
        oilRig.position.x = getX() ;
        oilRig.position.y = getY() ;

        oilRig.update(Gdx.graphics.getDeltaTime());
        oilRig.draw(batch, 1);

        updateWave(Gdx.graphics.getDeltaTime());
        float cameraX = GameApp.getInstance().getCameraScroller().getViewport().position.x;
        float cameraYTop = oilRig.position.y;
        float cameraYBottom = oilRig.position.y + oilRig.size.y;
        super.render(batch);
    }

    private void updateWave (float delta) {

    }
}
