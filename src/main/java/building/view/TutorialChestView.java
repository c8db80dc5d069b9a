/*
 * Tutorial chest marker that is clickable outside and shows nothing until startChestShine supplies
 * a texture region. It then draws that region 80 units wide with its aspect ratio kept, and spawns
 * back and front shine particles at its centre. stopShineEffects clears the region, which stops
 * the drawing, and hands both particles back to the effects manager. A tap forwards to the
 * controller and posts a global sound event.
 */
package building.view;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.dralevia.digdeep.controllers.ChestBuildingController;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.managers.UiEffectsManager;
import com.talosvfx.talos.runtime.ParticleEffectInstance;
import app.context.GameApp;

public class TutorialChestView extends BuildingView<ChestBuildingController> implements Interactable {

    private TextureRegion chestRegion;

    private ParticleEffectInstance backShineEffect;
    private ParticleEffectInstance frontShineEffect;

    public TutorialChestView (ChestBuildingController controller) {
        super(controller);

        GameApp.getInstance().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.OUTSIDE);
    }

    @Override
    public void onTap (float x, float y) {
        controller.clicked();
        GameApp.getInstance().getAudioManager().postGlobalEvent(280662026);
    }

    @Override
    public void render (Batch batch) {
        super.render(batch);

        if (chestRegion != null) {
            batch.draw(chestRegion, getX(), getY(), getWidth2(), getHeight2());
        }
    }

    public void stopShineEffects() {
        chestRegion = null;
        // Releases the effects that startChestShine stored, each with the same name and layer it
        // was spawned with.
        GameApp.getInstance().getEffectsManager().onParticleFinished("vfx-game-tutorial-chest-shine-back", backShineEffect, UiEffectsManager.RenderLayer.BACK);
        GameApp.getInstance().getEffectsManager().onParticleFinished("vfx-game-tutorial-chest-shine", frontShineEffect, UiEffectsManager.RenderLayer.FRONT);
    }

    public void startChestShine(TextureRegion chestRegion) {
        this.chestRegion = chestRegion;

        // keep the region's aspect ratio at a fixed width
        setWidth(80);
        // For a 40 by 60 region the height becomes 60 * 80 / 40 = 120.
        setHeight(chestRegion.getRegionHeight() * getWidth2() / chestRegion.getRegionWidth());

        // Spawned after the resize, so the centre used here matches the new size.
        backShineEffect = GameApp.getInstance().getEffectsManager().spawnParticle("vfx-game-tutorial-chest-shine-back", UiEffectsManager.RenderLayer.BACK, getX() + getWidth2() / 2f, getY() + getHeight2() / 2f);
        frontShineEffect = GameApp.getInstance().getEffectsManager().spawnParticle("vfx-game-tutorial-chest-shine", UiEffectsManager.RenderLayer.FRONT, getX() + getWidth2() / 2f, getY() + getHeight2() / 2f);
    }

    @Override
    public Rectangle getBounds () {
        // Doubles the tap area while keeping it centred on the view: an 80 by 120 chest at (0, 0)
        // spans -40 to 120 horizontally and -60 to 180 vertically.
        return new Rectangle(getX() - getWidth2() / 2f, getY() - getHeight2() / 2f, getWidth2() * 2, getHeight2() * 2);
    }
}
