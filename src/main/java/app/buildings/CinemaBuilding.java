/*
 * Shows a cinema floor as one animation on track 0 that alternates between an idle clip and a
 * customer clip. It starts idle, and each time the listener's e callback reports one clip, start2
 * puts the other on the same track, looping. Each render moves the animation to the building's
 * position before updating and drawing it.
 */
package app.buildings;

import app.controllers.InnerBuilding;
import app.game.GameScreen;

import c3.b_2;
import c3.i_2;

import com.dralevia.digdeep.audio.AudioGameObject;
import com.dralevia.digdeep.utils.ParticleEffectController;

public class CinemaBuilding extends BaseBuilding {

    private final String buildingKey = "cinema";
    private ParticleEffectController animation;

    private b_2.d_2 listener;

    private final AudioGameObject cinemaSound;

    public CinemaBuilding(InnerBuilding controller) {
        super(controller);
        cinemaSound = new AudioGameObject("cinema building");
        GameScreen.getContext().getAudioManager().registerAKGameObject(cinemaSound);


        this.animation = new ParticleEffectController("cinema");
        // Starts with looping false, unlike the start2 calls in the listener, which pass true.
        animation.start("cinema-idle", false, 0);
        setWidth(animation.size.d);
        setHeight(animation.size.e);

        listener = new b_2.c_2() {
            @Override
            public void e(b_2.g_2 entry) {
                super.e(entry);
                if(entry.a().b().equals("cinema-idle")) {
                    animation.start2("cinema-customer", true, 0);
                } else if(entry.a().b().equals("cinema-customer")) {
                    animation.start2("cinema-idle", true, 0);
                }
            }

            @Override
            public void a(b_2.g_2 entry, i_2 event) {
                super.a(entry, event);
            }

            @Override
            public void c(b_2.g_2 entry) {
                super.c(entry);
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

        updateCinema(v1.i_2.b.d());
    }

    private void updateCinema(float d) {
    }
}
