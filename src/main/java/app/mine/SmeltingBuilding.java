/*
 * Draws a smelting building in one of two looks. In repair mode it draws a stack of unbuilt crane
 * and building images; otherwise it draws a looping smelting animation that can shake. It keeps
 * the handle of the idle boost particles so stopBoostParticles can finish them before new ones
 * start. It also keeps the smelting sound at the building's horizontal center and forwards outside
 * clicks to the controller.
 */
package app.mine;

import animation.AnimationEvent;
import animation.AnimationState;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.audio.AudioGameObject;
import com.dralevia.digdeep.controllers.SmeltingBuildingController;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.managers.UiEffectsManager;
import com.dralevia.digdeep.utils.ParticleEffectController;
import com.talosvfx.talos.runtime.ParticleEffectInstance;
import core.AppHolder;
import app.game.GameScreen;
import geometry.Bounds;
import graphics.ColorConstants;
import render.Batch;
import render.TextureRegion;

public class SmeltingBuilding extends ControllerRenderer<SmeltingBuildingController> implements Clickable {
    private ParticleEffectInstance boostParticles;
    private float shake = 0f;
    protected final AudioGameObject smeltingSound;
    private ParticleEffectController smeltingAnimation;
    private final TextureRegion unbuildBuilding;
    private final TextureRegion unbuildCranePart;
    private final TextureRegion unbuildCraneUp;
    private final AnimationState.AnimationListenerAdapter smeltingListener;

    public SmeltingBuilding(SmeltingBuildingController controller) {
        super(controller);

        smeltingSound = new AudioGameObject("smelting building");
        GameScreen.getContext().getAudioController().registerAKGameObject(smeltingSound);

        // Two looping tracks run for the whole life of the renderer: idle on track 0 and vents on
        // track 1.
        smeltingAnimation = new ParticleEffectController("smelting");
        smeltingAnimation.start("idle", true, 0);
        smeltingAnimation.start("vents", true, 1);

        smeltingListener = new AnimationState.AnimationListenerAdapter() {
            @Override
            public void onEvent(AnimationState.TrackEntry entry, AnimationEvent event) {
                super.onEvent(entry, event);
                if (event.getData().getName().equals("vats-move-start")) {
                }
            }

            @Override
            public void onComplete(AnimationState.TrackEntry entry) {
                super.onComplete(entry);
                // A sound event is posted on each completion the animation reports.
                GameScreen.getContext().getAudioController().postEvent(smeltingSound, 4139779577L);
            }

            @Override
            public void onEnd(AnimationState.TrackEntry entry) {
                super.onEnd(entry);
            }
        };
        smeltingAnimation.addListener(smeltingListener);

        setWidth(smeltingAnimation.size.x);
        setHeight(smeltingAnimation.size.y);

        // The fixed 800 by 500 size replaces the animation size set just above.
        setWidth(800);
        setHeight(500);

        unbuildBuilding = GameScreen.getContext().getAssets().getRegion("game-unbuild-building");
        unbuildCranePart = GameScreen.getContext().getAssets().getRegion("game-unbuild-crane-part");
        unbuildCraneUp = GameScreen.getContext().getAssets().getRegion("game-unbuild-crane-up");


        GameScreen.getContext().getNavigationManager().registerClickable(this, NavigationManager.LocationMode.OUTSIDE);
    }

