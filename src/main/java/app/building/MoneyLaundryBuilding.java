package app.building;

import com.dralevia.digdeep.utils.ParticleEffectController;

import v0.i_2;

import telronor.TelroNor;

/**
 * Money laundry floor with two looping tracks, no sound and nothing specific to boosts.
 */
public class MoneyLaundryBuilding extends BaseBuilding {
    private final String buildingKey = "money-laundry";

    private ParticleEffectController animation;
    private v0.b_2.d_2 listener;

    public MoneyLaundryBuilding (TelroNor building) {
        super(building);

        animation = new ParticleEffectController(buildingKey);
        animation.setAnimation("game-money-laundry-boss", true, 0);
        animation.setAnimation("game-money-laundry-working", true, 1);

        setWidth(animation.size.b);
        setHeight(animation.size.c);

        // These overrides only forward to the superclass. The listener is already registered, so
        // reactions can be added here directly.
        listener = new v0.b_2.c_2() {
            @Override
            public void c(v0.b_2.g_2 entry, i_2 event) {
                super.c(entry, event);
            }

            @Override
            public void d(v0.b_2.g_2 entry) {
                super.d(entry);
            }
        };
        animation.addListener(listener);
    }

    @Override
    public void render (x.b_2 batch) {
        super.render(batch);
        // syncPosition is not overridden, so outside calls to it don't move this animation. Only
        // render does, before update and draw.
        animation.position.b = getX();
        animation.position.c = getY();

        animation.update(o.i_2.b.d());
        animation.draw(batch, 1f);
    }
}
