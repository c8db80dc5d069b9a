/*
 * Shows one required office paper ingredient as a slot: the paper's icon stacked under an overlay
 * of owned versus required amounts. The icon is fixed at construction. setRequiredAmount rebuilds
 * the overlay from the player's current holdings each time it runs, so it must be called again to
 * show later changes.
 */
package office.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.OfficePaperData;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.SpriteCache;

import app.game.GameScreen;

import app.media.GameResourceManager.FontStyle;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;
import app.ui.WidgetRegistry.SizeClass;

public class OfficePaperSlot extends BackgroundPane {
    /**
     * Only its id and sprite region are used; the id keys the owned-amount lookup.
     */
    private final OfficePaperData paperData;
    private final Table countTable;

    public OfficePaperSlot(OfficePaperData paperData) {
        this.paperData = paperData;

        this.setBackground(SpriteCache.get("ui-resource-slot"));

        //create 2 tables one to hold icon, one to hold resources count
        Table iconTable = new Table();

        countTable = new Table();

        countTable.top();

        Image paperImage = new Image(SpriteCache.get(paperData.getRegion()));

        paperImage.c(Scaling.b);

        iconTable.add(paperImage).m().y(15);

        stack(iconTable,countTable).m();
    }

    public void setRequiredAmount(int requiredAmount) {

        int owned = GameScreen.getContext().getUserData().getOwnedOfficePaper(paperData.getId());

        String goldColor = MarkupColor.JASMINE.getMarkup();
        String orangeColor = MarkupColor.DEEP_CARROT_ORANGE.getMarkup();

        // Equality counts as enough. Owning 5 of 5 shows the check icon and a gold count; owning 3
        // of 5 shows an orange 3, then a gold 5 and no check.
        boolean enough = owned >= requiredAmount;

        String color = enough ? goldColor : orangeColor;

        // Clearing first keeps repeated calls from stacking extra check icons or count labels.
        countTable.clearChildren();

        if(enough) {
            Image checkImage = new Image(SpriteCache.get("ui-check-icon"));
            checkImage.c(Scaling.b);

            countTable.add(checkImage).P(46).J().F(-10).K();
        }

        // Only the owned number switches color; the slash and the required amount follow the gold
        // markup.
        Label countLabel = WidgetRegistry.newLabel(color + owned + "/" + goldColor + requiredAmount, SizeClass.SIZE_36, FontStyle.BOLD, MarkupColor.WHITE);
        countLabel.e(Align.right);

        countTable.add(countLabel).n().j().b().z(0,0,10,15);
    }
}
