/*
 * Renders a clickable crafting building whose look depends on the controller's repair mode: either
 * a static dismantled building with a stacked crane, or a looping working animation that can slide
 * down into place after playRestore. It keeps a spatial sound object at the building each frame
 * and manages one idle boost particle effect through UiEffectsManager. Clicks go to the
 * controller. The boostEffect field is shared by setBoostActive, stopBoost and a delayed timer
 * task, so each new boost replaces the last only after stopBoost hands the old one back.
 */
package app.mine;

import app.game.GameScreen;
import app.ui.NamedColor;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.audio.AudioGameObject;
import com.dralevia.digdeep.controllers.CraftingBuildingController;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.managers.UiEffectsManager;
import com.dralevia.digdeep.utils.ParticleEffectController;
import com.talosvfx.talos.runtime.ParticleEffectInstance;
import animation.AnimationState;
import render.GameBatch;
import render.GameRegion;
import geometry.Bounds;
import runtime.AppHolder;

public class CraftingBuilding extends ControllerRenderer<CraftingBuildingController> implements Clickable {
    private ParticleEffectInstance boostEffect;
    /**
     * Vertical offset added to the working animation; playRestore sets it to 100 and render lowers
     * it back to 0.
     */
    private float restoreShift = 0f;

    /**
     * Registered with the audio system in the constructor and repositioned in every render call.
     */
    protected final AudioGameObject sound = new AudioGameObject("crafting building");

    private ParticleEffectController animation;
    private final GameRegion unbuildCraneUpRegion;
    private final GameRegion unbuildBuildingRegion;
    private final GameRegion unbuildCranePartRegion;

