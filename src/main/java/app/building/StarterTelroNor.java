package app.building;

import com.dralevia.digdeep.events.analytics.Origin;

import app.buildings.TaxFloorBuilding;
import app.graphics.RenderBatch;

public class StarterTelroNor extends TelroNor {
    @Override
    protected void initRenderer() {
        // Uses the TaxFloorBuilding renderer. Its render override repositions this building's UI
        // after every draw.
        super.initRenderer();
        renderer = new TaxFloorBuilding(this) {
            @Override
            public void render(RenderBatch batch) {
                super.render(batch);
                StarterTelroNor.this.updateUIPosition();
            }
        };
    }

    @Override
    public String getID() {
        // The ID for user data, game data and the title key. It is read from the TelroNor
        // constructor.
        return "city_tax_building";
    }

    @Override
    public String getIconName() {
        return "ui-city-tax-icon";
    }

    @Override
    public Origin getOrigin() {
        return Origin.city_tax;
    }
}
