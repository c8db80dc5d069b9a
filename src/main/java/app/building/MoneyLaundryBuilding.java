/*
 * Draws the money laundering building as two looping Spine tracks at the building's position. The
 * listener's event and complete only call the adapter's defaults, so nothing changes the tracks,
 * and there is no sound object. render copies the building position into the animation each frame,
 * then advances and draws it.
 */
package app.building;

import com.dralevia.digdeep.utils.ParticleEffectController;

import com.esotericsoftware.spine.Event;

import telronor.TelroNor;

public class MoneyLaundryBuilding extends BaseBuilding {
    private final String buildingKey = "money-laundry";

    private ParticleEffectController animation;
    private com.esotericsoftware.spine.AnimationState.AnimationStateListener listener;

    public MoneyLaundryBuilding (TelroNor building) {
        super(building);

        animation = new ParticleEffectController(buildingKey);
        animation.setAnimation("game-money-laundry-boss", true, 0);
        animation.setAnimation("game-money-laundry-working", true, 1);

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
    }

    @Override
    public void render (com.badlogic.gdx.graphics.g2d.Batch batch) {
        // super.render runs first, so the boost countdown and particle pruning in BaseBuilding
        // happen before this building draws.
        super.render(batch);
        animation.position.x = getX();
        animation.position.y = getY();

        animation.update(com.badlogic.gdx.Gdx.graphics.getDeltaTime());
        animation.draw(batch, 1f);
    }
}
