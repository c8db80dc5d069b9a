/*
 * Textile area building built on MineAreaActor: one looping idle animation on track 0. Each frame,
 * renderExtras draws it at the actor's horizontal center, 5 units below its base. It has no sound
 * of its own and gives the base class a brass boost color.
 */
package app.mine;

import animation.AnimationEvent;
import animation.AnimationState;
import com.dralevia.digdeep.controllers.MineAreaController;
import com.dralevia.digdeep.utils.ParticleEffectController;
import graphics.ColorConstants;
import render.GameBatch;
import app.ui.NamedColor;
import runtime.AppHolder;

public class TextileBuilding extends MineAreaActor {

    public TextileBuilding(MineAreaController controller) {
        super(controller, 550, 450);

        buildingAnimation = new ParticleEffectController("textile-building");
        buildingAnimation.start("game-textile-building-idle", true, 0);

        buildingAnimation.addListener(new AnimationState.AnimationListenerAdapter() {

            @Override
            public void event(AnimationState.TrackEntry entry, AnimationEvent event) {
                super.event(entry, event);
            }

            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
            }

        });

    }

    @Override
    public void renderExtras(GameBatch batch) {
        buildingAnimation.bounds.x = getX() + getWidth2() / 2;
        buildingAnimation.bounds.y = getY() - 5f;
        // Advances by the frame delta before drawing, so the animation only moves forward while
        // the building renders.
        buildingAnimation.update(AppHolder.time.getDelta());
        buildingAnimation.draw(batch, 1f);
    }

    @Override
    protected ColorConstants getBoostColor() {
        return NamedColor.BRASS.getColor();
    }
}
