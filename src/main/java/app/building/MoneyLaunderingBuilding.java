package app.building;

import com.dralevia.digdeep.events.analytics.Origin;

import app.buildings.MoneyLaundryBuilding;
import app.graphics.RenderBatch;

public class MoneyLaunderingBuilding extends TelroNor {
    @Override
    protected void initRenderer() {
        // Uses the MoneyLaundryBuilding renderer. Its render override repositions this building's
        // UI after every draw.
        super.initRenderer();
        renderer = new MoneyLaundryBuilding(this) {
            @Override
            public void render(RenderBatch batch) {
                super.render(batch);
                MoneyLaunderingBuilding.this.updateUIPosition();
            }
        };
    }

    @Override
    public String getID() {
        // The ID for user data, game data and the title key. It is read from the TelroNor
        // constructor.
        return "money_laundry_building";
    }

    @Override
    public String getIconName() {
        return "ui-money-laundry";
    }

    @Override
    public Origin getOrigin() {
        return Origin.money_laundering;
    }
}
