/*
 * Renders a crane skeleton that loops a drop and lift animation, plus the building's city lights.
 * When switched inside, it also renders the controller's inner buildings stacked downward. The
 * skeleton is queued to the world's building layer rather than drawn on the passed batch, while
 * the lights draw on the batch directly. A shake value set by shakeBuilding decays each frame and
 * lifts the lights. It takes clicks both outside and in the base building view, forwarding them to
 * the controller, and keeps the crane sound at the skeleton's position.
 */
package app.mine;

import animation.AnimationState;
import animation.AnimationStateData;
import animation.Skeleton;
import animation.SkeletonData;
import buildings.InnerBuilding;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.audio.AudioGameObject;
import com.dralevia.digdeep.controllers.BaseBuildingController;
import com.dralevia.digdeep.controllers.BuildingController;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.managers.UiEffectsManager;
import com.dralevia.digdeep.utils.ParticleEffectController;
import core.AppHolder;
import app.game.GameScreen;
import geometry.Bounds;
import render.Batch;

public class CraneBuilding extends ControllerRenderer<BaseBuildingController> implements Clickable {
    private CraneState state = CraneState.OUTSIDE;
    private float shake = 0f;
    private boolean craneVisible = true;
    private final Skeleton craneBody;
    private final AnimationState craneSkeleton;
    private final  AnimationState.AnimationListenerAdapter craneListener;
    private boolean craneSoundPlaying = false;

    private ParticleEffectController cityCouncilLights;
    protected final AudioGameObject craneSound;

    public CraneBuilding(BaseBuildingController controller) {
        super(controller);

        craneSound = new AudioGameObject("crane");
        GameScreen.getContext().getAudioController().registerAKGameObject(craneSound);

        SkeletonData skeletonData = GameScreen.getContext().getAssets().getSkeletonData("crane");
        craneBody = new Skeleton(skeletonData);

        AnimationStateData stateData = new AnimationStateData(skeletonData);
        craneSkeleton = new AnimationState(stateData);
        // Starting on drop means the listener below sees drop complete first. The start sound is
        // posted once here, and each later drop gets it from the listener.
        craneSkeleton.setAnimation(0, "drop", false);
        GameScreen.getContext().getAudioController().postEvent(craneSound, 3912128882L);

        // alternates drop and lift, replaying the crane sound on every new drop
        craneListener = new AnimationState.AnimationListenerAdapter() {
            @Override
            public void onComplete(AnimationState.TrackEntry entry) {
                super.onComplete(entry);
                if (entry.getAnimation().getName().equals("drop")) {
                    craneSkeleton.setAnimation(0, "lift", false);
                } else if (entry.getAnimation().getName().equals("lift")) {
                    craneSkeleton.setAnimation(0, "drop", false);
                    GameScreen.getContext().getAudioController().postEvent(craneSound, 3912128882L);
                }
            }
        };
        craneSkeleton.addListener(craneListener);

        cityCouncilLights = new ParticleEffectController("city-council");
        cityCouncilLights.start("neon-lights", true, 0);
        cityCouncilLights.start("vents", true, 1);

        craneWidth = skeletonData.getWidth();
        craneHeight = skeletonData.getHeight();

        craneReach = 866;
        craneTopHeight = 706;

        // The width is the fixed reach plus 250, 1116 in total. The height is the smaller of 706
        // and the skeleton data's height.
        setWidth(craneReach + 250);
        setHeight(Math.min(craneTopHeight, craneHeight));

        // Registering under both modes makes the crane clickable outside and in the base building
        // view.
        GameScreen.getContext().getNavigationManager().registerClickable(this, NavigationManager.LocationMode.OUTSIDE);
        GameScreen.getContext().getNavigationManager().registerClickable(this, NavigationManager.LocationMode.BASE_BUILDING);

    }

