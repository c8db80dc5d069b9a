/*
 * Shows one office paper type as a slot, with its icon scaled to fit and a count overlay stacked
 * on top. The overlay is empty until updateCount is called. That call compares the player's owned
 * amount of this paper with a required amount. It then rebuilds the overlay with an owned/required
 * label and, when the requirement is met, a check icon.
 */
package app.stats;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.OfficePaperData;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class OfficePaperSlot extends BackgroundTable {

    /**
     * Overlay layer stacked above the icon; each updateCount call empties and refills it.
     */
    private final Table countCell;
    private final OfficePaperData paper;

    public OfficePaperSlot(OfficePaperData paper) {
        this.paper = paper;
        setBackground(FontFactory.getFont("ui-resource-slot"));
        Table iconTable = new Table();
        countCell = new Table();
        countCell.top();

        Image icon = new Image(FontFactory.getFont(paper.getRegion()));
        icon.setScaling(Scaling.fit);
        iconTable.add(icon).grow().pad(15);
        // stack places the overlay over the icon table at the same bounds.
        stack(iconTable, countCell).grow();
    }

    /**
     * amount is the required count, and equality counts as passed. Example: owning 3 of 5 shows
     * 3/5 with the 3 in DEEP_CARROT_ORANGE and no check; owning 5 shows both numbers in JASMINE
     * plus the check icon.
     */
    public void updateCount(int amount) {
        int ownedAmount = GameApp.getInstance().getPlayerData().getOwnedOfficePaper(paper.getId());
        boolean passed = false;

        String passColor = TextColor.JASMINE.getMarkup();
        String missingColor = TextColor.DEEP_CARROT_ORANGE.getMarkup();

        if(ownedAmount >= amount) {
            passed = true;
        }


        String markupColor = missingColor;
        if(passed) markupColor = passColor;

        // Clearing first keeps repeated calls from piling up extra icons and labels.
        countCell.clearChildren();
        if(passed) {
            Image icon = new Image(FontFactory.getFont("ui-check-icon"));
            icon.setScaling(Scaling.fit);
            // The negative top pad lifts the check into the corner, and row() puts the label on
            // the next row.
            countCell.add(icon).size(46f).right().padTop(-10f).row();
        }

        // Color markup is prefixed inline: the owned number takes the pass or missing color, while
        // the slash and required number always take the pass color.
        Label label = LabelFactory.createTextLabel(markupColor + ownedAmount + "/" + passColor + amount,
            LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.WHITE);
        label.setAlignment(Align.right);

        countCell.add(label).growX().expandY().bottom().pad(0, 0, 10, 15);
    }
}
