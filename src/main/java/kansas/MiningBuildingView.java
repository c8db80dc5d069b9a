/*
 * Animates an underground mine with a driller on track 0, a second miner on track 1 and a trolley
 * on track 2, kept cycling by a Spine listener that reacts to clip completions and named events.
 * Trolley events drive track 1, and the trolley replays itself after a random pause. The driller
 * alternates between idle and drilling, and render feeds updateDrillTimer to end each drilling
 * spell. Taps on the mine that matches the current mine area focus the camera, fire a
 * building-clicked event and add one to three materials through the controller, while upgrade
 * effects are kept in a list that render prunes.
 */
package kansas;

import building.view.BuildingView;
import building.view.Interactable;
import building.view.RenderUtils;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.events.BuildingClickedEvent;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.lte.kansas.controllers.LTEMiningBuildingController;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.managers.UiEffectsManager;
import com.dralevia.digdeep.audio.AkGameObject;
import com.dralevia.digdeep.utils.ParticleEffectController;
import com.talosvfx.talos.runtime.ParticleEffectInstance;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.Gdx;

import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.AnimationState;

import com.badlogic.gdx.graphics.g2d.Batch;

import app.context.GameApp;

public class MiningBuildingView extends BuildingView<LTEMiningBuildingController> implements Interactable {

    /**
     * Seconds to drill before track 0 goes back to idle. A new value of 10 to 15 is drawn each
     * time idle-to-drilling completes. It is 0 until the first draw and again once the timer fires.
     */
    private float drillDuration;
    /**
     * Scratch vector reused by spawnUpgradeEffect to hold the effect's centre.
     */
    private Vector2 position = new Vector2();
    /**
     * Upgrade effects spawned by this view; render drops each one once it reports complete.
     */
    private Array<ParticleEffectInstance> particles = new Array<>();
    /**
     * Cleared when a tap is accepted and set again by a timer 0.2 seconds later, so taps in
     * between are dropped.
     */
    private boolean inputEnabled = true;
    /**
     * Counts seconds in render while track 0 drills, and is reset to 0 each
     * time the drill timer fires.
     */
    private float elapsedTime = 0;

    private AkGameObject minerSound = new AkGameObject("mine");

    protected ParticleEffectController animation;
    protected AnimationState.AnimationStateListener animationListener;