    private void drawCrane(Batch batch) {

        // The animation advances by the frame time on each render, so the time scale of 0 set by
        // pauseCrane freezes it in place.
        craneSkeleton.update(AppHolder.graphics.getDeltaTime());
        craneSkeleton.apply(craneBody);
        // The skeleton is placed 100 left of the reach, so its x is getX() + 766.
        craneBody.setPosition(getX() + craneReach - 100, getY());
        craneBody.updateWorldTransform();
        GameScreen.getContext().getWorldRenderer().getBuildingLayer().getSkeletonQueue().add(craneBody);

        // At 800 units per second, a shake of 100 settles in 0.125 seconds. The clamp below stops
        // it at zero instead of going negative.
        if (shake > 0) {
            shake -= AppHolder.graphics.getDeltaTime() * 800f;
        }
        if (shake < 0) {
            shake = 0f;
        }

        // After hideCityLights the lights stop updating and drawing until shakeBuilding sets
        // craneVisible again.
        if (craneVisible) {
            cityCouncilLights.bounds.x = getX() + craneReach / 2;
            cityCouncilLights.bounds.y = getY() - 5 + shake;
            cityCouncilLights.update(AppHolder.graphics.getDeltaTime());
            cityCouncilLights.draw(batch, 1);
        }

        // Moves the sound source to the skeleton's world position on every frame.
        GameScreen.getContext().getAudioController().setPosition(craneSound, craneBody.getX(), craneBody.getY(), 0);
    }

    private void drawInnerBuildings(Batch batch) {
        // Each inner building goes below the one before it, with a 10 unit gap. Heights 50 and 30
        // give offsets -60 and -100. These offsets are added to the crane's position only for
        // renderers whose parent was set by attachRenderer.
        float sum = 0;
        for (BuildingController telroNor : controller.getInnerBuildingsList()) {
            sum -= (telroNor.getRenderer().getHeight2() + 10f);
            telroNor.getRenderer().setOffsetY(sum);
            telroNor.getRenderer().render(batch);
        }
    }

    public void resumeCrane() {
        // craneSoundPlaying is true while the crane is paused. So resumeCrane and pauseCrane act
        // only when the state changes, and repeated calls post no extra audio events.
        if (craneSoundPlaying) {
            craneSkeleton.setTimeScale(1);
            GameScreen.getContext().getAudioController().postEvent(craneSound, 1019528486L);
            craneSoundPlaying = false;
        }
    }

    public void pauseCrane() {
        if (!craneSoundPlaying) {
            craneSkeleton.setTimeScale(0);
            GameScreen.getContext().getAudioController().postEvent(craneSound, 1320332673L);
            craneSoundPlaying = true;
        }
    }

    @Override
    public void render(Batch batch) {
        super.render(batch);

        drawCrane(batch);

        if (state == CraneState.INSIDE) {
          drawInnerBuildings(batch);
        }
    }

    public void shakeBuilding() {
            craneVisible = true;
            // The effects run from a timer 0.07 seconds later, outside this frame, and use the
            // building's position at that moment.
            shake = 100f;
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run () {
                        GameScreen.getContext().getEffectsManager().playEffectDelayed("vfx-game-building-restore", UiEffectsManager.RenderLayer.FRONT,
                                getX() + getWidth2() / 2, getY() - 50, 5);
                        GameScreen.getContext().getEffectsManager().pauseWorldEffects();
                    }
                }, 0.07f);

    }

    @Override
    public Bounds getBounds() {
        return new Bounds(getX(), getY(), getWidth2(), getHeight2());
    }

    @Override
    public void onClick(float screenX, float screenY) {
        controller.clicked();
    }

    public void attachRenderer(InnerBuilding telroNor) {
        telroNor.getRenderer().setParent(this);
    }

    public void setInside() {
        state = CraneState.INSIDE;
    }

    public void setOutside() {
        state = CraneState.OUTSIDE;
    }

    public float getCraneReach() {
        return craneReach;
    }

    public void hideCityLights() {
        craneVisible = false;
    }

    private enum CraneState {
        OUTSIDE,
        INSIDE
    }

    private int craneReach;
    private float craneWidth;
    private float craneHeight;
    private int craneTopHeight;
}
