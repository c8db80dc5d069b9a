/*
 * Shows the smelting building either as its Spine animation or, while unbuilding is set, as a
 * static building texture beside a stacked crane column. The animation loops a flag, an idle and
 * vents on tracks 0 to 2, and its listener posts a global sound on neon events. The controller
 * drives the state through setUnbuilding, playTornado and setBoostActive. The single boostEffect
 * field holds the looping boost particle so that stopBoostEffect can release it. Taps are
 * forwarded to the controller over a hit area that reaches well below the drawn building.
 */
package kansas;

import building.view.BuildingView;
import building.view.Interactable;
import building.view.RenderUtils;

import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.audio.AkGameObject;
import com.dralevia.digdeep.lte.kansas.controllers.LTERecipeBuildingController;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.managers.UiEffectsManager;
import com.dralevia.digdeep.utils.ParticleEffectController;
import com.talosvfx.talos.runtime.ParticleEffectInstance;

import com.badlogic.gdx.math.Rectangle;

import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.AnimationState;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import app.context.GameApp;

public class RecipeBuildingView extends BuildingView<LTERecipeBuildingController> implements Interactable {

    private final TextureRegion buildingRegion;
    private final TextureRegion cranePartRegion;
    private final TextureRegion craneRegion;
    private final ParticleEffectController smeltingAnimation;
    private final AkGameObject smeltingSound = new AkGameObject("kansas recipe building");

    /**
     * While true, render draws the static textures and neither updates nor draws the animation, so
     * the animation stays paused.
     */
    private boolean unbuilding;

    /**
     * The looping boost particle currently shown, or null when there is none.
     */
    private ParticleEffectInstance boostEffect;

    public RecipeBuildingView(LTERecipeBuildingController controller) {
        super(controller);

        GameApp.getInstance().getAudioManager().registerAKGameObject(smeltingSound);

        this.buildingRegion = GameApp.getInstance().getResources().getTextureRegion("game-unbuild-building");
        this.cranePartRegion = GameApp.getInstance().getResources().getTextureRegion("game-unbuild-crane-part");
        this.craneRegion = GameApp.getInstance().getResources().getTextureRegion("game-unbuild-crane-up");


        this.smeltingAnimation = new ParticleEffectController("lte-smelting");
        this.smeltingAnimation.setAnimation("game-lte-smelting-flag", true, 0);
        this.smeltingAnimation.setAnimation("game-lte-smelting-idle", true, 1);
        this.smeltingAnimation.setAnimation("game-lte-smelting-vents", true, 2);

        this.smeltingAnimation.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                super.event(entry, event);

                if(event.getData().getName().equals("neon-on")) {
                    GameApp.getInstance().getAudioManager().postGlobalEvent(283736530L);
                } else if(event.getData().getName().equals("neon-off")) {
                    GameApp.getInstance().getAudioManager().postGlobalEvent(283736530L);
                }
            }

            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
            }
        });

        setWidth(806);
        setHeight(650);

        GameApp.getInstance().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.LTE_OUTSIDE);
    }

    @Override
    public void render(Batch batch) {
        super.render(batch);

        if(unbuilding) {
            // Nine crane-part tiles are stacked upward from 5 units below the view's bottom, each
            // one region-height above the last, at an x 400 units right of the building texture's
            // left edge. The building is drawn after them, so it is on top wherever they overlap.
            for(int i = 0; i < 9; i++) {
                float offsetY = getY() - 5f + cranePartRegion.getRegionHeight() * i;
                batch.draw(cranePartRegion, getX() + getWidth2() / 2f - buildingRegion.getRegionWidth() / 2 + 400, offsetY);
            }
            batch.draw(buildingRegion, getX() + getWidth2() / 2f - buildingRegion.getRegionWidth() / 2, getY() - 5);
        } else {
            // As in the other outside buildings, the animation sits at the view's horizontal
            // middle, 5 units below its bottom, and the sound emitter is moved to match.
            smeltingAnimation.position.x = this.getX() + this.getWidth2()/2f;
            smeltingAnimation.position.y = this.getY() - 5;
            smeltingAnimation.update(Gdx.graphics.getDeltaTime());
            smeltingAnimation.draw(batch, 1);
            GameApp.getInstance().getAudioManager().setPosition(smeltingSound, smeltingAnimation.position.x, smeltingAnimation.position.y, 0);
        }
    }

    public void playTornado() {
        // Replaces the looping idle on track 1 with a one-shot tornado clip; setUnbuilding(false)
        // is where track 1 is set back to the looping idle.
        smeltingAnimation.setAnimation("game-lte-smelting-tornado", false, 1);

        GameApp.getInstance().getAudioManager().postEvent(smeltingSound, 3356837975L);
    }

    public void setBoostActive(boolean active) {
        // Any previous boost particle is released first, so at most one is tracked in the field at
        // a time.
        stopBoostEffect();
        if(!active) {
            // This branch also spawns a one-shot burst at the same point, 170 units above the
            // bottom, and does not keep it in a field.
            GameApp.getInstance().getEffectsManager().spawnParticle("vfx-game-building-boost", UiEffectsManager.RenderLayer.LTE_FRONT, getX() + getWidth2() / 2f, getY() + 170);

            boostEffect = GameApp.getInstance().getEffectsManager().spawnParticle("particle-game-building-boost-idle", UiEffectsManager.RenderLayer.LTE_FRONT, getX() + getWidth2() / 2f, getY() + 170);

            boostEffect.getScope().setDynamicValue(0, 2f);
            boostEffect.getScope().setDynamicValue(1, Color.ORANGE);
        } else {
            boostEffect = GameApp.getInstance().getEffectsManager().spawnParticle("particle-game-building-boost-idle", UiEffectsManager.RenderLayer.LTE_FRONT, getX() + getWidth2() / 2f, getY() + 170);

            boostEffect.getScope().setDynamicValue(0, 2f);
            boostEffect.getScope().setDynamicValue(1, Color.ORANGE);

            // Half a second later the tracked particle is moved to the view's current position;
            // the null check covers a stopBoostEffect call made within that half second.
            Timer.instance().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    if(boostEffect != null) {
                        boostEffect.setPosition(getX() + getWidth2() / 2f, getY() + 170);
                    }
                }
            }, 0.5f);
        }
    }

    public void setUnbuilding(boolean unbuilding) {
        this.unbuilding = unbuilding;
        // Leaving the unbuilt state restarts the looping idle on track 1, which also ends any
        // tornado clip still on that track.
        if(!unbuilding) {
            smeltingAnimation.setAnimation("game-lte-smelting-idle", true, 1);
        }
    }

    public void stopBoostEffect() {
        // boostEffect is cleared after removal, so a repeated call does nothing.
        if(boostEffect != null) {
            // The effects manager is told the idle particle has finished, using the same name and
            // layer that spawned it.
            GameApp.getInstance().getEffectsManager().onParticleFinished("particle-game-building-boost-idle", boostEffect, UiEffectsManager.RenderLayer.LTE_FRONT);
            boostEffect = null;
        }
    }

    @Override
    public void onTap(float x, float y) {
        controller.clicked();
    }

    @Override
    public Rectangle getBounds() {
        // The hit box starts 500 units below the view, and its top is 100 units under the view's
        // top: for y 1000 and height 650, the rectangle spans 500 to 1550.
        return new Rectangle(this.getX(), this.getY() - 500, getWidth2(), getHeight2() + 500 - 100);
    }

    @Override
    public int getRenderLayer() {
        return RenderUtils.defaultRenderLayer(this);
    }

}
