/*
 * Draws the crafting building in one of two modes, chosen each frame by the controller. In repair
 * mode it draws static under-construction sprites: a column of crane parts, a crane top and the
 * unbuilt building. Otherwise it plays the looping crafting animation, lifted by a decaying
 * vertical shake offset that playRestoreEffect sets. setBoostActive swaps the idle boost particle
 * in and out, keeping the live one in boostEffect so stopBoostEffect can release it. The crafting
 * sound is moved to the building's horizontal centre every frame.
 */
package building.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Timer;
import com.esotericsoftware.spine.AnimationState;
import com.dralevia.digdeep.audio.AkGameObject;
import com.dralevia.digdeep.controllers.CraftingBuildingController;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.managers.UiEffectsManager;
import com.dralevia.digdeep.utils.ParticleEffectController;
import com.talosvfx.talos.runtime.ParticleEffectInstance;
import app.context.GameApp;
import app.reward.ColorPalette;

public class CraftingBuildingView extends BuildingView<CraftingBuildingController> implements Interactable {

    private ParticleEffectInstance boostEffect;

    /**
     * Vertical bounce in world units added to the animation's y; playRestoreEffect sets it to 100
     * and render drains it at 800 units per second, so one bounce lasts 100 / 800 = 0.125 s.
     */
    private float shakeOffset = 0;

    protected final AkGameObject craftingSound = new AkGameObject("crafting building");
    private ParticleEffectController craftingAnim;
    private final TextureRegion unbuildBuildingRegion;
    private final TextureRegion unbuildCranePartRegion;
    private final TextureRegion unbuildCraneUpRegion;

