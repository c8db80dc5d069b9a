/*
 * Draws the stock market building from four looping Spine tracks, three characters and a machine,
 * placed at the building's position. The listener overrides event and complete only to call the
 * adapter's defaults, so the tracks loop unchanged and nothing else reacts to them. No sound is
 * attached.
 */
package app.building;

import com.dralevia.digdeep.utils.ParticleEffectController;

import com.esotericsoftware.spine.Event;

import telronor.TelroNor;

public class StockMarketBuilding extends BaseBuilding {
    private final String buildingKey = "stock-market";

    private ParticleEffectController animation;
    private com.esotericsoftware.spine.AnimationState.AnimationStateListener listener;

    public StockMarketBuilding (TelroNor building) {
        super(building);

        animation = new ParticleEffectController(buildingKey);
        animation.setAnimation("game-stock-market-character-1", true, 0);
        animation.setAnimation("game-stock-market-character-2", true, 1);
        animation.setAnimation("game-stock-market-character-3", true, 2);
        animation.setAnimation("game-stock-market-machine", true, 3);

        // The size is read from the animation after the tracks are set, the same way every
        // building here sizes itself.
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
        super.render(batch);
        // Copied inline each frame because syncPosition is not overridden here, and the base
        // version does nothing.
        animation.position.x = getX();
        animation.position.y = getY();

        animation.update(com.badlogic.gdx.Gdx.graphics.getDeltaTime());
        animation.draw(batch, 1f);
    }
}
