/*
 * Sets up the money laundry building on top of TelroNor, giving it a renderer that repositions the
 * UI panel after each draw, a fixed ID, an origin and an icon.
 */
package telronor;

import com.dralevia.digdeep.events.analytics.Origin;

import com.badlogic.gdx.graphics.g2d.Batch;

public class MoneyLaundryBuilding extends TelroNor {


    @Override
    protected void initRenderer() {
        super.initRenderer();
        renderer = new app.building.MoneyLaundryBuilding(this) {
            @Override
            public void render(Batch batch) {
                super.render(batch);
                MoneyLaundryBuilding.this.updateUIPosition();
            }
        };
    }

    @Override
    public String getID() {
        return "money_laundry_building";
    }

    @Override
    public Origin getOrigin() {
        // Passed to addCoins as the origin when this building's coins are collected.
        return Origin.money_laundering;
    }

    @Override
    public String getIconName() {
        return "ui-money-laundry";
    }
}
