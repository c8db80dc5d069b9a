package com.dralevia.digdeep.ui.widgets;

import app.drawable.Drawable2;
import app.reward.LabelFactory;
import com.dralevia.digdeep.data.gamedata.OfficePaperData;
import com.dralevia.digdeep.utils.FontFactory;

public class OfficePaperIcon extends ResourceCountWidget {
    public OfficePaperIcon(Drawable2 resourceIcon, LabelFactory.FontSize fontSize) {
        super(resourceIcon, fontSize);
    }

    /**
     * Swaps only the icon to the paper's region; the count is left unchanged.
     */
    public void setPaperRegion(OfficePaperData paperData) {
        valueIcon.setDrawable(FontFactory.getFont(paperData.getRegion()));
    }
}
