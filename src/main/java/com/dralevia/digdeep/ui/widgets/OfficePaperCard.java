/*
 * A fixed-size card showing an office paper's texture, with the player's owned count laid over its
 * bottom-left corner. The paper data is looked up by id when the card is built, and a region must
 * be found, because it is read at once. The count is read from player data only once, at
 * construction; after that, setCount changes the label text without reading player data again.
 */
package com.dralevia.digdeep.ui.widgets;

import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;
import app.assets.GameResourceManager;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.OfficePaperData;
import com.dralevia.digdeep.utils.SizedTable;

public class OfficePaperCard extends SizedTable<OfficePaperCard> {

    private String paperId;
    private final AutoFitLabel countLabel;
    private final Table iconTable;
    private final Table countOverlay;

    public OfficePaperCard(String paperId) {
        this.paperId = paperId;

        setPrefSize(127f,136f);

        // Must not be null for this id, since its region is read below.
        OfficePaperData officePaper = GameApp.getInstance().getGameData().getOfficePaperByID(paperId);


        countLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        iconTable = new Table();
        countOverlay = new Table();



        Image image = new Image();
        image.setDrawable(new TextureRegionDrawable(GameApp.getInstance().getResources().getTextureRegion(officePaper.getRegion())));
        image.setScaling(Scaling.fit);
        // grow lets the image fill the 120x130 cell set below, and Scaling.fit keeps its aspect
        // ratio inside it.
        iconTable.add(image).grow();

        countLabel.setKeyedText(LocalizationKey.COMMON_TEXT, getOwnedCount());
        countLabel.setAlignment(Align.bottomLeft);
        countOverlay.add(countLabel).grow().pad(5f);

        add(iconTable).size(120f,130f);

        // the count label is laid over the whole card
        countOverlay.setPosition(0, 0);
        countOverlay.setFillParent(true);

        // addActor rather than add keeps the overlay out of the table's cells, so it covers the
        // icon instead of taking a cell beside it.
        addActor(countOverlay);
    }

    public int getOwnedCount() {
        return GameApp.getInstance().getPlayerData().getOwnedOfficePaper(paperId);
    }

    /**
     * Takes the count from the caller and does not check it against player data.
     */
    public void setCount(int ownedOfficePaper) {
        countLabel.setKeyedText(LocalizationKey.COMMON_TEXT, ownedOfficePaper);
    }
}
