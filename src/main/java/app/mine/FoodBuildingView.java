package app.mine;

import app.game.GameScreen;
import com.dralevia.digdeep.audio.AudioGameObject;
import com.dralevia.digdeep.controllers.MiningBuildingController;
import com.dralevia.digdeep.utils.ParticleEffectController;
import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * Mining building view that drives a "food" particle animation and turns its named animation
 * events into audio posts on one registered audio object.
 */
public class FoodBuildingView extends MiningBuildingView {

    private AudioGameObject foodSound = new AudioGameObject("food building");

    public FoodBuildingView(MiningBuildingController controller) {
        super(controller);

        // The sound object must be registered before the listener below can post events on it.
        GameScreen.getContext().getAudioManager().registerAKGameObject(foodSound);

        this.animation = new ParticleEffectController("food");

        // The view is sized from the animation's own size, so layout follows the asset rather than
        // fixed numbers.
        this.setWidth(animation.size.d);
        this.setHeight(animation.size.e);

        this.animation.startWithDelay("game-food-working", true, 0, controller.getSegment());

        com.esotericsoftware.spine.AnimationState.AnimationStateAdapter listener = new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {
            @Override
            public void a(com.esotericsoftware.spine.AnimationState.TrackEntry trackEntry, com.esotericsoftware.spine.Event event) {
                super.a(trackEntry, event);

                // Event names are matched exactly; an event with any other name posts no sound.
                if (event.a().a().equals("box-drop")) {
                    GameScreen.getContext().getAudioManager().postEvent(foodSound, 4002303308L);
                } else if (event.a().a().equals("box-wrap-start")) {
                    GameScreen.getContext().getAudioManager().postEvent(foodSound, 1684981704L);
                } else if (event.a().a().equals("box-rubber-snap")) {
                    GameScreen.getContext().getAudioManager().postEvent(foodSound, 2715944384L);
                } else if (event.a().a().equals("sucker-move-start")) {
                    GameScreen.getContext().getAudioManager().postEvent(foodSound, 1076538594L);
                } else if (event.a().a().equals("sucker-spit-start")) {
                    GameScreen.getContext().getAudioManager().postEvent(foodSound, 1902568120L);
                } else if (event.a().a().equals("sucker-suck-start")) {
                    GameScreen.getContext().getAudioManager().postEvent(foodSound, 2069608956L);
                }
            }

            @Override
            public void e(com.esotericsoftware.spine.AnimationState.TrackEntry entry) {
                super.e(entry);
            }
        };
        // Kept in the inherited field as well as added to the animation, so the base class can
        // reach the same listener.
        this.animationListener = listener;
        animation.addListener(listener);
    }

    @Override
    public void render(Batch batch) {
        // The animation is moved to the actor's position every frame, so it tracks any movement of
        // the view.
        this.animation.bounds.d = this.getX();
        this.animation.bounds.e = this.getY();

        this.animation.update(com.badlogic.gdx.Gdx.b.d());
        this.animation.draw(batch, 1);

        applyOffset(com.badlogic.gdx.Gdx.b.d());

        // Horizontal audio position follows the camera while vertical position is the animation's
        // mid height, so loudness depends on depth only.
        float x = GameScreen.getContext().getCameraController().getCamera().a.d;
        float y = animation.bounds.e + animation.size.e/2;
        GameScreen.getContext().getAudioManager().setPosition(foodSound, x, y, 0);

        // Called last so base class drawing lands on top of the animation.
        super.render(batch);
    }

    private void applyOffset(float d) {
    }
}
