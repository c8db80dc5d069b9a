/*
 * Renders a mine area through its controller renderer and passes clicks on to that controller. The
 * constructor sizes the actor and starts it in BASE state. It then builds a MineView child of the
 * same size and registers the actor with the click manager for both OUTSIDE and UNDERGROUND modes.
 * render draws the base renderer first, then the renderExtras hook, then the shaft view, which is
 * drawn only in MINING state. Boost particles go through the effects manager and sit at the bottom
 * centre of the actor, 170 units up.
 */
package app.mine;

import app.game.GameScreen;
import app.ui.NamedColor;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.audio.AudioGameObject;
import com.dralevia.digdeep.controllers.MineAreaController;
import com.dralevia.digdeep.controllers.MiningBuildingController;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.managers.UiEffectsManager;
import com.dralevia.digdeep.utils.ParticleEffectController;
import com.talosvfx.talos.runtime.ParticleEffectInstance;
import g2d.Batch;
import g2d.TextureRegion;
import graphics.ColorConstants;
import math.Rectangle;

public class MineAreaActor extends ControllerRenderer<MineAreaController> implements Clickable {

    /**
     * Set by setBaseState and setMiningState; render reads it to decide whether mineView is drawn.
     */
    protected MineState state;
    /**
     * Left unset here; SurfaceMineArea assigns both this and buildingAnimation.
     */
    protected AudioGameObject ambientSound;

    protected ParticleEffectController buildingAnimation;
    /**
     * Idle boost particle instance from the latest setBoostActive call; it stays null until that
     * method has run once.
     */
    private ParticleEffectInstance boostEffect;

    private TextureRegion undergroundRegion;

    private MineView mineView;

    public MineAreaActor(MineAreaController controller, float width, float height) {
        super(controller);
        setWidth(width);
        setHeight(height);

        // The state is set before mineView exists so that render has a defined mode from the first
        // frame.
        setBaseState();

        undergroundRegion = GameScreen.getContext().getResources().getRegion(controller.getMineConfigData().getUnderGroundRegion());

        // The view gets the actor's width and height, so the shaft tiles are exactly as wide as
        // the mine area.
        mineView = new MineView(controller, getWidth(), getHeight());
        mineView.setParent(this);

        // The actor is registered for both modes, so getBounds has to answer for whichever mode is
        // current.
        GameScreen.getContext().getClickManager().registerClickable(this, NavigationManager.LocationMode.OUTSIDE);
        GameScreen.getContext().getClickManager().registerClickable(this, NavigationManager.LocationMode.UNDERGROUND);
    }

    /**
     * Hands the current idle boost instance to the effects manager's onEffectFinished, under the
     * same effect name and FRONT layer it was played with. Nothing happens until setBoostActive
     * has created an instance.
     */
    public void playBoostIdleEffect () {
            if (boostEffect != null) {
                GameScreen.getContext().getEffectsManager().onEffectFinished("particle-game-building-boost-idle", boostEffect, UiEffectsManager.RenderLayer.FRONT);
            }
    }

    @Override
    public Rectangle getBounds() {
        // In OUTSIDE mode the hit area reaches 500 units below the actor. For example, y 100 and
        // height 450 give a rectangle starting at -400 with height 950. In any other mode the
        // method returns a zero-size rectangle at the origin.
        if (GameScreen.getContext().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
            return new Rectangle(getX(), getY() - 500, getWidth(), getHeight() + 500);
        } else if(GameScreen.getContext().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {
            return new Rectangle(getX(), getY(), getWidth(), getHeight());
        }
        return new Rectangle(0, 0, 0, 0);
    }

    @Override
    public void render(Batch batch) {
        super.render(batch);

        renderExtras(batch);

        // The shaft view is drawn after renderExtras, so it appears over the surface animation.
        if(state == MineState.MINING) {
            mineView.render(batch);
        }
    }

    /**
     * Empty hook; SurfaceMineArea overrides it to draw its building animation.
     */
    public void renderExtras(Batch batch) {

    }

    /**
     * Both branches start the looping idle particle at the same anchor and fill its two dynamic
     * slots. The false branch also plays the one-shot boost vfx at that point. The true branch
     * instead moves the idle particle to the actor's position again 0.5 seconds later.
     */
    public void setBoostActive(boolean boostActive) {
        if (!boostActive) {
            GameScreen.getContext().getEffectsManager().playEffect("vfx-game-building-boost", UiEffectsManager.RenderLayer.FRONT, getX() + getWidth() / 2f, getY() + 170);

            boostEffect = GameScreen.getContext().getEffectsManager().playEffect("particle-game-building-boost-idle", UiEffectsManager.RenderLayer.FRONT, getX() + getWidth() / 2f, getY() + 170);
            // Dynamic slot 0 receives 0.5 and slot 1 receives the colour from getBoostColor.
            boostEffect.getScope().setDynamicValue(0, 0.5F);
            boostEffect.getScope().setDynamicValue(1, getBoostColor());
        } else {
            boostEffect = GameScreen.getContext().getEffectsManager().playEffect("particle-game-building-boost-idle", UiEffectsManager.RenderLayer.FRONT, getX() + getWidth() / 2f, getY() + 170);
            boostEffect.getScope().setDynamicValue(0, 0.5F);
            boostEffect.getScope().setDynamicValue(1, getBoostColor());
            // The task reads getX and getY when it runs, so the effect follows the actor if it
            // moved during the half-second delay.
            Timer.instance().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                   if (boostEffect != null) {
                       boostEffect.setPosition(getX() + getWidth() / 2f, getY() + 170);
                   }
                }
            }, 0.5f);
        }

    }

    @Override
    public void onClick(float x, float y) {
        // The click coordinates are ignored; the controller decides what a click does.
        controller.clicked();
    }

    public void addBuilding(MiningBuildingController buildingActor) {
        mineView.addBuilding(buildingActor);
    }

    /**
     * Subclasses can override this to tint the boost particle; the default is green.
     */
    protected ColorConstants getBoostColor() {
        return NamedColor.GREEN.getColor();
    }

    public MineView getMineView() {
        return mineView;
    }

    public void setBaseState() {
        state = MineState.BASE;
    }

    public void setMiningState() {
        state = MineState.MINING;
    }

    protected enum MineState {
        BASE, MINING
    }
}
