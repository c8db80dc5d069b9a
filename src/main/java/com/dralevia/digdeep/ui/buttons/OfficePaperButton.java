/*
 * A purchase button paid in office paper. The slot shows the paper's icon and an owned/required
 * count above a localized caption, and the count turns deepCarrotOrangeColor when the player holds
 * too little. setLevelPrice binds a price pair, looks up the paper's icon region in game data, and
 * computes the count and availability. refresh repeats the count and availability for the pair
 * already bound, for use after the player's holdings change. The one-argument constructor uses the
 * green main button background.
 */
package com.dralevia.digdeep.ui.buttons;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.TelroNorData;
import com.dralevia.digdeep.data.gamedata.OfficePaperData;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.ColorConstants;
import com.dralevia.digdeep.utils.FontFactory;

public class OfficePaperButton extends AnimatedButton<OfficePaperButton> implements ColorConstants {
    private final Table slotContainer;
    private final Image paperIcon;
    private final AutoFitLabel countLabel;
    private final AutoFitLabel costLabel;
    /**
     * Set by setLevelPrice and read by refresh, so refresh needs setLevelPrice to have run first.
     */
    private TelroNorData.LevelPricePair levelPrice;

    public OfficePaperButton (String background, LocalizationKey cost) {
        top();

        slotContainer = new BackgroundTable();
        paperIcon = new Image();
        paperIcon.setScaling(Scaling.fit);
        countLabel = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_40, TextColor.BONE);
        countLabel.setAlignment(Align.center);
        costLabel = LabelFactory.createFormattedLabel(cost, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        costLabel.setAlignment(Align.center);

        setBackground(FontFactory.getFont(background));
        slotContainer.setBackground(FontFactory.getFont("ui-main-button-currency-slot"));

        add(slotContainer).size(250, 67).padTop(5).row();

        add(costLabel).growX().width(0).pad(0, 20, 0, 20);

        slotContainer.add(paperIcon).size(51).pad(5, 15, 10, 10);
        slotContainer.add(countLabel).growX().pad(5, 10, 15, 15);
    }

    public void refresh() {
        countLabel.setKeyedText(LocalizationKey.COMMON_TEXT, GameApp.getInstance().getPlayerData().getOwnedOfficePaper(this.levelPrice.getOfficePaper()) + "/" + this.levelPrice.getAmount());

        // For example, owning 3 against a price of 5 shows 3/5 and marks the count unavailable,
        // while owning exactly 5 counts as available because the check is >=.
        if (GameApp.getInstance().getPlayerData().getOwnedOfficePaper(this.levelPrice.getOfficePaper()) >= this.levelPrice.getAmount()) {
            setAvailable(true);
        } else {
            setAvailable(false);
        }
    }

    public void setLevelPrice (TelroNorData.LevelPricePair pricePair) {
        this.levelPrice = pricePair;

        OfficePaperData data = GameApp.getInstance().getGameData().getOfficePaperByID(pricePair.getOfficePaper());

        // The region name comes from the office paper data found by the pair's paper id.
        paperIcon.setDrawable(FontFactory.getFont(data.getRegion()));

        countLabel.setKeyedText(LocalizationKey.COMMON_TEXT, GameApp.getInstance().getPlayerData().getOwnedOfficePaper(pricePair.getOfficePaper()) + "/" + pricePair.getAmount());

        if (GameApp.getInstance().getPlayerData().getOwnedOfficePaper(pricePair.getOfficePaper()) >= pricePair.getAmount()) {
            setAvailable(true);
        } else {
            setAvailable(false);
        }
    }

    /**
     * Only the count label is recolored here; touchability and background stay as they are.
     */
    public void setAvailable (boolean isAvailable) {
        if (isAvailable) {
            countLabel.setColor(boneColor);
        } else {
            countLabel.setColor(deepCarrotOrangeColor);
        }
    }

    public OfficePaperButton (LocalizationKey cost) {
        this("ui-main-green-button", cost);
    }
}
