/*
 * Shows a money laundry floor as two looping animation tracks, 0 and 1, and takes the building's
 * size from the animation. The listener's callbacks only defer to the base listener. Each render
 * runs the base boost and effect handling, then moves the animation to the building's position,
 * updates it and draws it.
 */
package app.buildings;

import app.controllers.InnerBuilding;
import app.game.GameScreen;

import c3.b_2;
import c3.i_2;

import com.dralevia.digdeep.utils.ParticleEffectController;

public class MoneyLaundryBuilding extends BaseBuilding {

    private final String buildingKey = "money-laundry";
    private ParticleEffectController animation;

    private b_2.d_2 listener;

    public MoneyLaundryBuilding(InnerBuilding controller) {
        super(controller);
        this.animation = new ParticleEffectController("money-laundry");
        animation.start("game-money-laundary-boss", true, 0);
        animation.start("game-money-laundary-working", true, 1);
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
    }

    @Override
    public void render(e2.b_2 batch) {
        super.render(batch);
        // Bounds are copied on every frame before update, so the animation stays at the building's
        // current position.
        animation.bounds.d = (getX());
        animation.bounds.e = (getY());

        animation.update(v1.i_2.b.d());
        animation.draw(batch, 1.0f);

        float soundX = GameScreen.getContext().getCameraController().getCamera().a.d;
        float soundY = animation.bounds.e + animation.size.e / 2f;

    }

}
