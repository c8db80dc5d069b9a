/*
 * Shows a mine area's building and, in mining mode, the mine area view drawn over it. The
 * constructor sizes the view and starts it in base mode. It then loads the underground texture
 * named by the controller's mine config and builds a MineAreaView of the same size, parented to
 * this view. It registers the view for taps in both OUTSIDE and UNDERGROUND modes, and getBounds
 * picks the hit area from the current location mode, so one object serves both. Boost effects
 * follow the makery building, but with a smaller first dynamic value and a colour subclasses can
 * override.
 */
package building.view;

import app.context.GameApp;
import app.reward.ColorPalette;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.audio.AkGameObject;
import com.dralevia.digdeep.controllers.MineAreaController;
import com.dralevia.digdeep.controllers.MiningBuildingController;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.managers.UiEffectsManager;
import com.dralevia.digdeep.utils.ParticleEffectController;
import com.talosvfx.talos.runtime.ParticleEffectInstance;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;

public class MineBuilding extends BuildingView<MineAreaController> implements Interactable {

    /**
     * BASE draws only the building; MINING also draws the miner view after renderExtras.
     */
    protected enum BuildingMode {
        BASE,
        MINING
    }

    protected BuildingMode mode;
    private final TextureRegion undergroundRegion;
    private ParticleEffectInstance boostEffect;
    protected ParticleEffectController animation;
    private MineAreaView miner;
    protected AkGameObject sound;

    public MineBuilding (MineAreaController controller, float width, float height) {
        super(controller);
        setWidth(width);
        setHeight(height);
        // The mode is set before the miner exists; render only reads it later.
        setBaseMode();
        undergroundRegion = GameApp.getInstance().getResources().getTextureRegion(controller.getMineConfigData().getUnderGroundRegion());
        // The miner is sized from the width and height set just above, so those calls must come
        // first.
        miner = new MineAreaView(controller, getWidth2(), getHeight2());
        miner.setParent(this);
        // Registered once per location mode; getBounds decides the area for whichever mode is
        // current.
        GameApp.getInstance().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.OUTSIDE);
        GameApp.getInstance().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.UNDERGROUND);
    }

    public void removeBoostEffect () {
        if(boostEffect != null) {
            GameApp.getInstance().getEffectsManager().onParticleFinished("particle-game-building-boost-idle", boostEffect, UiEffectsManager.RenderLayer.FRONT);
            boostEffect = null;
        }
    }

    @Override
    public Rectangle getBounds () {
        if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
            // Outside, the hit area extends 500 below the view: y 100 and height 300 give a span
            // from -400 to 400.
            return new Rectangle(getX(), getY() - 500, getWidth2(), getHeight2() + 500);
        } else if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {
            return new Rectangle(getX(), getY(), getWidth2(), getHeight2());
        }
        // Any other location mode yields an empty rectangle, so no tap lands on it.
        return new Rectangle(0, 0, 0, 0);
    }

    @Override
    public void render (Batch batch) {
        super.render(batch);

        // A subclass hook drawn between the base view and the miner; it is empty here.
        renderExtras(batch);

        if (mode == BuildingMode.MINING) {
            miner.render(batch);
        }
    }

    public void renderExtras(Batch batch) {

    }

    public void setBoosted (boolean boosted) {
        removeBoostEffect();
        // boosted false also spawns the one-off burst; both branches leave exactly one idle effect
        // held in boostEffect.
        if(!boosted) {
            GameApp.getInstance().getEffectsManager().spawnParticle("vfx-game-building-boost", UiEffectsManager.RenderLayer.FRONT, getX() + getWidth2() / 2, getY() + 170);
            boostEffect = GameApp.getInstance().getEffectsManager().spawnParticle("particle-game-building-boost-idle", UiEffectsManager.RenderLayer.FRONT, getX() + getWidth2() / 2, getY() + 170);
            // Slot 0 gets 0.5 here against 2 in the makery building; slot 1 takes the overridable
            // colour.
            boostEffect.getScope().setDynamicValue(0, 0.5f);
            boostEffect.getScope().setDynamicValue(1, getBoostColor());
        } else {
            boostEffect = GameApp.getInstance().getEffectsManager().spawnParticle("particle-game-building-boost-idle", UiEffectsManager.RenderLayer.FRONT, getX() + getWidth2() / 2, getY() + 170);
            boostEffect.getScope().setDynamicValue(0, 0.5f);
            boostEffect.getScope().setDynamicValue(1, getBoostColor());

            // After half a second the effect held at that moment, if any, is moved to the view's
            // current position.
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

    /**
     * Green by default; subclasses can override it to tint the idle boost effect.
     */
    protected Color getBoostColor() {
        return ColorPalette.GREEN.getColor();
    }

    public MineAreaView getMiner() {
        return miner;
    }

    public void setBaseMode() {
        mode = BuildingMode.BASE;
    }

    public void setMiningMode() {
        mode = BuildingMode.MINING;
    }

    @Override
    public void onTap (float x, float y) {
        controller.clicked();
    }

    @Override
    public int getRenderLayer () {
        return RenderUtils.defaultRenderLayer(this);
    }

    /**
     * Forwards a mining building controller to the miner view, which is drawn only in MINING mode.
     */
    public void setMiningController(MiningBuildingController mineAreaController) {
        miner.addBuilding(mineAreaController);
    }
}