    @Override
    public void render(Batch batch) {
        super.render(batch);

        if (controller.isInRepairMode()) {
            float y = 0f;
            // Nine crane segments are stacked upward, starting 5 below getY. y keeps the last
            // segment's position, so with 40 unit segments it ends at getY() + 315, and the crane
            // top is drawn 20 below that.
            for (int i = 0; i < 9; i++) {
                y = getY() - 5 + unbuildCranePart.getHeight() * i;
                // The crane column sits 400 to the right of the left edge of the centered unbuilt
                // building image.
                batch.draw(unbuildCranePart, getX() + getWidth2()/2 - unbuildBuilding.getWidth()/2 + 400, y);
            }
            batch.draw(unbuildCraneUp, getX() + getWidth2()/2 - unbuildBuilding.getWidth()/2 + 197, y - 20);
            batch.draw(unbuildBuilding, getX() + getWidth2()/2 - unbuildBuilding.getWidth()/2, getY() - 5);
        } else {
            // Shake decays only outside repair mode, so a shake started during repair stays
            // pending until the mode ends.
            if (shake > 0) {
                shake -= AppHolder.graphics.getDeltaTime() * 800f;
            }
            if (shake < 0) {
                shake = 0f;
            }
            smeltingAnimation.bounds.x = getX() + getWidth2()/2;
            smeltingAnimation.bounds.y = getY() + shake;
            smeltingAnimation.update(AppHolder.graphics.getDeltaTime());
            smeltingAnimation.draw(batch, 1);
        }

        float x = getX() + getWidth2() / 2;
        // Only the x position follows the building; y and z stay at 0.
        GameScreen.getContext().getAudioController().setPosition(smeltingSound, x, 0, 0);
    }

    public void setBoostActive(boolean soft) {
        // Running idle particles are finished first, so the field holds at most one idle boost
        // effect.
        stopBoostParticles();
         // A soft start skips the one-shot boost burst and plays only the idle particles.
         if (!soft) {
            GameScreen.getContext().getEffectsManager().playEffect("vfx-game-building-boost", UiEffectsManager.RenderLayer.FRONT,
                    getX() + getWidth2() / 2, getY() + 170);
            boostParticles = GameScreen.getContext().getEffectsManager().playEffect("particle-game-building-boost-idle", UiEffectsManager.RenderLayer.FRONT,
                    getX() + getWidth2() / 2, getY() + 170);
            // Both paths set the same two dynamic values on the idle effect: 2 at index 0 and the
            // boost tint at index 1.
            boostParticles.getScope().setDynamicValue(0, 2f);
            boostParticles.getScope().setDynamicValue(1, ColorConstants.BOOST_TINT);
        } else {
            boostParticles = GameScreen.getContext().getEffectsManager().playEffect("particle-game-building-boost-idle", UiEffectsManager.RenderLayer.FRONT,
                    getX() + getWidth2() / 2, getY() + 170);
            boostParticles.getScope().setDynamicValue(0, 2f);
            boostParticles.getScope().setDynamicValue(1, ColorConstants.BOOST_TINT);

             // Half a second later the idle effect is moved to the building's position at that
             // time. The null check skips this if stopBoostParticles ran in between.
             Timer.instance().scheduleTask(new Timer.Task() {
                 @Override
                 public void run () {
                     if (boostParticles != null) {
                        boostParticles.setPosition(getX() + getWidth2() / 2, getY() + 170);
                     }
                 }
             }, 0.5f);
        }
    }

    public void shakeBuilding() {
        // A shake of 100 drains at 800 per second and comes to rest in 0.125 seconds. The restore
        // effect plays from a timer 0.07 seconds later.
        shake = 100f;
        Timer.schedule(new Timer.Task() {
            @Override
            public void run () {
                GameScreen.getContext().getEffectsManager().playEffectDelayed("vfx-game-building-restore", UiEffectsManager.RenderLayer.FRONT,
                        getX() + getWidth2() / 2, getY() - 50, 5);
                GameScreen.getContext().getEffectsManager().pauseWorldEffects();
            }
        }, 0.07f);

    }

    public void stopBoostParticles() {
        if (boostParticles != null) {
            // The field is cleared afterwards, so a later call does nothing.
            GameScreen.getContext().getEffectsManager().onEffectFinished("particle-game-building-boost-idle", boostParticles, UiEffectsManager.RenderLayer.FRONT);
            boostParticles = null;
        }
    }

    @Override
    public Bounds getBounds() {
        // The click area reaches 500 below getY, and its height is the building height plus 400.
        // With a height of 500 it spans from getY() - 500 to getY() + 400.
        return new Bounds(getX(), getY() - 500, getWidth2(), getHeight2() + 500 - 100);
    }

    @Override
    public void onClick(float screenX, float screenY) {
        controller.clicked();
    }
}
