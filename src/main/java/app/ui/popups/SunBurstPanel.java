/*
 * A 260 by 260 panel that draws a sunburst as its background and centers a 150-unit sun image over
 * it, scaled to fit.
 */
package app.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

public class SunBurstPanel extends BackgroundTable {
    public SunBurstPanel() {
        setPrefSize(260f, 260f);

        setBackground(FontFactory.getFont("ui-event-sun-sunburst"));

        Image sunImage = new Image(FontFactory.getFont("ui-event-sun"));
        sunImage.setScaling(Scaling.fit);
        add(sunImage).expand().size(150f);
    }
}
