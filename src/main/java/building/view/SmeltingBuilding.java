/*
 * Smelting building view with two render modes, chosen each frame by controller.isInRepairMode().
 * Repair mode draws stacked crane and building sprites; otherwise the "smelting" animation (idle
 * and vents tracks) is drawn, lifted by a decaying shake offset. triggerRestore starts the shake
 * and schedules a restore effect, and setBoostActive and stopBoost manage the single boost
 * particle held in boostEffect. The sound is placed at the view's horizontal centre every frame,
 * and a tap is passed to controller.clicked().
 */
package building.view;

import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.AnimationState;
import app.context.GameApp;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.audio.AkGameObject;
import com.dralevia.digdeep.controllers.SmeltingBuildingController;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.managers.UiEffectsManager;
import com.dralevia.digdeep.utils.ParticleEffectController;
import com.talosvfx.talos.runtime.ParticleEffectInstance;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;

public class SmeltingBuilding extends BuildingView<SmeltingBuildingController> implements Interactable {

    /**
     * Handle to the idle boost particle; it is null when none is tracked, and stopBoost finishes
     * the effect and clears it.
     */
    private ParticleEffectInstance boostEffect;

    private ParticleEffectController animation;

    private final TextureRegion buildingPart;
    private final TextureRegion cranePart;
    private final TextureRegion craneUpPart;

    private final AnimationState.AnimationStateAdapter animationListener;

    /**
     * Upward offset added to the animation's y. triggerRestore sets it, and render reduces it back
     * to 0.
     */
    private float shakeOffset = 0f;
    protected final AkGameObject smeltingAudio = new AkGameObject("smelting building");

    public SmeltingBuilding(SmeltingBuildingController controller) {
        super(controller);

        GameApp.getInstance().getAudioManager().registerAKGameObject(smeltingAudio);

        animation = new ParticleEffectController("smelting");
        animation.setAnimation("idle", true, 0);
        animation.setAnimation("vents", true, 1);

        animationListener = new AnimationState.AnimationStateAdapter() {
            @Override
            public void start(AnimationState.TrackEntry entry) {
                super.start(entry);
            }

            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                super.event(entry, event);
                event.getData().getName().equals("vats-move-start");
            }

            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);

