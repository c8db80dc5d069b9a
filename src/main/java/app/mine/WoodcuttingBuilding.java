/*
 * Woodcutting area building built on MineAreaActor. Five looping tracks (number, lights,
 * lumberjack, crane, tree lights) share one ParticleEffectController on tracks 0 to 4.
 * renderExtras draws them centered on the actor and moves the ambient sound with them. The
 * listener turns two animation events into sound events on the ambient object, and the building
 * gives the base class a yellow boost color.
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

public class WoodcuttingBuilding extends MineAreaActor {

    public WoodcuttingBuilding(MineAreaController controller) {
        super(controller, 550, 450);

        ambientSound = new AudioGameObject("mine carousel");

        GameScreen.getContext().getAudio().registerAKGameObject(ambientSound);

        buildingAnimation = new ParticleEffectController("woodcutting-building");
        // Each part has its own track, so all five loop independently and none replaces another.
        buildingAnimation.start("game-woodcutting-building-number", true, 0);
        buildingAnimation.start("game-woodcutting-building-lights", true, 1);
        buildingAnimation.start("game-woodcutting-building-lumberjack", true, 2);
        buildingAnimation.start("game-woodcutting-building-crane", true, 3);
        buildingAnimation.start("game-woodcutting-building-tree-lights", true, 4);

        buildingAnimation.addListener(new AnimationState.AnimationListenerAdapter() {

            @Override
            public void event(AnimationState.TrackEntry entry, AnimationEvent event) {
                super.event(entry, event);
                // The two checks are separate ifs, and an event name can match at most one of
                // them.
                if(event.getData().getName().equals("axe-hit")) {
                    GameScreen.getContext().getAudio().postEvent(ambientSound, 615813035L);
                }
                if(event.getData().getName().equals("log-drop")) {
                    GameScreen.getContext().getAudio().postEvent(ambientSound, 2945399725L);
                }
            }

        });

    }


    @Override
    public void renderExtras(GameBatch batch) {
        buildingAnimation.bounds.x = getX() + getWidth2() / 2;
        buildingAnimation.bounds.y = getY() - 5f;
        buildingAnimation.update(AppHolder.time.getDelta());
        buildingAnimation.draw(batch, 1f);

        AudioController audio = GameScreen.getContext().getAudio();
        // The sound follows the animation anchor: the horizontal center, 5 units below the base.
        audio.setPosition(ambientSound, buildingAnimation.bounds.x, buildingAnimation.bounds.y, 0);
    }

    @Override
    protected ColorConstants getBoostColor() {
        return NamedColor.YELLOW.getColor();
    }
}
