/*
 * Plays the food building's particle animation and ties its timeline events to sounds. The
 * constructor registers a sound object with the audio controller, sizes the view from the
 * animation, starts the animation, and attaches a listener that posts a distinct audio event for
 * each of six named animation events. Each render moves the animation to the view's position,
 * advances and draws it, and places the sound at the camera's x and the animation's vertical
 * middle before the base class draws.
 */
package app.mine;

import app.game.GameScreen;
import com.dralevia.digdeep.audio.AudioGameObject;
import com.dralevia.digdeep.controllers.MiningBuildingController;
import com.dralevia.digdeep.utils.ParticleEffectController;
import e2.b_2;

public class FoodBuildingView extends MiningBuildingView {

    private AudioGameObject foodSound = new AudioGameObject("food building");

    public FoodBuildingView(MiningBuildingController controller) {
        super(controller);

        // The sound object is registered here, before the listener below can post any event on it.
        GameScreen.getContext().getAudioController().registerAKGameObject(foodSound);

        this.animation = new ParticleEffectController("food");

        // The view takes its size from animation.size, so this must follow the creation of the
        // animation.
        this.setWidth(animation.size.d);
        this.setHeight(animation.size.e);

        this.animation.startWithDelay("game-food-working", true, 0, controller.getSegment());

        c3.b_2.c_2 listener = new c3.b_2.c_2() {
            @Override
            public void a(c3.b_2.g_2 trackEntry, c3.i_2 event) {
                super.a(trackEntry, event);

                // Event names that match no branch post nothing.
                if (event.a().a().equals("box-drop")) {
                    GameScreen.getContext().getAudioController().postEvent(foodSound, 4002303308L);
                } else if (event.a().a().equals("box-wrap-start")) {
                    GameScreen.getContext().getAudioController().postEvent(foodSound, 1684981704L);
                } else if (event.a().a().equals("box-rubber-snap")) {
                    GameScreen.getContext().getAudioController().postEvent(foodSound, 2715944384L);
                } else if (event.a().a().equals("sucker-move-start")) {
                    GameScreen.getContext().getAudioController().postEvent(foodSound, 1076538594L);
                } else if (event.a().a().equals("sucker-spit-start")) {
                    GameScreen.getContext().getAudioController().postEvent(foodSound, 1902568120L);
                } else if (event.a().a().equals("sucker-suck-start")) {
                    GameScreen.getContext().getAudioController().postEvent(foodSound, 2069608956L);
                }
            }

            @Override
            public void e(c3.b_2.g_2 entry) {
                super.e(entry);
            }
        };
        this.animationListener = listener;
        animation.addListener(listener);
    }

    @Override
    public void render(b_2 batch) {
        // The view's position is copied into the animation's bounds every frame before update and
        // draw, so the animation follows the view when it moves.
        this.animation.bounds.d = this.getX();
        this.animation.bounds.e = this.getY();

        this.animation.update(v1.i_2.b.d());
        this.animation.draw(batch, 1);

        applyOffset(v1.i_2.b.d());

        float x = GameScreen.getContext().getCameraController().getCamera().a.d;
        // y is the middle of the animation, bounds.e plus half of size.e; for example bounds.e 100
        // and size.e 80 give 140.
        float y = animation.bounds.e + animation.size.e/2;
        GameScreen.getContext().getAudioController().setPosition(foodSound, x, y, 0);

        super.render(batch);
    }

    private void applyOffset(float d) {
    }
}
