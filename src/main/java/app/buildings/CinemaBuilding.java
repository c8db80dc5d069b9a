package app.buildings;

import app.controllers.InnerBuilding;
import app.game.GameScreen;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

import com.dralevia.digdeep.audio.AudioGameObject;
import com.dralevia.digdeep.utils.ParticleEffectController;

/**
 * Cinema floor with one track (0) that alternates between idle and customer animations.
 */
public class CinemaBuilding extends BaseBuilding {

    private final String buildingKey = "cinema";
    private ParticleEffectController animation;

    private AnimationState.AnimationStateListener listener;

    private final AudioGameObject cinemaSound;

    public CinemaBuilding(InnerBuilding controller) {
        super(controller);
        cinemaSound = new AudioGameObject("cinema building");
        GameScreen.getContext().getAudioManager().registerAKGameObject(cinemaSound);


        this.animation = new ParticleEffectController("cinema");
        // Starts non-looping; after the first switch both animations are started looping through
        // start2.
        animation.start("cinema-idle", false, 0);
        setWidth(animation.size.d);
        setHeight(animation.size.e);

        listener = new AnimationState.AnimationStateAdapter() {
            @Override
            public void e(AnimationState.TrackEntry entry) {
                super.e(entry);
                // Swapping on each reported end keeps track 0 cycling between the two animations.
                if(entry.a().b().equals("cinema-idle")) {
                    animation.start2("cinema-customer", true, 0);
                } else if(entry.a().b().equals("cinema-customer")) {
                    animation.start2("cinema-idle", true, 0);
                }
            }

            @Override
            public void a(AnimationState.TrackEntry entry, Event event) {
                super.a(entry, event);
            }

            @Override
            public void c(AnimationState.TrackEntry entry) {
                super.c(entry);
            }
        };

        animation.addListener(listener);
    }

    @Override
    public void render(com.badlogic.gdx.graphics.g2d.Batch batch) {
        super.render(batch);

        animation.bounds.d = (getX());
        animation.bounds.e = (getY());

        animation.update(com.badlogic.gdx.Gdx.b.d());
        animation.draw(batch, 1.0f);

        updateCinema(com.badlogic.gdx.Gdx.b.d());
    }

    /**
     * Called every frame with the frame delta; it currently does nothing.
     */
    private void updateCinema(float d) {
    }
}
