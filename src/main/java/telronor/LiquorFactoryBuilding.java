/*
 * Sets up the liquor factory building on top of TelroNor, giving it a renderer that repositions
 * the UI panel after each draw, a fixed ID, an origin and an icon.
 */
package telronor;

import com.dralevia.digdeep.events.analytics.Origin;

import com.badlogic.gdx.graphics.g2d.Batch;

public class LiquorFactoryBuilding extends TelroNor {


    @Override
    protected void initRenderer() {
        super.initRenderer();
        renderer = new app.building.LiquorFactoryBuilding(this) {
            @Override
            public void render(Batch batch) {
                super.render(batch);
                LiquorFactoryBuilding.this.updateUIPosition();
            }
        };
    }

    @Override
    public String getID() {
        return "liquor_factory_building";
    }

    @Override
    public Origin getOrigin() {
        // Coins paid out by collect are credited under this origin.
        return Origin.liquor;
    }

    @Override
    public String getIconName() {
        return "ui-liquor-factory-icon";
    }

}
