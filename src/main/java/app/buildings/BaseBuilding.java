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

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.Gdx;

/**
 * Base for clickable base-floor buildings; registers itself as clickable on construction and runs
 * the boost countdown and upgrade-effect bookkeeping each frame.
 */
public class BaseBuilding extends ControllerRenderer<InnerBuilding> implements Clickable {

    private Vector2 effectPosition = new Vector2();
    private Array<ParticleEffectInstance> particleEffects = new Array<>();

    protected float boostTimer;

    protected boolean boosted;

    public BaseBuilding(InnerBuilding controller) {
        super(controller);
        GameScreen.getContext().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.BASE_BUILDING);
        GameScreen.getContext().getInteractionManager().enableClickable(this);
    }

    @Override
    public void onClick(float x, float y) {
        // The event is fired before controller.onClick, so listeners see the click before the
        // controller acts on it.
        BuildingClickedEvent event = EventManager.getInstance().obtainEvent(BuildingClickedEvent.class);
        event.setBuilding(controller);
        EventManager.getInstance().fireEvent(event);
        controller.onClick(x, y);
    }

    @Override
    public void render(com.badlogic.gdx.graphics.g2d.Batch batch) {
        super.render(batch);

        // The timer can go below zero on the last frame; it is clamped to zero only when the boost
        // ends.
        if(boostTimer > 0) {
            boostTimer -= Gdx.b.d();

        }


        // Requires boosted as well, so endBoost runs once per boost and not on every idle frame.
        if(boostTimer <= 0 && boosted) {
            boostTimer = 0;
            endBoost();
        }

        // Walks backwards so removeIndex does not shift entries that are still to be checked.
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
        // Centre of the building; the effect is then placed 150 units above that centre.
        effectPosition.r(getX() + getWidth2() / 2f, getY() + getHeight2() / 2f);
        ParticleEffectInstance instance = GameScreen.getContext().getEffectsManager().spawnParticle("vfx-game-floor-upgrade",
                UiEffectsManager.RenderLayer.FRONT, effectPosition.d, effectPosition.e + 150);

        particleEffects.add(instance);
    }

    public void startBoost() {
        // Each call resets the countdown to 1.5 seconds, so repeated calls keep a boost running.
        boostTimer = 1.5f;
        // The first call only marks the label; camera boost mode and tap-exit lock start from the
        // second call while boosted.
        if(!boosted) {
            boosted = true;
            ((TelroNorControllerUI) controller.getUi()).setSpeedLabelBoosted();
        } else {
            GameScreen.getContext().getCameraController().enterBoostMode();
            GameScreen.getContext().getNavigationManager().setExitByTapDisabled(true);
        }

    }

    public void endBoost() {
        // Unlike startBoost, this always exits camera boost mode and re-enables tap exit, even if
        // they were never entered.
        boosted = false;
        ((TelroNorControllerUI) controller.getUi()).unsetSpeedLabelBoosted();
        GameScreen.getContext().getCameraController().exitBoostMode();
        GameScreen.getContext().getNavigationManager().setExitByTapDisabled(false);
    }

    @Override
    public Rectangle getBounds() {
        return new Rectangle(getX(), getY(), getWidth2(), getHeight2());
    }
}