    public CraftingBuilding(CraftingBuildingController controller) {
        super(controller);

        GameScreen.getContext().getAudio().registerAKGameObject(sound);

        animation = new ParticleEffectController("crafting");
        animation.start("working", true, 0);

        setWidth(1100);
        setHeight(500);

        unbuildBuildingRegion = GameScreen.getContext().getAtlas().findRegion("game-unbuild-building");
        unbuildCranePartRegion = GameScreen.getContext().getAtlas().findRegion("game-unbuild-crane-part");
        unbuildCraneUpRegion = GameScreen.getContext().getAtlas().findRegion("game-unbuild-crane-up");

        animation.addListener(new AnimationState.AnimationListenerAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);

                // Posts a fixed audio event on the building's sound object each time a loop of the
                // working animation completes.
                GameScreen.getContext().getAudio().postEvent(sound, 4139779577L);
            }
        });

        // Clicks are taken only in the OUTSIDE location mode.
        GameScreen.getContext().getInputManager().registerClickable(this, NavigationManager.LocationMode.OUTSIDE);
    }

    @Override
    public void render(GameBatch batch) {
        super.render(batch);

        if(controller.isInRepairMode()) {
            float y = 0;
            int cranePartsCount = 8;
            // Stacks eight crane segments upward from just below the base. After the loop, y holds
            // the top segment's position; with a segment height of 50 it ends at getY() + 345.
            for (int i = 0; i < cranePartsCount; i++) {
                y = getY() - 5 + unbuildCranePartRegion.getHeight() * i;
                // The x term centers the building region on the actor, then moves 400 to its
                // right, so crane and building share one anchor.
                batch.drawRegion(unbuildCranePartRegion, getX() + getWidth2() / 2 - unbuildBuildingRegion.getWidth() / 2 + 400, y);
            }
            // The crane head sits 20 below the top segment, reusing the y left by the loop.
            batch.drawRegion(unbuildCraneUpRegion, getX() + getWidth2() / 2 - unbuildBuildingRegion.getWidth() / 2 + 197, y - 20);
            batch.drawRegion(unbuildBuildingRegion, getX() + getWidth2() / 2 - unbuildBuildingRegion.getWidth() / 2, getY() - 5);
        }else {
            if(restoreShift > 0){
                // Shrinks at 800 units per second, so the starting shift of 100 is gone in 0.125
                // s; at a 0.016 s frame it drops 12.8 per frame. It only decays while the building
                // is not in repair mode.
                restoreShift -= AppHolder.time.getDelta() * 800;
            }
            // Clamps the overshoot of the last step so the animation never ends up below its
            // resting place.
            if(restoreShift < 0){
                restoreShift = 0;
            }

            animation.bounds.x = getX() + getWidth2() / 2;
            animation.bounds.y = getY() + restoreShift;
            animation.update(AppHolder.time.getDelta());
            animation.draw(batch, 1f);
        }

        float x = getX() + getWidth2() / 2;
        // The sound follows the building's horizontal center, while its vertical position comes
        // from getOffsetY.
        GameScreen.getContext().getAudio().setPosition(sound, x, getOffsetY(), 0);
    }

    public void setBoostActive(boolean active) {
        // Any current effect is handed back first, so at most one idle boost instance is held.
        stopBoost();
        // With active false, the vfx-game-building-boost effect plays and the idle particle starts
        // as well. With active true, only the idle particle starts, and its position is updated
        // after a delay.
        if (!active) {
            UiEffectsManager uiEffects = GameScreen.getContext().getUiEffects();
            uiEffects.playEffect("vfx-game-building-boost", UiEffectsManager.RenderLayer.FRONT, getX() + getWidth2() / 2f, getY() + 170f);
            boostEffect = GameScreen.getContext().getUiEffects().playEffect("particle-game-building-boost-idle", UiEffectsManager.RenderLayer.FRONT, getX() + getWidth2() / 2, getY() + 170f);

            boostEffect.getScope().setDynamicValue(0, 2);

            boostEffect.getScope().setDynamicValue(1, NamedColor.GREEN.getColor());
        } else {
            boostEffect = GameScreen.getContext().getUiEffects().playEffect("particle-game-building-boost-idle", UiEffectsManager.RenderLayer.FRONT, getX() + getWidth2() / 2, getY() + 170f);

            boostEffect.getScope().setDynamicValue(0, 2);

            boostEffect.getScope().setDynamicValue(1, NamedColor.GREEN.getColor());

            // Half a second later the task moves the effect to the building's current center, 170
            // above its base. It reads the field when it runs, so an effect cleared by stopBoost
            // is skipped and a newer one is moved instead.
            Timer.instance().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                   if (boostEffect != null) boostEffect.setPosition(getX() + getWidth2() / 2, getY() + 170f);
                }
            }, 0.5f);

        }
    }

    public void playRestore() {
        // Starts the working animation 100 above its base; render slides it down.
        restoreShift = 100;
        // After 0.07 s, starts the restore effect 50 below the building with the 5f argument to
        // playEffectDelayed, then pauses world effects.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                GameScreen.getContext().getUiEffects().playEffectDelayed("vfx-game-building-restore", UiEffectsManager.RenderLayer.FRONT, getX() + getWidth2() / 2, getY() - 50f, 5f);
                GameScreen.getContext().getUiEffects().pauseWorldEffects();
            }
        }, 0.07f);
    }

    /**
     * Clears boostEffect, so a later call does not hand the same instance over again.
     */
    public void stopBoost() {
        if(boostEffect != null) {
            // Hands the instance back under the same effect name and layer it was played with.
            GameScreen.getContext().getUiEffects().onEffectFinished("particle-game-building-boost-idle", boostEffect, UiEffectsManager.RenderLayer.FRONT);
            boostEffect = null;
        }
    }

    @Override
    public Bounds getBounds() {
        // Extends the hit area 500 below the actor and trims 100 off the top: for y 1000 and
        // height 500 it covers 500 to 1400.
        return new Bounds(getX(), getY() - 500f, getWidth2(), getHeight2() + 500f - 100);
    }

    @Override
    public void onClick(float x, float y) {
        controller.clicked();
    }
}
