/*
 * Runs a bar floor's animation and sound. Six tracks start on creation; two are one-shot
 * (telephone on track 1, cocktail shaking on track 5), and updateTimers restarts each of them once
 * its timer passes its interval. The listener posts a sound when callback c reports one of those
 * two tracks, and resets that track's interval through h_2.r when callback e reports it. Each
 * render moves the animation to the building, draws it, moves the sound emitter and then advances
 * the timers.
 */
package app.buildings;

import app.controllers.InnerBuilding;
import app.game.GameScreen;

import c3.b_2;
import c3.i_2;

import com.dralevia.digdeep.audio.AudioGameObject;
import com.dralevia.digdeep.utils.ParticleEffectController;

import t2.h_2;

public class BarBuilding extends BaseBuilding {

    private final String buildingKey = "bar";
    private ParticleEffectController animation;

    private b_2.d_2 listener;

    /**
     * Accumulates the delta passed to updateTimers. The interval starts at 20, and the listener
     * later replaces it with h_2.r(20, 50).
     */
    private float telephoneTimer;
    private float telephoneInterval = 20;

    private float cocktailTimer;
    private float cocktailInterval = 5;

    private final AudioGameObject ambientSound;

    public BarBuilding(InnerBuilding controller) {
        super(controller);
        ambientSound = new AudioGameObject("bar building");
        GameScreen.getContext().getAudioManager().registerAKGameObject(ambientSound);

        animation = new ParticleEffectController("bar");
        // The track indices matter because updateTimers restarts the telephone on 1 and the
        // cocktail on 5. Both are started with looping false here.
        animation.start("bar-vaent", true, 0);
        animation.start("bar-telephone-ring", false, 1);
        animation.start("bar-drunk-dude", true, 2);
        animation.start("bar-girl-idle", true, 3);
        animation.start("bar-gramofon-playing", true, 4);
        animation.start("bar-bartender-shaking-cocktail", false, 5);

        GameScreen.getContext().getAudioManager().postEvent(ambientSound, 2314145042L);

        setWidth(animation.size.d);
        setHeight(animation.size.e);


        // The first render overwrites this position with the camera's a.d and the animation's
        // vertical middle.
        GameScreen.getContext().getAudioManager().setPosition(ambientSound, 10000, 10000, 0);


        listener = new b_2.c_2() {

            @Override
            public void c(b_2.g_2 track) {
                super.c(track);

                if (track.a().b().equals("bar-telephone-ring")) {
                    GameScreen.getContext().getAudioManager().postEvent(ambientSound, 516744390L);
                } else if (track.a().b().equals("bar-bartender-shaking-cocktail")) {
                    GameScreen.getContext().getAudioManager().postEvent(ambientSound, 2314145042L);
                }

            }

            @Override
            public void e(b_2.g_2 entry) {
                super.e(entry);
                if(entry.a().b().equals("bar-telephone-ring")) {
                    telephoneInterval = h_2.r(20, 50);
                } else if(entry.a().b().equals("bar-bartender-shaking-cocktail")) {
                    cocktailInterval = h_2.r(5, 15);
                }
            }

            @Override
            public void a(b_2.g_2 entry, i_2 event) {
                super.a(entry, event);


            }
        };

        animation.addListener(listener);
    }

    private void updateTimers(float delta) {
        telephoneTimer += delta;
        cocktailTimer += delta;

        if(telephoneTimer >= telephoneInterval) {
            // Resetting to 0 drops any overshoot. With interval 20 and a timer that reaches 20.3,
            // the extra 0.3 is lost.
            telephoneTimer = 0;
            animation.start("bar-telephone-ring", false, 1);
        }

        if(cocktailTimer >= cocktailInterval) {
            cocktailTimer = 0;
            animation.start("bar-bartender-shaking-cocktail", false, 5);
        }
    }

    @Override
    public void render(e2.b_2 batch) {
        super.render(batch);
        animation.bounds.d = (getX());
        animation.bounds.e = (getY());

        // The same i_2.b.d() value drives both the animation and updateTimers, so the timers
        // advance only while render is being called.
        animation.update(v1.i_2.b.d());
        animation.draw(batch, 1.0f);

        float soundX = GameScreen.getContext().getCameraController().getCamera().a.d;
        float soundY = animation.bounds.e + animation.size.e / 2f;

        GameScreen.getContext().getAudioManager().setPosition(ambientSound, soundX, soundY, 0);

        updateTimers(v1.i_2.b.d());
    }

}
