/*
 * Common base for the tappable buildings. It registers itself with the interaction manager and
 * turns a tap into a BuildingClickedEvent plus a call on the controller. It also runs a timed
 * speed boost and tracks upgrade particle effects. render drives both timed parts each frame: it
 * counts down boostTimeLeft, calls resetSpeedBoost when the time runs out, and then prunes
 * finished particles. Subclasses override render, syncPosition and the boost methods and call
 * super, so this bookkeeping keeps running.
 */
package app.building;

import building.view.BuildingView;
import building.view.Interactable;
import building.view.RenderUtils;

import com.badlogic.gdx.utils.Array;
import com.dralevia.digdeep.events.BuildingClickedEvent;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.managers.UiEffectsManager;
import com.dralevia.digdeep.ui.controllers.TelroNorControllerUI;
import com.talosvfx.talos.runtime.ParticleEffectInstance;

import telronor.TelroNor;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.Gdx;

import app.context.GameApp;

public class BaseBuilding extends BuildingView<TelroNor> implements Interactable {

    /**
     * Seconds of boost remaining; toggleSpeedBoost sets it to 1.5, and render subtracts the frame
     * delta until it is at or below zero.
     */
    protected float boostTimeLeft;

    /**
     * True from the first toggleSpeedBoost until the next resetSpeedBoost; render resets only when
     * this is set, so a spent timer with no boost does nothing.
     */
    protected boolean boosted;

    private Vector2 particleOffset = new Vector2();

    private Array<ParticleEffectInstance> particles = new Array<>();

    public BaseBuilding (TelroNor building) {
        super(building);

        GameApp.getInstance().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.BASE_BUILDING);
        GameApp.getInstance().getInteractionManager().enableClickable(this);
    }

    @Override
    public void onTap(float x, float y) {
        // The event is fired before controller.onTap, so listeners see the click before the
        // controller reacts.
        BuildingClickedEvent buildingClickedEvent = EventManager.getInstance().obtainEvent(BuildingClickedEvent.class);
        buildingClickedEvent.setBuilding(controller);
        EventManager.getInstance().fireEvent(buildingClickedEvent);
        controller.onTap(x, y);
    }

    @Override
    public void render(com.badlogic.gdx.graphics.g2d.Batch batch) {
        super.render(batch);

        if(boostTimeLeft > 0f) {
            boostTimeLeft -= Gdx.graphics.getDeltaTime();
        }

        // Example: after a toggle to 1.5 at 60 frames per second, each frame removes about 0.0167,
        // so after about 90 frames the value is at or below zero and the boost resets. The value
        // is clamped to 0 because the last subtraction can overshoot.
        if(boostTimeLeft <= 0f && boosted) {
            boostTimeLeft = 0f;
            resetSpeedBoost();
        }

        // Walks backwards, so removeIndex never shifts an unchecked element into an index already
        // visited.
        for(int i = particles.size-1; i >= 0; i--) {
            if(particles.get(i).isComplete()) {
                particles.removeIndex(i);
            }
        }
        // too many active effects: advance the oldest ones faster
        if(particles.size > 3) {
            // Indexes 0 and 1 hold the oldest effects because spawnUpgradeEffect appends. Each
            // gets an extra fixed 0.2 step per frame, whatever the frame delta.
            particles.get(0).update(0.2f);
            particles.get(1).update(0.2f);
        }
    }

    public void spawnUpgradeEffect() {
        // The effect is placed at the building's centre, then 150 units higher.
        particleOffset.set(getX() + getWidth2()/2f, getY() + getHeight2()/2f);
        ParticleEffectInstance p = GameApp.getInstance().getEffectsManager().spawnParticle("vfx-game-floor-upgrade", UiEffectsManager.RenderLayer.FRONT, particleOffset.x, particleOffset.y + 150f);
        particles.add(p);
    }

    public void toggleSpeedBoost() {
        // Every call restarts the 1.5-second countdown, so repeated toggles extend the boost.
        boostTimeLeft = 1.5f;

        // The first toggle only marks the boost and the speed label. A toggle while already
        // boosted also locks the camera and disables exit by tap, which resetSpeedBoost undoes.
        if(!boosted) {
            boosted = true;
            ((TelroNorControllerUI)controller.getUi()).setSpeedLabelBoosted();
        } else {
            GameApp.getInstance().getCameraController().lockCamera();
            GameApp.getInstance().getBaseBuildingController().setExitByTapDisabled(true);
        }
    }

    /**
     * Called by render when the countdown ends. It undoes both branches of toggleSpeedBoost,
     * whether or not the camera was locked.
     */
    public void resetSpeedBoost() {
        boosted = false;
        ((TelroNorControllerUI)controller.getUi()).unsetSpeedLabelBoosted();
        GameApp.getInstance().getCameraController().unlockCamera();
        GameApp.getInstance().getBaseBuildingController().setExitByTapDisabled(false);
    }

    @Override
    public Rectangle getBounds () {
        // Builds a new Rectangle on every call, sized from getWidth2 and getHeight2.
        return new Rectangle(getX(), getY(), getWidth2(), getHeight2());
    }

    @Override
    public int getRenderLayer() {
        return RenderUtils.defaultRenderLayer(this);
    }

    /**
     * Empty hook; subclasses that own an animation override it to copy the building position into
     * it and call it from their own render.
     */
    public void syncPosition() {}
}