    public MiningBuildingView(LTEMiningBuildingController controller) {
        super(controller);

        GameApp.getInstance().getAudioManager().registerAKGameObject(minerSound);

        animation = new ParticleEffectController("mine");

        // The view takes its size from the animation rather than from fixed numbers.
        setWidth(animation.size.x);
        setHeight(animation.size.y);

        // Three tracks start together and run independently; only the trolley is one-shot, and its
        // completion handler queues it again.
        animation.setAnimation("mine-miner-idle", true, 0);
        animation.setAnimation("mine-miner-2-idle", true, 1);
        animation.setAnimation("mine-trolley-1", false, 2);

        animationListener = new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                super.event(entry, event);
                // An empty trolley switches track 1 at once to the transition and queues the
                // working loop after it. The full-trolley branch below queues both after the clip
                // that is playing.
                if(event.getData().getName().equals("mine-trolley-1-empty")) {
                    animation.setAnimation("mine-miner-2-idle-to-working", false, 1);
                    animation.queueAnimation("mine-miner-2-working", true, 1);
                } else if(event.getData().getName().equals("mine-rolley-1-full")) {
                    animation.queueAnimation("mine-miner-2-working-to-idle", false, 1);
                    animation.queueAnimation("mine-miner-2-idle", true, 1);
                } else if(event.getData().getName().equals("mine-trolley-start")) {
                    GameApp.getInstance().getAudioManager().postEvent(minerSound, 1749287572L);
                } else if(event.getData().getName().equals("mine-trolley-send")) {
                    GameApp.getInstance().getAudioManager().postEvent(minerSound, 328722998L);
                } else if(event.getData().getName().equals("mine-miner-drilling-start")) {
                    GameApp.getInstance().getAudioManager().postEvent(minerSound, 3660007418L);
                } else if(event.getData().getName().equals("mine-miner-drilling-end")) {
                    GameApp.getInstance().getAudioManager().postEvent(minerSound, 2203191058L);
                } else if(event.getData().getName().equals("mine-miner-shovel-in")) {
                    GameApp.getInstance().getAudioManager().postEvent(minerSound, 2041815520L);
                }


            }

            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                // Spine fires complete at the end of each pass of a looping clip as well, so the
                // looping miner idle still hands over after one pass.
                if(entry.getAnimation().getName().equals("mine-miner-2-idle")) {
                } else if(entry.getAnimation().getName().equals("mine-trolley-1")) {
                    // The trolley is queued behind itself with a delay drawn as a whole number
                    // from 5 to 12 seconds, so its run repeats with a random pause.
                    animation.queueAnimation("mine-trolley-1", false, 2, MathUtils.random(5, 12));
                } else if(entry.getAnimation().getName().equals("mine-miner-idle")) {
                    // After an idle pass the driller starts idle-to-drilling, whose own completion
                    // starts the drilling loop and arms the drill timer.
                    animation.setAnimation("mine-miner-idle-to-drilling", false, 0);
                } else if(entry.getAnimation().getName().equals("mine-miner-idle-to-drilling")) {
                    animation.setAnimation("mine-miner-drilling", true, 0);
                    drillDuration = MathUtils.random(10, 15);
                }
            }
        };


        animation.addListener(animationListener);

        GameApp.getInstance().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.LTE_UNDERGROUND);
    }

    /**
     * Counts only while drillDuration is positive. With drillDuration 12 and frames of 1/60
     * second, it fires after 720 frames. It then clears both values, so the early return stops
     * counting, and queues drilling-to-idle followed by a non-looping idle whose completion
     * restarts the cycle.
     */
    private void updateDrillTimer(float delta) {
        if(drillDuration <= 0) return;
        elapsedTime += delta;
        if(elapsedTime >= drillDuration) {
            elapsedTime = 0;
            drillDuration = 0;
            animation.queueAnimation("mine-miner-drilling-to-idle", false, 0);
            animation.queueAnimation("mine-miner-idle", false, 0);
        }
    }

    @Override
    public void onTap(float x, float y) {
        // A tap counts only if a current mine area exists and its config id equals this
        // controller's mine area id; otherwise nothing happens and no cooldown starts.
        if(!inputEnabled) return;
        if(GameApp.getInstance().getCurrentLteMineArea() != null && controller.getMineAreaData().getId().equals(GameApp.getInstance().getCurrentLteMineArea().getMineConfigData().getId())) {
            // Camera tap focus begins now and is ended by a timer one second later.
            GameApp.getInstance().getCameraController().beginTapFocus();
            Timer.instance().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    GameApp.getInstance().getCameraController().endTapFocus();
                }
            }, 1);

            // short cooldown between taps
            inputEnabled = false;
            Timer.instance().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    inputEnabled = true;
                }
            }, 0.2f);

            // The event is taken from the manager's obtainEvent, filled with the controller and
            // then fired.
            final BuildingClickedEvent buildingClickedEvent = EventManager.getInstance().obtainEvent(BuildingClickedEvent.class);
            buildingClickedEvent.setBuilding(controller);
            EventManager.getInstance().fireEvent(buildingClickedEvent);

            // MathUtils.random with int bounds includes both ends, so one, two or three materials
            // are added at the tap point.
            int count = MathUtils.random(1, 3);
            for (int i = 0; i < count; i++) {
                controller.addMaterialByTap(x, y);
            }
        }
    }

    @Override
    public void render(Batch batch) {
        // The animation is anchored at the view's bottom-left corner, unlike the outside
        // buildings, which centre theirs.
        animation.position.x = this.getX();
        animation.position.y = this.getY();
        animation.update(Gdx.graphics.getDeltaTime());
        animation.draw(batch, 1);

        // Uses the same frame delta as the animation update, so the drill timer and the clips
        // advance together.
        updateDrillTimer(Gdx.graphics.getDeltaTime());

        // The horizontal sound position follows the camera rather than the mine, while the
        // vertical one is the mine's vertical middle.
        float offsetXPan = GameApp.getInstance().getCameraController().getCamera().position.x;
        float offsetYPan = animation.position.y + animation.size.y/2f;
        GameApp.getInstance().getAudioManager().setPosition(minerSound, offsetXPan, offsetYPan, 0);

        // Walks backwards so that removeIndex never shifts an unvisited element into the slot just
        // checked.
        for(int i = particles.size - 1; i >= 0; i--) {
            ParticleEffectInstance particle = particles.get(i);
            if(particle.isComplete()) {
                particles.removeIndex(i);
            }
        }

        // with many effects alive, advance the oldest ones faster
        if(particles.size > 3) {
            // With four or more live effects, the first two in the list, which are the oldest, get
            // an extra 0.2-second update here each frame, so they finish and are pruned sooner.
            particles.get(0).update(0.2f);
            particles.get(1).update(0.2f);
        }
    }

    public void spawnUpgradeEffect() {
        // Centres the effect on the view and raises it 150 units; the instance goes into particles
        // so render can prune and hurry it.
        position.set(this.getX() + this.getWidth2() / 2f, this.getY() + this.getHeight2() / 2f);
        ParticleEffectInstance upgradeEffect = GameApp.getInstance().getEffectsManager().spawnParticle("vfx-game-floor-upgrade", UiEffectsManager.RenderLayer.LTE_FRONT, position.x, position.y + 150);
        particles.add(upgradeEffect);
    }

    @Override
    public Rectangle getBounds() {
        return new Rectangle(this.getX(), this.getY(), this.getWidth2(), this.getHeight2());
    }

    @Override
    public int getRenderLayer() {
        return RenderUtils.defaultRenderLayer(this);
    }

    @Override
    public float getOffsetY () {
        // Each segment moves the view down 210 units: segment 2 gives -420, and segment 0 gives 0.
        return -1 * controller.getSegment() * 210;
    }

}
