/*
 * Sets up the casino building on top of TelroNor, giving it a renderer, a fixed ID, an analytics
 * origin and an icon name.
 */
package telronor;

import com.dralevia.digdeep.events.analytics.Origin;

import com.badlogic.gdx.graphics.g2d.Batch;

public class CasinoBuilding extends TelroNor {


    @Override
    protected void initRenderer() {
        super.initRenderer();
        renderer = new app.building.CasinoBuilding(this) {
            @Override
            public void render(Batch batch) {
                super.render(batch);
                CasinoBuilding.this.updateUIPosition();
            }
        };
    }

    /**
     * Saved and game data are looked up by this ID during construction, so it stays a constant.
     */
    @Override
    public String getID() {
        return "casino_building";
    }

    @Override
    public Origin getOrigin() {
        return Origin.casino;
    }

    @Override
    public String getIconName() {
        return "ui-casino-icon";
    }
}
