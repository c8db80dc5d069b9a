/*
 * Runs the robot building's six looping Spine tracks, centred on the view, and turns named
 * animation events into camera shakes, sounds and calls to the callbacks handed to startBuildUp.
 * startBuildUp stores two callbacks and plays a one-shot build-up clip on track 6, which none of
 * the loops use, so the loops keep running beneath it. The clip's vacuum-start and vacuum-end
 * events then run those callbacks. Taps over the view's rectangle go to the controller.
 */
package kansas;

import building.view.BuildingView;
import building.view.Interactable;
import building.view.RenderUtils;

import com.dralevia.digdeep.audio.AkGameObject;
import com.dralevia.digdeep.lte.kansas.controllers.RobotBuildingController;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.utils.ParticleEffectController;

import com.badlogic.gdx.math.Rectangle;

import com.badlogic.gdx.Gdx;

import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.AnimationState;

import com.badlogic.gdx.graphics.g2d.Batch;

import app.context.GameApp;

public class RobotBuildingView extends BuildingView<RobotBuildingController> implements Interactable {

    private final ParticleEffectController animation;
    private final AkGameObject sound;
    /**
     * Both stay set after the build-up ends, so any later vacuum event runs them again; while
     * null, the matching event is ignored.
     */
    private Runnable onVacuumStart;
    private Runnable onVacuumEnd;

    public RobotBuildingView(RobotBuildingController controller) {
        super(controller);

        this.animation = new ParticleEffectController("lte-robot-building");

        this.animation.setAnimation("lte-robot-building-chain", true, 0);
        this.animation.setAnimation("lte-robot-building-hummer", true, 1);
        this.animation.setAnimation("lte-robot-building-lights", true, 2);
        this.animation.setAnimation("lte-robot-building-vent", true, 3);
        this.animation.setAnimation("lte-robot-building-walking", true, 4);
        this.animation.setAnimation("lte-robot-building-welding", true, 5);

        this.animation.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                super.event(entry, event);
                // The effects manager's shake is reset before shake(100) is called on the camera
                // controller.
                if(event.getData().getName().equals("camera-shake")) {
                    GameApp.getInstance().getEffectsManager().resetShake();
                    GameApp.getInstance().getCameraController().shake(100);
                } else if(event.getData().getName().equals("vacuum-start")) {
                    if(onVacuumStart != null) {
                        onVacuumStart.run();
                    }
                } else if(event.getData().getName().equals("vacuum-end")) {
                    if(onVacuumEnd != null) {
                        onVacuumEnd.run();
                    }
                } else if(event.getData().getName().equals("hammer")) {
                    // Hammer and welding events post sounds on the building's emitter, so the
                    // audio stays in step with the clip.
                    GameApp.getInstance().getAudioManager().postEvent(sound, 54572468L);
                } else if(event.getData().getName().equals("welding-start")) {
                    GameApp.getInstance().getAudioManager().postEvent(sound, 1827613204L);
                } else if(event.getData().getName().equals("welding-end")) {
                    GameApp.getInstance().getAudioManager().postEvent(sound, 298982439L);
                }
            }
        });

        setWidth(740);
        setHeight(900);

        sound = new AkGameObject("kansas robot building");
        GameApp.getInstance().getAudioManager().registerAKGameObject(sound);

        GameApp.getInstance().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.LTE_OUTSIDE);
    }

    @Override
    public void render(Batch batch) {
        super.render(batch);
        // The anchor is the horizontal middle of the view, 5 units below its bottom; the sound
        // emitter is moved there after drawing so it pans with the building.
        animation.position.x = getX() + getWidth2() / 2f ;
        animation.position.y = getY() - 5;
        animation.update(Gdx.graphics.getDeltaTime());
        animation.draw(batch, 1);

        GameApp.getInstance().getAudioManager().setPosition(sound, animation.position.x, animation.position.y, 0);
    }

    /**
     * Callbacks must be passed here before the clip starts, since the clip's vacuum events are
     * what run them.
     */
    public void startBuildUp(Runnable onVacuumStart, Runnable onVacuumEnd) {
        this.onVacuumStart = onVacuumStart;
        this.onVacuumEnd = onVacuumEnd;
        animation.setAnimation("lte-robot-building-build-up", false,6);
        GameApp.getInstance().getAudioManager().postEvent(sound, 298982439L);
    }

    @Override
    public void onTap(float x, float y) {
        controller.clicked();
    }

    @Override
    public Rectangle getBounds() {
        return new Rectangle(this.getX(), this.getY(), getWidth2(), getHeight2());
    }

    @Override
    public int getRenderLayer() {
        return RenderUtils.defaultRenderLayer(this);
    }
}
