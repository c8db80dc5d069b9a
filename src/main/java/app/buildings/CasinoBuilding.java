/*
 * Drives a casino floor's four looping animation tracks and their sound. The listener chains the
 * tracks: callback e alternates the croupier between idle and spin on track 3 and returns the
 * wheel to idle on track 2. Callback a, keyed by event name, starts the wheel spinning on track 2
 * and posts sounds. Each render positions, updates and draws the animation, then moves the
 * emitter.
 */
package app.buildings;

import app.controllers.InnerBuilding;
import app.game.GameScreen;

import c3.b_2;
import c3.i_2;

import com.dralevia.digdeep.audio.AudioGameObject;
import com.dralevia.digdeep.utils.ParticleEffectController;

public class CasinoBuilding extends BaseBuilding {

    private final String buildingKey = "casino";
    private ParticleEffectController animation;

    private b_2.d_2 listener;

    protected final AudioGameObject casinoSound;

    public CasinoBuilding(InnerBuilding controller) {
        super(controller);

        casinoSound = new AudioGameObject("casino");
        GameScreen.getContext().getAudioManager().registerAKGameObject(casinoSound);

        this.animation = new ParticleEffectController("casino");
        animation.start("casino-slot-idle", true, 0);
        animation.start("casino-jackpot-idle", true, 1);
        animation.start("lucky-wheel-idle", true, 2);
        animation.start("casino-croupier-idle", true, 3);

        setWidth(animation.size.d);
        setHeight(animation.size.e);


        // Track 2 carries both of the wheel's states and track 3 both of the croupier's, so each
        // start replaces whatever that track was playing.
        listener = new b_2.c_2() {
            @Override
            public void a(b_2.g_2 entry, i_2 event) {
                super.a(entry, event);
                // The event name is read through event.a().a(), while callback e reads the track
                // name through a().b().
                if (event.a().a().equals("casino-croupier-spin")) {
                    GameScreen.getContext().getAudioManager().postEvent(casinoSound, 686439294L);
                    animation.start("lucky-wheel-spinning", true, 2);
                } else if (event.a().a().equals("casino-wheel-stop")) {
                    GameScreen.getContext().getAudioManager().postEvent(casinoSound, 255348447L);
                }
            }

            @Override
            public void e(b_2.g_2 entry) {
                super.e(entry);
                if (entry.a().b().equals("casino-croupier-idle")) {
                    animation.start("casino-croupier-spin", true, 3);
                } else if (entry.a().b().equals("casino-croupier-spin")) {
                    animation.start("casino-croupier-idle", true, 3);
                } else if (entry.a().b().equals("lucky-wheel-spinning")) {
                    animation.start("lucky-wheel-idle", true, 2);
                }
            }
        };

        animation.addListener(listener);
    }

    @Override
    public void render(e2.b_2 batch) {
        super.render(batch);
        animation.bounds.d = (getX());
        animation.bounds.e = (getY());

        animation.update(v1.i_2.b.d());
        animation.draw(batch, 1.0f);

        float soundX = GameScreen.getContext().getCameraController().getCamera().a.d;
        // Places the emitter at the animation's vertical middle: with bounds.e 400 and size.e 200
        // it sits at 500. Its x follows the camera's a.d.
        float soundY = animation.bounds.e + animation.size.e / 2f;

        GameScreen.getContext().getAudioManager().setPosition(casinoSound, soundX, soundY, 0);
    }

}
