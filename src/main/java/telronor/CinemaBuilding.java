/*
 * Sets up the cinema building on top of TelroNor, giving it a renderer, a fixed ID, an analytics
 * origin and an icon name.
 */
package telronor;

import com.dralevia.digdeep.events.analytics.Origin;

import com.badlogic.gdx.graphics.g2d.Batch;

public class CinemaBuilding extends TelroNor {


    @Override
    protected void initRenderer() {
        super.initRenderer();
        renderer = new app.building.CinemaBuilding(this) {
            @Override
            public void render(Batch batch) {
                super.render(batch);
                // Called after super.render so the panel is placed from the position just drawn.
                CinemaBuilding.this.updateUIPosition();
            }
        };
    }

    @Override
    public String getID() {
        return "cinema_building";
    }

    @Override
    public Origin getOrigin() {
        return Origin.cinema;
    }

    @Override
    public String getIconName() {
        return "ui-cinema-icon";
    }
}