                // This runs whenever any track completes an entry, which includes each loop of the
                // looping idle and vents tracks.
                GameApp.getInstance().getAudioManager().postEvent(smeltingAudio, 4139779577L);

            }
        };
        animation.addListener(animationListener);

        setWidth(animation.size.x);
        setHeight(animation.size.y);

        // The animation's size is overwritten here, so the fixed 800 by 500 is the size the view
        // keeps.
        setWidth(800);
        setHeight(500);

        buildingPart = GameApp.getInstance().getResources().getTextureRegion("game-unbuild-building");
        cranePart = GameApp.getInstance().getResources().getTextureRegion("game-unbuild-crane-part");
        craneUpPart = GameApp.getInstance().getResources().getTextureRegion("game-unbuild-crane-up");

        GameApp.getInstance().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.OUTSIDE);
    }

    @Override
    public void render(Batch batch) {
        super.render(batch);

        // Crane parts and animation are exclusive per frame, and the shake only decays outside
        // repair mode.
        if (controller.isInRepairMode()) {
            //render unbuild stuff
            float startY = 0;
            // Nine crane segments stack upward, each raised by cranePart.getRegionHeight() times its index.
            // After the loop, startY holds the top segment's y, and the crane head is drawn 20
            // below it.
            for (int i = 0; i < 9; i++) {
                startY = getY() - 5 + cranePart.getRegionHeight() * i;
                batch.draw(cranePart, getX() + getWidth2() / 2 - buildingPart.getRegionWidth() / 2 + 400, startY);
            }
            batch.draw(craneUpPart, getX() + getWidth2() / 2 - buildingPart.getRegionWidth() / 2 + 197, startY - 20);
            batch.draw(buildingPart, getX() + getWidth2() / 2 - buildingPart.getRegionWidth() / 2, getY() - 5);
        } else {

            if (shakeOffset > 0) {
                // The offset drops by 800 per second. From 100 it reaches 0 in 0.125 s, about 8
                // frames at 60 fps, where each frame removes roughly 13.3.
                shakeOffset -= Gdx.graphics.getDeltaTime() * 800f;
            }

            if (shakeOffset < 0) {
                // The last step can overshoot below zero, for example 5 - 13.3 = -8.3, so the
                // offset is clamped to 0.
                shakeOffset = 0;
            }

            animation.position.x = getX() + getWidth2() / 2;
            animation.position.y = getY() + shakeOffset;

            animation.update(Gdx.graphics.getDeltaTime());
            animation.draw(batch, 1);
        }

        // The sound gets the view's horizontal centre and y = 0 in both modes.
        float position = getX() + getWidth2() / 2;
        GameApp.getInstance().getAudioManager().setPosition(smeltingAudio, position, 0, 0);
    }

    public void setBoostActive(boolean active) {
        // Any running boost is finished and cleared first, so the field never loses track of an
        // effect that is still running.
        stopBoost();
        if (!active) {

            // When active is false, a one-shot boost effect is spawned as well as the idle
            // particle. Both appear at the view's centre, 170 above its y.
            GameApp.getInstance().getEffectsManager().spawnParticle("vfx-game-building-boost", UiEffectsManager.RenderLayer.FRONT, getX() + getWidth2() / 2, getY() + 170);

            boostEffect = GameApp.getInstance().getEffectsManager().spawnParticle("particle-game-building-boost-idle", UiEffectsManager.RenderLayer.FRONT, getX() + getWidth2() / 2, getY() + 170);
            boostEffect.getScope().setDynamicValue(0, 2f);
            boostEffect.getScope().setDynamicValue(1, Color.ORANGE);
        } else {
            boostEffect = GameApp.getInstance().getEffectsManager().spawnParticle("particle-game-building-boost-idle", UiEffectsManager.RenderLayer.FRONT, getX() + getWidth2() / 2, getY() + 170);
            boostEffect.getScope().setDynamicValue(0, 2f);
            boostEffect.getScope().setDynamicValue(1, Color.ORANGE);

            // After 0.5 s the idle particle is moved to the view's current centre, so it catches
            // up once if the view moved meanwhile. The null check skips the move if stopBoost
            // cleared the particle before then.
            Timer.instance().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    if (boostEffect != null) {
                        boostEffect.setPosition(getX() + getWidth2() / 2, getY() + 170);
                    }
                }
            }, 0.5f);
        }
    }

    public void triggerRestore() {
        // This lifts the animation by 100, and render then brings it back down over about 0.125 s.
        shakeOffset = 100f;
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                    // The task runs 0.07 s after the shake starts; it plays the restore effect 50
                    // below the view and resets the effects manager's shake.
                    GameApp.getInstance().getEffectsManager().playEffectDelayed("vfx-game-building-restore", UiEffectsManager.RenderLayer.FRONT, getX() + getWidth2() / 2, getY() - 50, 5f);

                    GameApp.getInstance().getEffectsManager().resetShake();

            }
        }, 0.07f);
    }

    public void stopBoost() {
        // This does nothing if no boost is running. The reference is cleared after the effect
        // is finished.
        if (boostEffect != null) {
            GameApp.getInstance().getEffectsManager().onParticleFinished("particle-game-building-boost-idle", boostEffect, UiEffectsManager.RenderLayer.FRONT);
            boostEffect = null;
        }
    }

    @Override
    public void onTap(float x, float y) {
        controller.clicked();
    }

    @Override
    public Rectangle getBounds() {
        // The tap area reaches 500 below the view and stops 100 short of its top. For example,
        // with y = 1000 and height 500, it spans y 500 to 1400.
        return new Rectangle(getX(), getY() - 500, getWidth2(), getHeight2() + 500 - 100);
    }

    @Override
    public int getRenderLayer() {
        return RenderUtils.defaultRenderLayer(this);
    }
}
