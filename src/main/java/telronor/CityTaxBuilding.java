/*
 * Sets up the city tax building on top of TelroNor; its renderer is a TaxFloorBuilding subclassed
 * so that each render call also repositions the UI panel.
 */
package telronor;

import app.building.TaxFloorBuilding;

import com.dralevia.digdeep.events.analytics.Origin;

import com.badlogic.gdx.graphics.g2d.Batch;

public class CityTaxBuilding extends TelroNor {

    @Override
    protected void initRenderer() {
        super.initRenderer();
        renderer = new TaxFloorBuilding(this) {
            @Override
            public void render(Batch batch) {
                super.render(batch);
                CityTaxBuilding.this.updateUIPosition();
            }
        };
    }

    /**
     * Used as the key for this building's saved and game data.
     */
    @Override
    public String getID() {
        return "city_tax_building";
    }

    @Override
    public Origin getOrigin() {
        return Origin.city_tax;
    }

    @Override
    public String getIconName() {
        return "ui-city-tax-icon";
    }
}
