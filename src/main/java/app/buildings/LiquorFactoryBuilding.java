/*
 * Animates a liquor factory with five looping tracks and plays its sounds through one registered
 * emitter, posting a first event right after the tracks start. The listener's e callback swaps
 * track 1 between the bellow and its idle clip. Its a callback maps four named animation events to
 * sound events. Each render moves the animation to the building, updates and draws it, then places
 * the emitter at the camera's a.d horizontally and at the animation's vertical middle.
 */
package app.buildings;

import app.controllers.InnerBuilding;
import app.game.GameScreen;

import c3.b_2;
import c3.i_2;

import com.dralevia.digdeep.audio.AudioGameObject;
import com.dralevia.digdeep.utils.ParticleEffectController;

public class LiquorFactoryBuilding extends BaseBuilding {

    private final String buildingKey = "liquor-factory";
    private ParticleEffectController animation;

    private b_2.d_2 listener;
    private AudioGameObject factorySound;

    public LiquorFactoryBuilding(InnerBuilding controller) {
        super(controller);

        factorySound = new AudioGameObject("liquor factory");
        GameScreen.getContext().getAudioManager().registerAKGameObject(factorySound);

        // Width and height below are read from this animation's size, so it has to exist before
        // setWidth and setHeight are called.
        this.animation = new ParticleEffectController("liquor-factory");
        animation.start("liquor-factory-alcohol", true, 0);
        animation.start("liquor-factory-bellow", true, 1);
        animation.start("liquor-factory-boiler-idle", true, 2);
        animation.start("liquor-factory-character-rolling", true, 3);
        animation.start("liquor-factory-rat", true, 4);
        setWidth(animation.size.d);
        setHeight(animation.size.e);

        GameScreen.getContext().getAudioManager().postEvent(factorySound, 3057365064L);

        listener = new b_2.c_2() {
            @Override
            public void e(b_2.g_2 entry) {
                super.e(entry);
                // Only track 1 alternates; the other four tracks keep looping the clip they
                // started with.
                if(entry.a().b().equals("liquor-factory-bellow")) {
                    animation.start("liquor-factory-bellow-idle", true, 1);
                } else if( entry.a().b().equals("liquor-factory-bellow-idle")) {
                    animation.start("liquor-factory-bellow", true, 1);
                }
            }

            @Override
            public void a(b_2.g_2 entry, i_2 event) {
                super.a(entry, event);

                // Event names are compared one at a time, and a name not listed here posts
                // nothing.
                if (event.a().a().equals("liquor-factory-drop-start")) {
                    GameScreen.getContext().getAudioManager().postEvent(factorySound, 2680999498L);
                } else if (event.a().a().equals("liquor-factory-mouse-pi-pi")) {
                    GameScreen.getContext().getAudioManager().postEvent(factorySound, 1302080063L);
                } else if (event.a().a().equals("liquor-factory-bellow-press-start")) {
                    GameScreen.getContext().getAudioManager().postEvent(factorySound, 3184947539L);
                } else if (event.a().a().equals("liquor-factory-barrel-roll")) {
                    GameScreen.getContext().getAudioManager().postEvent(factorySound, 4070024621L);
                }
            }


        };

        animation.addListener(listener);
    }

    @Override
    public void render(e2.b_2 batch) {
        super.render(batch);
        // Bounds are set before update and draw, so the animation follows the building if it moved
        // since the last frame.
        animation.bounds.d = (getX());
        animation.bounds.e = (getY());

        animation.update(v1.i_2.b.d());
        animation.draw(batch, 1.0f);

        float soundX = GameScreen.getContext().getCameraController().getCamera().a.d;
        float soundY = animation.bounds.e + animation.size.e / 2f;

        GameScreen.getContext().getAudioManager().setPosition(factorySound, soundX, soundY, 0);
    }

}
