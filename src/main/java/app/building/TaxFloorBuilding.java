/*
 * Draws the tax floor as two looping Spine tracks with an ambient sound and links the BaseBuilding
 * speed boost to a faster animation. On the first toggle, toggleSpeedBoost switches track 0 to
 * money-collect-fast and posts a sound, then lets the base class run the timer. When the base
 * render finds the timer spent, it calls the overridden resetSpeedBoost, which restores the slow
 * animation and posts another sound. On each render the building syncs the animation and sound
 * position before advancing and drawing.
 */
package app.building;

import com.dralevia.digdeep.utils.ParticleEffectController;

import com.esotericsoftware.spine.Event;

import app.context.GameApp;

import com.dralevia.digdeep.audio.AkGameObject;

import telronor.TelroNor;

public class TaxFloorBuilding extends BaseBuilding {
    private final String buildingKey = "tax-floor";
    private final AkGameObject ambience;
    private ParticleEffectController animation;
    private com.esotericsoftware.spine.AnimationState.AnimationStateListener listener;

    public TaxFloorBuilding (TelroNor building) {
        super(building);

        animation = new ParticleEffectController(buildingKey);

        ambience = new AkGameObject("tax");
        GameApp.getInstance().getAudioManager().registerAKGameObject(ambience);

        animation.setAnimation("money-collect-slow", true, 0);
        animation.setAnimation("money-fall-slow", true, 1);

        setWidth(animation.size.x);
        setHeight(animation.size.y);

        listener = new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {
            @Override
            public void event(com.esotericsoftware.spine.AnimationState.TrackEntry entry, Event event) {
                super.event(entry, event);
            }
            @Override
            public void complete(com.esotericsoftware.spine.AnimationState.TrackEntry entry) {
                super.complete(entry);
            }
        };
        animation.addListener(listener);

        GameApp.getInstance().getAudioManager().postEvent(ambience, 479234527L);
    }

    private void updateAudioPosition() {
        float playerX = GameApp.getInstance().getCameraController().getCamera().position.x;
        float playerY = animation.position.y + animation.size.y / 2f;
        GameApp.getInstance().getAudioManager().setPosition(ambience, playerX, playerY, 0);
    }

    @Override
    public void render (com.badlogic.gdx.graphics.g2d.Batch batch) {
        super.render(batch);
        syncPosition();

        animation.update(com.badlogic.gdx.Gdx.graphics.getDeltaTime());
        animation.draw(batch, 1f);
    }

    @Override
    public void toggleSpeedBoost () {
        // boosted is checked before super, which sets it; calling super first would mean this
        // branch never runs. A second toggle during a boost only restarts the timer in the base
        // class.
        if (!boosted) {
            GameApp.getInstance().getAudioManager().postEvent(ambience, 4279606788L);
            animation.setAnimation("money-collect-fast", true, 0);
        }

        super.toggleSpeedBoost();
    }

    @Override
    public void resetSpeedBoost () {
        // The base state is reset first, then track 0 returns to the slow animation; the boost
        // never changes track 1.
        super.resetSpeedBoost();
        animation.setAnimation("money-collect-slow", true, 0);
        GameApp.getInstance().getAudioManager().postEvent(ambience, 1333282915L);
    }

    @Override
    public void syncPosition () {
        animation.position.x = getX();
        animation.position.y = getY();
        updateAudioPosition();
    }
}
