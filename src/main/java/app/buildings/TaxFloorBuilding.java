/*
 * Animates a tax floor with slow money-collecting and money-falling tracks and ties the boost to
 * them. startBoost switches track 0 to a fast clip and posts a sound; endBoost restores the slow
 * clip and posts another. A sound event is posted at construction, and updateSoundPosition
 * repositions the emitter on every render.
 */
package app.buildings;

import app.controllers.InnerBuilding;
import app.game.GameScreen;

import c3.b_2;
import c3.i_2;

import com.dralevia.digdeep.audio.AudioGameObject;
import com.dralevia.digdeep.utils.ParticleEffectController;

public class TaxFloorBuilding extends BaseBuilding {
    
    private final String buildingKey = "tax-floor";
    private ParticleEffectController animation;
    private final AudioGameObject taxSound;
    private b_2.d_2 listener;

    public TaxFloorBuilding(InnerBuilding controller) {
        super(controller);

        this.animation = new ParticleEffectController("tax-floor");
        taxSound = new AudioGameObject("tax");
        GameScreen.getContext().getAudioManager().registerAKGameObject(taxSound);

        animation.start("money-collect-slow", true, 0);
        animation.start("money-fall-slow", true, 1);
        
        setWidth(animation.size.d);
        setHeight(animation.size.e);

        listener = new b_2.c_2() {

            @Override
            public void a(b_2.g_2 entry, i_2 event) {
                super.a(entry, event);
            }

            @Override
            public void e(b_2.g_2 entry) {
                super.e(entry);
            }
        };

        animation.addListener(listener);

        GameScreen.getContext().getAudioManager().postEvent(taxSound, 479234527L);

        // Runs before any render, so y comes from the animation's bounds as the controller set
        // them, not yet from getY.
        updateSoundPosition();
    }

    private void updateSoundPosition () {
        float soundX = GameScreen.getContext().getCameraController().getCamera().a.d;
        float soundY = animation.bounds.e + animation.size.e / 2f;

        GameScreen.getContext().getAudioManager().setPosition(taxSound, soundX, soundY, 0);
    }

    @Override
    public void render(e2.b_2 batch) {
        super.render(batch);
        animation.bounds.d = (getX());
        animation.bounds.e = (getY());

        animation.update(v1.i_2.b.d());
        animation.draw(batch, 1.0f);

        updateSoundPosition();
    }

    @Override
    public void startBoost() {

        // Checked before super.startBoost sets boosted, so the fast clip and its sound start only
        // on the first call of a boost. Repeat calls only reset the timer.
        if (!boosted) {
            GameScreen.getContext().getAudioManager().postEvent(taxSound, 4279606788L);
            animation.start("money-collect-fast", true, 0);
        }
        super.startBoost();
    }

    /**
     * Also reached from BaseBuilding.render when the boost timer runs out, so the slow clip
     * returns when the boost expires as well.
     */
    @Override
    public void endBoost() {
        super.endBoost();
        animation.start("money-collect-slow", true, 0);
        GameScreen.getContext().getAudioManager().postEvent(taxSound, 1333282915L);
    }
}