    public CraftingBuildingView (CraftingBuildingController controller) {
        super(controller);

        GameApp.getInstance().getAudioManager().registerAKGameObject(craftingSound);
        craftingAnim = new ParticleEffectController("crafting");
        craftingAnim.setAnimation("working", true, 0);

        setWidth(1100);
        setHeight(500);

        unbuildBuildingRegion = GameApp.getInstance().getResources().getTextureRegion("game-unbuild-building");
        unbuildCranePartRegion = GameApp.getInstance().getResources().getTextureRegion("game-unbuild-crane-part");
        unbuildCraneUpRegion = GameApp.getInstance().getResources().getTextureRegion("game-unbuild-crane-up");

        // Fires on every completion of a track entry, so the looping working animation posts the
        // sound once per loop.
        craftingAnim.addListener(new AnimationState.AnimationStateAdapter(){
            @Override
            public void complete (AnimationState.TrackEntry entry) {
                super.complete(entry);
                GameApp.getInstance().getAudioManager().postEvent(craftingSound, 4139779577L);
            }
        });

        GameApp.getInstance().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.OUTSIDE);
    }

    @Override
    public void render (Batch batch) {
        super.render(batch);
        float y = 0;
        if (controller.isInRepairMode()) {
            // stack the crane parts upwards, then put the crane top on the last one
            for (int i = 0; i < 8; i++) {
                // After the loop, y holds the base of the last part, getY() - 5 + 7 * part height;
                // the crane top below reuses it, so changing the part count also moves the top.
                y = getY() - 5f + unbuildCranePartRegion.getRegionHeight() * i;
                batch.draw(unbuildCranePartRegion, getX() + getWidth2() / 2f - unbuildBuildingRegion.getRegionWidth() / 2 + 400f, y);
            }

            batch.draw(unbuildCraneUpRegion, getX() + getWidth2() / 2f - unbuildBuildingRegion.getRegionWidth() / 2 + 197f, y - 20);

            // All three sprites are measured from the left edge of the unbuilt building centred in
            // the view, getX() + getWidth2() / 2 - regionWidth / 2; the crane parts sit 400 units
            // right of that edge and the crane top 197 units.
            batch.draw(unbuildBuildingRegion, getX() + getWidth2() / 2f - unbuildBuildingRegion.getRegionWidth() / 2, getY() - 5f);
        } else {
            // Decays the bounce by frame time: with a delta of 0.016 s it drops by 12.8 per frame,
            // and the clamp below keeps the last step from leaving it negative.
            if (shakeOffset > 0f) {
                shakeOffset -= Gdx.graphics.getDeltaTime() * 800;
            }

            if (shakeOffset < 0) shakeOffset = 0;
            craftingAnim.position.x = getX() + getWidth2() / 2f;
            craftingAnim.position.y = getY() + shakeOffset;
            craftingAnim.update(Gdx.graphics.getDeltaTime());
            craftingAnim.draw(batch, 1f);
        }
        float cameraX = getX() + getWidth2() / 2f;
        float cameraY = getOffsetY();
        GameApp.getInstance().getAudioManager().setPosition(craftingSound, cameraX, cameraY, 0);
    }

    /**
     * Always releases the current boost particle first, so at most one idle boost effect is
     * tracked. With false it also fires the one-shot boost burst before spawning the idle effect.
     * With true it spawns only the idle effect and, half a second later, moves it to the view's
     * position at that moment. Both branches set dynamic value 0 to 2 and value 1 to the green
     * palette colour.
     */
    public void setBoostActive (boolean isActivate) {
        stopBoostEffect();
        if (!isActivate) {
            GameApp.getInstance().getEffectsManager().spawnParticle("vfx-game-building-boost", UiEffectsManager.RenderLayer.FRONT, getX() + getWidth2() / 2f, getY() + 170);
            boostEffect = GameApp.getInstance().getEffectsManager().spawnParticle("particle-game-building-boost-idle", UiEffectsManager.RenderLayer.FRONT, getX() + getWidth2() / 2f, getY() + 170);
            boostEffect.getScope().setDynamicValue(0, 2);
            boostEffect.getScope().setDynamicValue(1, ColorPalette.GREEN.getColor());
        } else {
            boostEffect = GameApp.getInstance().getEffectsManager().spawnParticle("particle-game-building-boost-idle", UiEffectsManager.RenderLayer.FRONT, getX() + getWidth2() / 2f, getY() + 170);
            boostEffect.getScope().setDynamicValue(0, 2);
            boostEffect.getScope().setDynamicValue(1, ColorPalette.GREEN.getColor());

            // The task checks for null because stopBoostEffect may clear the field before the half
            // second has passed.
            Timer.instance().scheduleTask(new Timer.Task() {
                @Override
                public void run () {
                    if (boostEffect != null) {
                        boostEffect.setPosition(getX() + getWidth2() / 2f, getY() + 170);
                    }
                }
            }, 0.5f);
        }
    }

    /**
     * Starts the bounce at 100 units at once; 0.07 s later it asks for the restore effect 50 units
     * below the building's base, passing 5 as the last argument, and resets the screen shake.
     */
    public void playRestoreEffect () {
        shakeOffset = 100f;
        Timer.schedule(new Timer.Task() {
            @Override
            public void run () {
                GameApp.getInstance().getEffectsManager().playEffectDelayed("vfx-game-building-restore", UiEffectsManager.RenderLayer.FRONT, getX() + getWidth2() / 2f, getY() - 50 , 5f);
                GameApp.getInstance().getEffectsManager().resetShake();
            }
        }, 0.07f);
    }

    /**
     * Hands the effect back to the effects manager and clears the field, so a second call does
     * nothing.
     */
    public void stopBoostEffect () {
        if (boostEffect != null) {
            GameApp.getInstance().getEffectsManager().onParticleFinished("particle-game-building-boost-idle", boostEffect, UiEffectsManager.RenderLayer.FRONT);
            boostEffect = null;
        }
    }

    @Override
    public void onTap (float x, float y) {
        controller.clicked();
    }

    @Override
    public Rectangle getBounds () {
        // The tap area starts 500 units below the view's y and is getHeight2() + 400 tall, so its
        // top lies 100 units below the view's top; for the 500-high view set in the constructor it
        // spans y - 500 to y + 400.
        return new Rectangle(getX(), getY() - 500f, getWidth2(), getHeight2() + 500f - 100f);
    }
}
