/*
 * Draws the cinema with a single Spine track that alternates between an idle animation and a
 * customer animation. The constructor starts idle once without looping, and the listener queues
 * the other animation on track 0 each time one completes. render positions the animation at the
 * building, advances and draws it, and then calls updateCustomers with the frame delta.
 */
package app.building;

import com.dralevia.digdeep.utils.ParticleEffectController;

import com.esotericsoftware.spine.Event;

import app.context.GameApp;

import com.dralevia.digdeep.audio.AkGameObject;

import telronor.TelroNor;

public class CinemaBuilding extends BaseBuilding {
    private final String buildingKey = "cinema";
    private final AkGameObject ambience;
    private ParticleEffectController animation;
    private com.esotericsoftware.spine.AnimationState.AnimationStateListener listener;

    public CinemaBuilding(TelroNor building) {
        super(building);
        ambience = new AkGameObject("cinema building");
        GameApp.getInstance().getAudioManager().registerAKGameObject(ambience);
        animation = new ParticleEffectController(buildingKey);
        // Not looped, so its single completion starts the alternation in the listener.
        animation.setAnimation("cinema-idle", false,0);

        setWidth(animation.size.x);
        setHeight(animation.size.y);

        listener = new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(com.esotericsoftware.spine.AnimationState.TrackEntry entry) {
                super.complete(entry);
                // The queued animations are looped, and complete fires at the end of every loop,
                // so each completion queues the partner again.
                if(entry.getAnimation().getName().equals("cinema-idle")){
                    animation.queueAnimation("cinema-customer",true,0);
                }else if(entry.getAnimation().getName().equals("cinema-customer")){
                    animation.queueAnimation("cinema-idle", true, 0);
                }
            }

            @Override
            public void start(com.esotericsoftware.spine.AnimationState.TrackEntry entry) {
                super.start(entry);
            }

            @Override
            public void event(com.esotericsoftware.spine.AnimationState.TrackEntry entry, Event event) {
                super.event(entry, event);
            }
        };
        animation.addListener(listener);
    }

    @Override
    public void render(com.badlogic.gdx.graphics.g2d.Batch batch) {
        super.render(batch);

        // Position is copied inline each frame because this class does not override syncPosition.
        animation.position.x = getX();
        animation.position.y = getY();

        animation.update(com.badlogic.gdx.Gdx.graphics.getDeltaTime());
        animation.draw(batch, 1f);

        updateCustomers(com.badlogic.gdx.Gdx.graphics.getDeltaTime());
    }

    private void updateCustomers(float delta) {
    }
}
