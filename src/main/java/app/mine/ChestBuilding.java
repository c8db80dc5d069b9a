/*
 * Draws a chest reward image for its building and plays two shine effects, one behind the chest
 * and one in front, while the reward is shown. It registers for clicks in the outside location,
 * forwards each click to the controller and posts a fixed audio event. hideChestReward clears the
 * image and hands back the effect handles that showChestReward stored.
 */
package app.mine;

import com.dralevia.digdeep.controllers.ChestBuildingController;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.managers.UiEffectsManager;
import com.talosvfx.talos.runtime.ParticleEffectInstance;
import app.game.GameScreen;
import geometry.Bounds;
import render.Batch;
import render.TextureRegion;

public class ChestBuilding extends ControllerRenderer<ChestBuildingController> implements Clickable {
    private TextureRegion chestRegion;
    public ChestBuilding(ChestBuildingController controller) {
        super(controller);

        GameScreen.getContext().getNavigationManager().registerClickable(this, NavigationManager.LocationMode.OUTSIDE);
    }

    @Override
    public void onClick(float screenX, float screenY) {
        controller.clicked();
        GameScreen.getContext().getAudioController().postGlobalEvent(280662026L);
    }

    @Override
    public void render(Batch batch) {
        super.render(batch);
        if (chestRegion != null) {
            // Between hideChestReward and the next showChestReward the region is null, so nothing
            // is drawn.
            batch.drawStretched(chestRegion, getX(), getY(), getWidth2(), getHeight2());
        }
    }

    private ParticleEffectInstance backShine;
    private ParticleEffectInstance frontShine;
    public void hideChestReward() {
        chestRegion = null;
        GameScreen.getContext().getEffectsManager().onEffectFinished("vfx-game-tutorial-chest-shine-back", backShine, UiEffectsManager.RenderLayer.BACK);
        GameScreen.getContext().getEffectsManager().onEffectFinished("vfx-game-tutorial-chest-shine", frontShine, UiEffectsManager.RenderLayer.FRONT);
    }

    public void showChestReward(TextureRegion region) {
        chestRegion = region;
        // Width is fixed at 80 and height keeps the region's aspect ratio, so a 40 by 30 region is
        // drawn at 80 by 60.
        float width = 80;
        setWidth(width);
        setHeight(region.getHeight() * width / region.getWidth());

        // Both shines are centered using the size set just above, so the size has to be set before
        // they are placed.
        backShine = GameScreen.getContext().getEffectsManager().playEffect("vfx-game-tutorial-chest-shine-back", UiEffectsManager.RenderLayer.BACK,
                getX() + getWidth2()/2, getY() + getHeight2()/2);
        frontShine = GameScreen.getContext().getEffectsManager().playEffect("vfx-game-tutorial-chest-shine", UiEffectsManager.RenderLayer.FRONT,
                getX() + getWidth2()/2, getY() + getHeight2()/2);

    }

    @Override
    public Bounds getBounds() {
        // The click area is twice the drawn size in each direction and is centered on the point
        // getX, getY. An 80 by 60 chest at (0,0) accepts clicks from (-40,-30) to (120,90).
        return new Bounds(getX() - getWidth2()/2, getY() - getHeight2()/2, getWidth2() * 2, getHeight2() * 2);
    }
}
