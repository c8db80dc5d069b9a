/*
 * Supplies what every building shares. The constructor registers and enables the building as a
 * clickable in BASE_BUILDING mode. onClick fires a BuildingClickedEvent before passing the click
 * to the controller. render runs the boost countdown and prunes upgrade particle effects.
 * startBoost and endBoost toggle the boosted state, the speed label and the camera and input
 * modes, and render calls endBoost once boostTimer runs out; every subclass here calls
 * super.render before its own drawing.
 */
package app.buildings;

import app.controllers.InnerBuilding;
import app.game.GameScreen;
import app.mine.Clickable;
import app.mine.ControllerRenderer;

import com.badlogic.gdx.utils.Array;
import com.dralevia.digdeep.events.BuildingClickedEvent;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.managers.UiEffectsManager;
import com.dralevia.digdeep.ui.controllers.TelroNorControllerUI;
import com.talosvfx.talos.runtime.ParticleEffectInstance;

import t2.m_2;
import t2.n_2;

import v1.i_2;

public class BaseBuilding extends ControllerRenderer<InnerBuilding> implements Clickable {

    private n_2 effectPosition = new n_2();
    /**
     * Holds the effects spawned by spawnUpgradeEffect in spawn order, so index 0 is the oldest;
     * render removes the ones that have completed.
     */
    private Array<ParticleEffectInstance> particleEffects = new Array<>();

    protected float boostTimer;

    protected boolean boosted;

    public BaseBuilding(InnerBuilding controller) {
        super(controller);
        GameScreen.getContext().getClickableManager().registerClickable(this, NavigationManager.LocationMode.BASE_BUILDING);
        GameScreen.getContext().getClickableManager().enableClickable(this);
    }

    @Override
    public void onClick(float x, float y) {
        BuildingClickedEvent event = EventManager.getInstance().obtainEvent(BuildingClickedEvent.class);
        event.setBuilding(controller);
        EventManager.getInstance().fireEvent(event);
        controller.onClick(x, y);
    }

    @Override
    public void render(e2.b_2 batch) {
        super.render(batch);

        if(boostTimer > 0) {
            // Counts down by the frame's i_2.b.d(). For example, after one startBoost (1.5) and
            // steps of 0.5, the third render reaches 0 and triggers endBoost below.
            boostTimer -= i_2.b.d();

        }


        if(boostTimer <= 0 && boosted) {
            boostTimer = 0;
            endBoost();
        }

        // Walks backwards so that removeIndex never shifts entries that have not yet been visited.
        for(int i = particleEffects.size - 1; i >= 0; i--) {
            ParticleEffectInstance instance = particleEffects.get(i);
            if(instance.isComplete()) {
                particleEffects.removeIndex(i);
            }
        }

        // with more than three effects alive, the two oldest are advanced an extra step
        if(particleEffects.size > 3) {
            particleEffects.get(0).update(0.2f);
            particleEffects.get(1).update(0.2f);
        }
    }

    public void spawnUpgradeEffect() {
        // Takes the building's centre. With x 100, y 200 and a size of 400 by 300, the centre is
        // (300, 350), and the effect plays with 150 added to e, at (300, 500).
        effectPosition.r(getX() + getWidth2() / 2f, getY() + getHeight2() / 2f);
        ParticleEffectInstance instance = GameScreen.getContext().getUiEffectsManager().playEffect("vfx-game-floor-upgrade",
                UiEffectsManager.RenderLayer.FRONT, effectPosition.d, effectPosition.e + 150);

        particleEffects.add(instance);
    }

    /**
     * Each call restarts the 1.5 countdown. The first call only marks the building boosted and
     * updates the speed label. A call made while already boosted also puts the camera into boost
     * mode and disables exit by tap. endBoost undoes all of these together.
     */
    public void startBoost() {
        boostTimer = 1.5f;
        if(!boosted) {
            boosted = true;
            ((TelroNorControllerUI) controller.getUi()).setSpeedLabelBoosted();
        } else {
            GameScreen.getContext().getCameraController().enterBoostMode();
            GameScreen.getContext().getInputController().setExitByTapDisabled(true);
        }

    }

    public void endBoost() {
        boosted = false;
        ((TelroNorControllerUI) controller.getUi()).unsetSpeedLabelBoosted();
        GameScreen.getContext().getCameraController().exitBoostMode();
        GameScreen.getContext().getInputController().setExitByTapDisabled(false);
    }

    @Override
    public m_2 getBounds() {
        // Builds a new object on each call from the current position and getWidth2/getHeight2.
        return new m_2(getX(), getY(), getWidth2(), getHeight2());
    }
}
