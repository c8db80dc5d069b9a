/*
 * Building actor for the nuclear station, 550 by 450. It loops an idle animation, swaps in a
 * one-off walking animation after several idle loops, and draws the animation centred on the actor
 * each frame.
 */
package app.mine;

import app.animation.AnimationEvent;
import app.animation.AnimationState.AnimationListenerAdapter;
import app.animation.AnimationState.TrackEntry;
import com.dralevia.digdeep.controllers.MineAreaController;
import com.dralevia.digdeep.utils.ParticleEffectController;
import app.ui.NamedColor;
import app.color.ColorConstants;
import app.core.AppHolder;
import app.graphics.RenderBatch;

public class NuclearStationBuildingView extends MineAreaActor {

    /**
     * Counts completed idle loops since the last walk. Starting at 0, the walk begins on the sixth
     * idle completion, and then the count resets.
     */
    private int idleFrames = 0;

    public NuclearStationBuildingView (MineAreaController controller) {
        super(controller, 550, 450);

        buildingAnimation = new ParticleEffectController("nuclear-station-building");

        buildingAnimation.start("nuclear-station-building-idle", true, 0);

        buildingAnimation.addListener(new AnimationListenerAdapter() {

            @Override
            public void complete (TrackEntry entry) {
                super.complete(entry);

                // play the walking animation once after every few idle loops
                if (entry.getAnimation().getName().equals("nuclear-station-building-idle")) {
                    if (idleFrames >= 5) {
                        buildingAnimation.start("nuclear-station-building-walking", false, 1);
                        idleFrames = 0;
                    } else {
                        idleFrames++;
                    }
                }
            }

            @Override
            public void event (TrackEntry entry, AnimationEvent event) {
                super.event(entry, event);
            }
        });
    }

    @Override
    public void renderExtras (RenderBatch batch) {
        // Anchored at the horizontal centre of the actor, 5 units below its y.
        buildingAnimation.bounds.x = getX() + getWidth2() / 2;
        buildingAnimation.bounds.y = getY() - 5;

        // The animation is advanced by the game time delta here, so it only moves while
        // renderExtras is being called.
        buildingAnimation.update(AppHolder.gameTime.getDelta());

        buildingAnimation.draw(batch, 1);
    }

    @Override
    protected ColorConstants getBoostColor () {
        return NamedColor.EPIC_DARK.getColor();
    }
}
