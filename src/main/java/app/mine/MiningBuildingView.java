/*
 * Draws and handles taps on an underground mining building. A tap on the building of the mine
 * currently shown fires a BuildingClickedEvent and adds material between one and three times.
 * Floor-upgrade particle effects are tracked so that finished ones are dropped and a backlog is
 * hurried along. The click handler shares the canClick flag with a timer task, and the render pass
 * only prunes and speeds up effects; subclasses fill in the animation and listener fields.
 */
package app.mine;

import app.animation.AnimationState;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.controllers.MiningBuildingController;
import com.dralevia.digdeep.events.BuildingClickedEvent;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.managers.UiEffectsManager;
import com.dralevia.digdeep.utils.ParticleEffectController;
import com.talosvfx.talos.runtime.ParticleEffectInstance;
import app.game.GameScreen;
import app.graphics.RenderBatch;
import app.math.Bounds;
import app.math.Point2D;
import app.math.RandomUtils;

public class MiningBuildingView extends ControllerRenderer<MiningBuildingController> implements Clickable {

    protected ParticleEffectController animation;

    protected AnimationState.AnimationListener listener;

    private Point2D position = new Point2D();

    private Array<ParticleEffectInstance> particleEffects = new Array<>();

    /**
     * Each accepted click clears this flag and a timer sets it back 0.2 seconds later, so taps
     * that arrive in between are ignored.
     */
    private boolean canClick = true;

    public MiningBuildingView (MiningBuildingController controller) {
        super(controller);
        // Registered with the input manager under the underground location mode.
        GameScreen.getContext().getInputManager().registerClickable(this, NavigationManager.LocationMode.UNDERGROUND);
    }

    @Override
    public void onClick (float x, float y) {
        if (!canClick) {
            return;
        }

        if (GameScreen.getContext().getCurrentMine() == null) return;

        // Taps on a building whose mine area id differs from the current mine's config id are
        // dropped, so only the mine on screen responds.
        if (!controller.getMineAreaData().getId().equals(GameScreen.getContext().getCurrentMine().getMineConfigData().getId())) return;

        // Scene input stays locked for one second by the task below, which is longer than the 0.2
        // second click cooldown.
        GameScreen.getContext().getSceneController().lockInput();

        Timer.instance().scheduleTask(new Timer.Task() {
            @Override
            public void run () {
                GameScreen.getContext().getSceneController().unlockInput();
            }
        }, 1);

        canClick = false;

        Timer.instance().scheduleTask(new Timer.Task() {
            @Override
            public void run () {
                canClick = true;
            }
        }, 0.2f);

        BuildingClickedEvent event = EventManager.getInstance().obtainEvent(BuildingClickedEvent.class);
        event.setBuilding(controller);
        EventManager.getInstance().fireEvent(event);

        // The mine level caps the number of taps. Level 7 is clamped to 3, so taps comes from
        // randomInt(1, 3), while level 2 gives randomInt(1, 2).
        int level = GameScreen.getContext().getMineStates().get(controller.getMineAreaData().getId()).level;
        int maxLevelClicks = 3;

        if (level > maxLevelClicks) {
            level = maxLevelClicks;
        }

        // the random bound is drawn once, before the loop
        int taps = RandomUtils.randomInt(1, level);
        for (int i = 0; i < taps; i++) {
            controller.addMaterialByTap(x, y);
        }
    }

    @Override
    public void render (RenderBatch batch) {
        // Walking the list backwards lets removeIndex shift later entries without any being
        // skipped.
        int i = particleEffects.size - 1;

        while (i >= 0) {
            ParticleEffectInstance particleEffect = particleEffects.get(i);

            if (particleEffect.isComplete()) {
                particleEffects.removeIndex(i);
            }

            --i;
        }

        // speed up the oldest effects when too many are playing at once
        if (particleEffects.size > 3) {
            // With four or more live effects, the first two (the oldest added) each get an extra
            // 0.2 seconds of update per frame so they finish sooner. This list only tracks
            // instances that the effects manager plays; nothing here draws them.
            particleEffects.get(0).update(0.2f);
            particleEffects.get(1).update(0.2f);
        }

    }

    public void addFloorUpgradeEffect () {
        // Centre of the view; the effect is played 150 units above it on the front layer.
        position.set(getX() + getWidth2() / 2f, getY() + getHeight2() / 2f);

        ParticleEffectInstance effect = GameScreen.getContext().getUiEffects().playEffect("vfx-game-floor-upgrade", UiEffectsManager.RenderLayer.FRONT, position.x, position.y + 150);

        particleEffects.add(effect);
    }

    @Override
    public float getOffsetY() {
        // Each segment shifts the view down by 210, so segment 2 gives -420.
        return controller.getSegment() * -1 * 210.0F;
    }

    @Override
    public Bounds getBounds () {
        return new Bounds(getX(), getY(), getWidth2(), getHeight2());
    }

}
