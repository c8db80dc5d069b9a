/*
 * Sets up the stock market building on top of TelroNor, giving it a renderer that repositions the
 * UI panel after each draw, a fixed ID, an origin and an icon.
 */
package telronor;

import com.dralevia.digdeep.events.analytics.Origin;

import com.badlogic.gdx.graphics.g2d.Batch;

public class StockMarketBuilding extends TelroNor {


    @Override
    protected void initRenderer() {
        super.initRenderer();
        renderer = new app.building.StockMarketBuilding(this) {
            @Override
            public void render(Batch batch) {
                super.render(batch);
                // Called after super.render so the panel is placed from the position just drawn.
                StockMarketBuilding.this.updateUIPosition();
            }
        };
    }

    @Override
    public String getID() {
        return "stock_market_building";
    }

    @Override
    public Origin getOrigin() {
        return Origin.stock_market;
    }

    @Override
    public String getIconName() {
        return "ui-stock-market-icon";
    }

}
