/*
 * Sets up the bar building on top of TelroNor, supplying its renderer, fixed ID, analytics origin
 * and icon name.
 */
package telronor;

import com.dralevia.digdeep.events.analytics.Origin;

import com.badlogic.gdx.graphics.g2d.Batch;

public class BarBuilding extends TelroNor {

    @Override
    protected void initRenderer() {
        super.initRenderer();
        renderer = new app.building.BarBuilding(this) {
            @Override
            public void render(Batch batch) {
                super.render(batch);
                // Runs after drawing so the UI panel tracks where the building was just drawn.
                BarBuilding.this.updateUIPosition();
            }
        };
    }

    @Override
    public String getID() {
        return "bar_building";
    }

    @Override
    public Origin getOrigin() {
        return Origin.bar;
    }

    @Override
    public String getIconName() {
        return "ui-bar-icon";
    }
}
