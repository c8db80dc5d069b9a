package app.mine;

import app.game.GameScreen;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.AnimationState;
import com.dralevia.digdeep.audio.AudioController;
import com.dralevia.digdeep.audio.AudioGameObject;
import com.dralevia.digdeep.controllers.MineAreaController;
import com.dralevia.digdeep.utils.ParticleEffectController;
import graphics.ColorConstants;
import com.badlogic.gdx.graphics.g2d.Batch;
import app.ui.NamedColor;
import com.badlogic.gdx.Gdx;

/**
 * Food area actor with idle and walking tracks, and ambient sound placed at the animation anchor.
 */
public class FoodBuilding extends MineAreaActor {

    public FoodBuilding(MineAreaController controller) {
        super(controller, 550, 450);

        ambientSound = new AudioGameObject("food area");
        GameScreen.getContext().getAudioManager().registerAKGameObject(ambientSound);

        buildingAnimation = new ParticleEffectController("food-building");
        // Idle and walking run on tracks 0 and 1 so both loop together.
        buildingAnimation.start("idle", true, 0);
        buildingAnimation.start("walking", true, 1);

        buildingAnimation.addListener(new AnimationState.AnimationListenerAdapter() {

            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                super.event(entry, event);

            }
        });
    }

    @Override
    public void renderExtras(Batch batch) {
        buildingAnimation.bounds.x = getX() + getWidth2() / 2;
        buildingAnimation.bounds.y = getY() - 5f;
        buildingAnimation.update(Gdx.time.getDelta());
        buildingAnimation.draw(batch, 1f);

        AudioController audio = GameScreen.getContext().getAudioManager();
        // Updated every frame so the sound follows the building as it moves on screen.
        audio.setPosition(ambientSound, buildingAnimation.bounds.x, buildingAnimation.bounds.y, 0);
    }

    @Override
    protected ColorConstants getBoostColor() {
        return NamedColor.OUTER_SPACE_LIGHT.getColor();
    }
}
