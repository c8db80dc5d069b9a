/*
 * Base layout for reward cards: a 290 by 475 table holding a 290 by 420 content table that
 * subclasses fill, plus a default amount label size and color for subclasses to read.
 */
package app.ui.cards2;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.digdeep.utils.BackgroundTable;

import app.reward.LabelFactory.FontSize;
import app.reward.TextColor;

public class RewardCardBase extends BackgroundTable {
    /**
     * Subclasses read these defaults in their own constructors, which run after these
     * initializers.
     */
    protected FontSize labelSize = FontSize.SIZE_60;
    protected TextColor labelColor = TextColor.JASMINE;

    protected final BackgroundTable contentTable;
    protected final Table footerTable;

    public RewardCardBase() {
        setPrefSize(290.0f, 475.0f);

        contentTable = new BackgroundTable();

        footerTable = new BackgroundTable();


        contentTable.setSize(290.0f, 420.0f);
        footerTable.setSize(290.0f, 55.0f);

        // The cell takes the content table's own width and height, so it stays 290 by 420 whatever
        // its contents are.
        add(contentTable).size(contentTable.getWidth(), contentTable.getHeight()).row();
    }
}
