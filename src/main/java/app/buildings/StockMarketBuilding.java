/*
 * Shows a stock market floor as four looping tracks: three characters on tracks 0 to 2 and a
 * machine on track 3, with the building sized to the animation. The listener only defers to the
 * base listener, so no track changes after construction. Each render runs the base boost and
 * effect handling first, then positions, updates and draws the animation.
 */
package app.buildings;

import app.controllers.InnerBuilding;
import app.game.GameScreen;

import c3.b_2;
import c3.i_2;

import com.dralevia.digdeep.utils.ParticleEffectController;

public class StockMarketBuilding extends BaseBuilding {

    private final String buildingKey = "stock-market";
    private ParticleEffectController animation;

    private b_2.d_2 listener;


    public StockMarketBuilding(InnerBuilding controller) {
        super(controller);
        this.animation = new ParticleEffectController("stock-market");
        animation.start("game-stock-market-character-1", true, 0);
        animation.start("game-stock-market-character-2", true, 1);
        animation.start("game-stock-market-character-3", true, 2);
        animation.start("game-stock-market-machine", true, 3);
        // Width and height come from the animation's size, read after all four tracks have been
        // started.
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
        animation.bounds.d = (getX());
        animation.bounds.e = (getY());

        animation.update(v1.i_2.b.d());
        animation.draw(batch, 1.0f);

        float soundX = GameScreen.getContext().getCameraController().getCamera().a.d;
        float soundY = animation.bounds.e + animation.size.e / 2f;

    }

}
