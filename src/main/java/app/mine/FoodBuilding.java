/*
 * Food area building built on MineAreaActor. A ParticleEffectController plays its idle and walking
 * loops at once on tracks 0 and 1. Each frame, renderExtras draws it centered on the actor and
 * moves the ambient sound to the animation's anchor. The building supplies its own boost color to
 * the base class.
 */
package app.mine;

import app.game.GameScreen;
import animation.AnimationEvent;
import animation.AnimationState;
import com.dralevia.digdeep.audio.AudioController;
import com.dralevia.digdeep.audio.AudioGameObject;
import com.dralevia.digdeep.controllers.MineAreaController;
import com.dralevia.digdeep.utils.ParticleEffectController;
import graphics.ColorConstants;
import render.GameBatch;
import app.ui.NamedColor;
import runtime.AppHolder;

public class FoodBuilding extends MineAreaActor {

    public FoodBuilding(MineAreaController controller) {
        super(controller, 550, 450);

        ambientSound = new AudioGameObject("food area");
        GameScreen.getContext().getAudio().registerAKGameObject(ambientSound);

        buildingAnimation = new ParticleEffectController("food-building");
        buildingAnimation.start("idle", true, 0);
        buildingAnimation.start("walking", true, 1);

        buildingAnimation.addListener(new AnimationState.AnimationListenerAdapter() {

            @Override
            public void event(AnimationState.TrackEntry entry, AnimationEvent event) {
                super.event(entry, event);

            }
        });
    }

    @Override
    public void renderExtras(GameBatch batch) {
        // The anchor is the horizontal center, 5 units below the base, matching the other mine
        // area buildings.
        buildingAnimation.bounds.x = getX() + getWidth2() / 2;
        buildingAnimation.bounds.y = getY() - 5f;
        buildingAnimation.update(AppHolder.time.getDelta());
        buildingAnimation.draw(batch, 1f);

        AudioController audio = GameScreen.getContext().getAudio();
        // Keeps the registered ambient sound at the animation's anchor so it moves with the
        // building.
        audio.setPosition(ambientSound, buildingAnimation.bounds.x, buildingAnimation.bounds.y, 0);
    }

    @Override
    protected ColorConstants getBoostColor() {
        return NamedColor.OUTER_SPACE_LIGHT.getColor();
    }
}
