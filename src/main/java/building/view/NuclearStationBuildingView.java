/*
 * Nuclear station mine building: one effect loops an idle animation on track 0 and, after a count
 * of idle completions, plays a one-shot walking animation on track 1. renderExtras centres the
 * effect on the view and draws it each frame. The boost colour is a fixed palette entry.
 */
package building.view;

import com.dralevia.digdeep.controllers.MineAreaController;
import com.dralevia.digdeep.utils.ParticleEffectController;
import app.reward.ColorPalette;

public class NuclearStationBuildingView extends MineBuilding {

    /**
     * Counts idle-loop completions since the last walk.
     */
    private int idleFrames;
    public NuclearStationBuildingView (MineAreaController controller) {
        super(controller, 550f, 450f);

        idleFrames = 0;

        animation = new ParticleEffectController("nuclear-station-building");
        animation.setAnimation("nuclear-station-building-idle", true, 0);
        animation.addListener(new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {

            @Override
            public void complete (com.esotericsoftware.spine.AnimationState.TrackEntry track) {
                super.complete(track);

                if (track.getAnimation().getName().equals("nuclear-station-building-idle")) {
                    // Starting from 0, the first five completions raise the count to 5 and the
                    // sixth starts the walk and resets it, so every sixth idle completion plays
                    // one walk; track 0 keeps looping idle.
                    if (idleFrames >= 5) {
                        animation.setAnimation("nuclear-station-building-walking", false, 1);
                        idleFrames = 0;
                    } else {
                        idleFrames++;
                    }
                }
            }

            @Override
            public void event (com.esotericsoftware.spine.AnimationState.TrackEntry entry, com.esotericsoftware.spine.Event event) {
                super.event(entry, event);
            }
        });
    }

    @Override
    public void renderExtras (com.badlogic.gdx.graphics.g2d.Batch batch) {

        // The effect is centred horizontally on the view and sits 5 units below its base.
        animation.position.x = getX() + getWidth2() / 2f;
        animation.position.y = getY() - 5;
        animation.update(com.badlogic.gdx.Gdx.graphics.getDeltaTime());
        animation.draw(batch, 1);
    }

    @Override
    protected com.badlogic.gdx.graphics.Color getBoostColor() {
        return ColorPalette.EPIC_DARK.getColor();
    }
}
