/*
 * A resource count widget whose icon can be switched to an office paper's texture by calling
 * setPaperRegion with that paper's data.
 */
package com.dralevia.digdeep.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import app.reward.LabelFactory;
import com.dralevia.digdeep.data.gamedata.OfficePaperData;
import com.dralevia.digdeep.utils.FontFactory;

public class OfficePaperIcon extends ResourceCountWidget {
    public OfficePaperIcon(Drawable resourceIcon, LabelFactory.FontSize fontSize) {
        super(resourceIcon, fontSize);
    }

    public void setPaperRegion(OfficePaperData paperData) {
        valueIcon.setDrawable(FontFactory.getFont(paperData.getRegion()));
    }
}
