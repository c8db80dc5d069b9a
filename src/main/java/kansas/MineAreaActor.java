/*
 * View for a mine-area building. While the controller reports the mine as unbuilt, it draws a
 * static building texture beside a stack of crane pieces. Once built, it plays a layered animation
 * and, in mining state, also draws the mine shaft below. It registers as clickable in both the
 * outside and underground location modes, chooses its tap bounds by the current mode and forwards
 * taps to the controller. It owns a positional sound object that follows the animation each frame.
 * It also spawns a boost particle effect and can hand it back for finishing.
 */
package kansas;

import building.view.BuildingView;
import building.view.Interactable;
import building.view.RenderUtils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.audio.AkGameObject;
import com.dralevia.digdeep.lte.kansas.controllers.LTEMineAreaController;
import com.dralevia.digdeep.lte.kansas.controllers.LTEMiningBuildingController;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.managers.UiEffectsManager;
import com.dralevia.digdeep.utils.ParticleEffectController;
import com.talosvfx.talos.runtime.ParticleEffectInstance;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.Gdx;

import app.context.GameApp;
import app.reward.ColorPalette;

import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.AnimationState;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class MineAreaActor extends BuildingView<LTEMineAreaController> implements Interactable {

    protected ParticleEffectController buildingAnimation;

    private TextureRegion mineTexture;

    private MineShaftRenderer mineRenderer;

    private final TextureRegion buildingTexture;
    private final TextureRegion craneTexture;
    private final TextureRegion craneUpTexture;

    protected AkGameObject mineSound;

    protected MiningState state;

    private ParticleEffectInstance boostEffect;

    public MineAreaActor(LTEMineAreaController controller) {
        super(controller);

        setWidth(550);
        setHeight(450);

        // Starts in BASE state, so the mine shaft is not drawn until setMiningMode is called.
        setBaseMode();

        mineSound = new AkGameObject("mine carousel");
        // Registered with the audio manager so that the later postEvent and setPosition calls can
        // target this object.
        GameApp.getInstance().getAudioManager().registerAKGameObject(mineSound);

        buildingTexture = GameApp.getInstance().getResources().getTextureRegion("game-unbuild-building");
        craneTexture = GameApp.getInstance().getResources().getTextureRegion("game-unbuild-crane-part");
        craneUpTexture = GameApp.getInstance().getResources().getTextureRegion("game-unbuild-crane-up");

        buildingAnimation = new ParticleEffectController("lte-mine-building");
        // Track 0 loops the mine's configured upground animation and track 1 loops the idle
        // animation. playTornado replaces only track 1.
        buildingAnimation.setAnimation(controller.getMineConfigData().getUpgroundAnimation(), true, 0);
        buildingAnimation.setAnimation("game-lte-mine-building-idle", true, 1);

        buildingAnimation.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                super.event(entry, event);
                // A "drop" event in the animation posts a sound event on the mine's sound object.
                if (event.getData().getName().equals("drop")) {
                    GameApp.getInstance().getAudioManager().postEvent(mineSound, 2039790920L);
                }
            }

            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                // The tornado animation is played without looping, so this completion callback
                // fires. When it does, the game renderer is told that this actor's animation has
                // finished.
                if (entry.getAnimation().getName().equals("game-lte-mine-building-tornado")) {
                    GameApp.getInstance().getGameScreen().getGameRenderer().onBuildingAnimationComplete(MineAreaActor.this);
                }
            }
        });

        mineTexture = GameApp.getInstance().getResources().getTextureRegion(controller.getMineConfigData().getUnderGroundRegion());

        // The shaft renderer is parented to this actor and is drawn only from render while the
        // mine is built and in MINING state.
        mineRenderer = new MineShaftRenderer(controller, getWidth2(), getHeight2());
        mineRenderer.setParent(this);

        GameApp.getInstance().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.LTE_OUTSIDE);
        GameApp.getInstance().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.LTE_UNDERGROUND);
    }

    public void showBoost(boolean idle) {
        // A non-idle boost spawns both a one-shot burst and the idle effect. An idle boost spawns
        // only the idle effect.
        if (!idle) {
            GameApp.getInstance().getEffectsManager().spawnParticle("vfx-game-building-boost", UiEffectsManager
                    .RenderLayer.LTE_FRONT, getX() + getWidth2() / 2f, getY() + 170);

            boostEffect = GameApp.getInstance().getEffectsManager().spawnParticle("particle-game-building-boost-idle",
                    UiEffectsManager.RenderLayer.LTE_FRONT, getX() + getWidth2() / 2f, getY() + 170);

            // Both branches set the idle effect's dynamic values 0 and 1 to the same settings,
            // with value 1 being the subclass-overridable boost colour.
            boostEffect.getScope().setDynamicValue(0, 0.5f);
            boostEffect.getScope().setDynamicValue(1, getBoostColor());

        } else {
            boostEffect = GameApp.getInstance().getEffectsManager().spawnParticle("particle-game-building-boost-idle",
                    UiEffectsManager.RenderLayer.LTE_FRONT, getX() + getWidth2() / 2f, getY() + 170);
            boostEffect.getScope().setDynamicValue(0, 0.5f);
            boostEffect.getScope().setDynamicValue(1, getBoostColor());

            // After 0.5 seconds, the idle effect is moved to the actor's position as it is at that
            // moment, recomputed from getX and getY when the task runs.
            Timer.instance().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    if (boostEffect != null) {
                        boostEffect.setPosition(getX() + getWidth2() / 2f, getY() + 170);
                    }
                }
            }, 0.5f);
        }
    }

    public void hideBoost() {
        if (boostEffect != null) {
            // Hands the current boost effect to the effects manager under the same particle name
            // and layer it was spawned with.
            GameApp.getInstance().getEffectsManager().onParticleFinished("particle-game-building-boost-idle", boostEffect, UiEffectsManager.RenderLayer.LTE_FRONT);
        }
    }

    @Override
    public Rectangle getBounds() {
        // In outside mode, the bounds keep the same top but extend 500 units further down. In
        // underground mode, they match the actor. In any other mode, an empty rectangle at the
        // origin is returned.
        if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_OUTSIDE) {
            return new Rectangle(getX(), getY() - 500, getWidth2(), getHeight2() + 500);
        } else if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_UNDERGROUND) {
            return new Rectangle(getX(), getY(), getWidth2(), getHeight2());
        }

        return new Rectangle(0, 0, 0, 0);
    }

    @Override
    public void render(Batch batch) {
        super.render(batch);
        if (controller.isBuild()) {
            renderBuilding(batch);
            if (state == MiningState.MINING) {
                mineRenderer.render(batch);
            }
        } else {
            // Stacks five crane pieces upward from 5 units below the actor, one region height
            // apart. For example, a height of 60 places them at y-5, y+55 and so on up to y+235.
            for (int i = 0; i < 5; i++) {
                float craneY = getY() - 5 + craneTexture.getRegionHeight() * i;
                // The crane column is placed 400 units right of the unbuilt building's left edge,
                // and that building is centred on the actor.
                batch.draw(craneTexture, getX() + getWidth2() / 2f - buildingTexture.getRegionWidth() / 2 + 400, craneY);
            }

            batch.draw(buildingTexture, getX() + getWidth2() / 2f - buildingTexture.getRegionWidth() / 2, getY() - 5);
        }
    }

    public void playTornado () {
        // With looping off, the complete listener set up in the constructor fires once the tornado
        // finishes.
        buildingAnimation.setAnimation("game-lte-mine-building-tornado", false, 1);

        // one of two tornado sound events, picked at random
        if (MathUtils.randomBoolean()) {
            GameApp.getInstance().getAudioManager().postEvent(mineSound, 2280233566L);
        } else {
            GameApp.getInstance().getAudioManager().postEvent(mineSound, 2280233565L);
        }
    }

    public void renderBuilding(Batch batch) {

        // Anchors the animation at the actor's horizontal centre, 5 units below its y. This
        // matches the offset used for the unbuilt texture.
        buildingAnimation.position.x = getX() + getWidth2() / 2f;
        buildingAnimation.position.y = getY() - 5;

        // The animation is advanced by the frame delta only here, so it progresses only while
        // renderBuilding is being called.
        buildingAnimation.update(Gdx.graphics.getDeltaTime());
        buildingAnimation.draw(batch, 1f);

        // Keeps the positional sound at the animation's anchor point every frame.
        GameApp.getInstance().getAudioManager().setPosition(mineSound, buildingAnimation.position.x, buildingAnimation.position.y, 0);
    }

    public void setBaseMode() {
        state = MiningState.BASE;
    }

    public void setMiningMode() {
        state = MiningState.MINING;
    }

    @Override
    public void onTap(float x, float y) {
        controller.clicked();
    }

    @Override
    public int getRenderLayer() {
        return RenderUtils.defaultRenderLayer(this);
    }

    public void addMiningBuilding(LTEMiningBuildingController miningBuildingController) {
        mineRenderer.addBuilding(miningBuildingController);
    }

    /**
     * Protected so that subclasses can supply a different boost colour; this class returns green.
     */
    protected Color getBoostColor () {
        return ColorPalette.GREEN.getColor();
    }

    public MineShaftRenderer getMineRenderer() {
        return mineRenderer;
    }

    protected enum MiningState {
        BASE, MINING
    }
}
