/*
 * Draws an animated building on the outside map and makes it tappable. The constructor starts a
 * five-track looping animation and links three of its named events to sounds on a per-building
 * audio object. It then sizes the view to the animation and registers it for taps in OUTSIDE mode.
 * Each render draws the base view, decays a vertical shake offset, advances and draws the
 * animation, and moves the sound source with it. setBoosted and removeBoostEffect share the single
 * boostEffect field, so at most one idle boost effect is held here.
 */
package building.view;

import app.context.GameApp;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.audio.AkGameObject;
import com.dralevia.digdeep.controllers.MakeryBuildingController;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.managers.UiEffectsManager;
import com.dralevia.digdeep.utils.ParticleEffectController;
import com.talosvfx.talos.runtime.ParticleEffectInstance;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.AnimationState;

public class MakeryBuilding extends BuildingView<MakeryBuildingController> implements Interactable {

    private ParticleEffectInstance boostEffect;
    /**
     * Vertical lift added to the drawn position; render pulls it back toward 0 and never leaves it
     * negative.
     */
    private float shakeOffset = 0f;
    private ParticleEffectController animation;
    private final AkGameObject sound;

    public MakeryBuilding (MakeryBuildingController controller) {
        super(controller);
        // The sound object is registered with the audio manager before any animation event below
        // can post on it.
        sound = new AkGameObject("makery");
        GameApp.getInstance().getAudioManager().registerAKGameObject(sound);
        animation = new ParticleEffectController("makery");
        // Each part loops on its own track, 0 to 4, so all five play together.
        animation.setAnimation("makery-building", true, 0);
        animation.setAnimation("makery-crane", true, 1);
        animation.setAnimation("makery-hummer", true, 2);
        animation.setAnimation("makery-smoke", true, 3);
        animation.setAnimation("makery-welding", true, 4);
        // Animation events are matched by name; any name other than the three below posts nothing.
        animation.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry trackEntry, Event animationEvent) {
                super.event(trackEntry, animationEvent);

                if (animationEvent.getData().getName().equals("hammer")) {
                    GameApp.getInstance().getAudioManager().postEvent(sound, 1546516639l);
                } else if (animationEvent.getData().getName().equals("welding-start")) {
                    GameApp.getInstance().getAudioManager().postEvent(sound,1239878304l);
                } else if (animationEvent.getData().getName().equals("welding-end")) {
                    GameApp.getInstance().getAudioManager().postEvent(sound,1820164475l);
                }
            }
        });
        // The view size comes from the loaded animation rather than from the controller.
        setWidth(animation.size.x);
        setHeight(animation.size.y);
        GameApp.getInstance().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.OUTSIDE);
    }

    @Override
    public void render (Batch batch) {
        super.render(batch);

        if(shakeOffset > 0) {
            // Decay is 800 units per second: at 60 fps an offset of 40 loses about 13.3 per frame,
            // and on the third frame the next check clamps the undershoot to 0.
            shakeOffset -= Gdx.graphics.getDeltaTime() * 800;
        }
        if(shakeOffset < 0) {
            shakeOffset = 0;
        }

        animation.position.x = getX();
        animation.position.y = getY() + shakeOffset;

        animation.update(Gdx.graphics.getDeltaTime());
        animation.draw(batch, 1.0f);
        // The audio source follows the drawn position, shake included.
        GameApp.getInstance().getAudioManager().setPosition(sound, animation.position.x, animation.position.y, 0);
    }

    public void setBoosted (boolean boosted) {
        // Removing first keeps only one idle effect alive; the old one is handed back to the
        // effects manager.
        removeBoostEffect();
        if(!boosted) {
            // With boosted false, a one-off boost burst is spawned as well as the idle loop, both
            // centred on the view and 170 units above its base.
            GameApp.getInstance().getEffectsManager().spawnParticle("vfx-game-building-boost", UiEffectsManager.RenderLayer.FRONT, getX() + getWidth2() / 2, getY() + 170);
            boostEffect = GameApp.getInstance().getEffectsManager().spawnParticle("particle-game-building-boost-idle", UiEffectsManager.RenderLayer.FRONT, getX() + getWidth2() / 2, getY() + 170);
            // Dynamic slots 0 and 1 get 2 and orange here; MineBuilding fills the same slots with
            // 0.5 and its own boost colour.
            boostEffect.getScope().setDynamicValue(0, 2f);
            boostEffect.getScope().setDynamicValue(1, Color.ORANGE);
        } else {
            boostEffect = GameApp.getInstance().getEffectsManager().spawnParticle("particle-game-building-boost-idle", UiEffectsManager.RenderLayer.FRONT, getX() + getWidth2() / 2, getY() + 170);
            boostEffect.getScope().setDynamicValue(0, 2f);
            boostEffect.getScope().setDynamicValue(1, Color.ORANGE);

            // After half a second the idle effect is moved to the view's current position; the
            // task reads the field when it runs, so it moves whichever effect is held then, or
            // nothing if it was removed.
            Timer.instance().scheduleTask(new Timer.Task() {
                @Override
                public void run () {
                    if(boostEffect != null) {
                        boostEffect.setPosition(getX() + getWidth2() / 2, getY() + 170);
                    }
                }
            }, 0.5f);
        }
    }

    public void removeBoostEffect () {
        if(boostEffect != null) {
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
        // The hit area reaches 500 below the view and stops 100 short of its top: with y 0 and
        // height 400 it spans -500 to 300.
        return new Rectangle(getX(), getY() - 500, getWidth2(), getHeight2() + 500 - 100);
    }

    @Override
    public int getRenderLayer () {
        // Returns the layer shared through RenderUtils, which is 0 for every interactable.
        return RenderUtils.defaultRenderLayer(this);
    }
}
