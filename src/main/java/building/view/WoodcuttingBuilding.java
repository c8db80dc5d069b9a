/*
 * Shows the woodcutting building as a looping particle animation whose size sets the view's width
 * and height. Named animation events become audio events on a sound object registered with the
 * audio manager at construction. Each render moves the animation to the view's position, advances
 * it by the frame delta and draws it. It then places the sound at the camera's x and the
 * animation's vertical middle before the base class renders.
 */
package building.view;

import app.context.GameApp;
import com.dralevia.digdeep.audio.AkGameObject;
import com.dralevia.digdeep.controllers.MiningBuildingController;
import com.dralevia.digdeep.utils.ParticleEffectController;

public class WoodcuttingBuilding extends MiningBuildingView {

    private AkGameObject sound;

    public WoodcuttingBuilding(MiningBuildingController controller) {
        super(controller);

        sound = new AkGameObject("wood-cutting");
        GameApp.getInstance().getAudioManager().registerAKGameObject(sound);

        animation = new ParticleEffectController("woodcutting");
        setWidth(animation.size.x);
        setHeight(animation.size.y);

        animation.queueAnimation("game-woodcutting-working", true, 0, controller.getSegment() / 2.0F);

        // Plays the matching sound for each animation event
        com.esotericsoftware.spine.AnimationState.AnimationStateListener animationListener = animationState = new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {
            @Override
            public void event(com.esotericsoftware.spine.AnimationState.TrackEntry entry, com.esotericsoftware.spine.Event event) {
                super.event(entry, event);
                if (event.getData().getName().equals("woodcutting-saw-start")) {
                    GameApp.getInstance().getAudioManager().postEvent(sound, 1114207982L);
                } else if (event.getData().getName().equals("woodcutting-axe-hit")) {
                    GameApp.getInstance().getAudioManager().postEvent(sound, 3112555620L);
                } else if(event.getData().getName().equals("log-drop")) {
                    GameApp.getInstance().getAudioManager().postEvent(sound, 106795695L);
                } else if(event.getData().getName().equals("log-push")) {
                    GameApp.getInstance().getAudioManager().postEvent(sound, 4074570415L);
                }
            }

            @Override
            public void complete(com.esotericsoftware.spine.AnimationState.TrackEntry entry) {
                super.complete(entry);
            }
        };

        animation.addListener(animationListener);
    }


    @Override
    public void render(com.badlogic.gdx.graphics.g2d.Batch batch) {
        // Position is set before update and draw so the frame appears where the view is now.
        animation.position.x = getX();
        animation.position.y = getY();
        animation.update(com.badlogic.gdx.Gdx.graphics.getDeltaTime());
        animation.draw(batch, 1.0F);

        onFrame(com.badlogic.gdx.Gdx.graphics.getDeltaTime());

        // The sound's x follows the camera rather than the building, while its y follows the
        // building's middle.
        float cameraX = GameApp.getInstance().getCameraController().getCamera().position.x;
        float soundY = animation.position.y + animation.size.y / 2.0F;

        GameApp.getInstance().getAudioManager().setPosition(sound, cameraX, soundY, 0.0F);

        super.render(batch);
    }

    private void onFrame(float delta) {

    }
}
