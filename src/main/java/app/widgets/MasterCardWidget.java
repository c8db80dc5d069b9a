/*
 * Builds a fixed-size card for one master looked up by id, showing an amount badge. A name strip
 * chosen by rarity sits above a two-column body: the left column frames the master's large image
 * with the amount label floated over it, and the right column lists stat rows for rarity, primary
 * and secondary boosts, plus an optional extra skill. Everything is assembled once in the
 * constructor from the master's first level entry, and nothing in the class updates it afterwards.
 */
package app.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.masters.SkillManager;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.welvavan.StatRow;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class MasterCardWidget extends BackgroundTable {

    private final AutoFitLabel countLabel;
    private final Table nameTable;
    private final AutoFitLabel titleLabel;
    private final Table contentTable;
    private final BackgroundTable iconFrame;
    private final StatRow rarityIcon;
    private final StatRow primaryStat;
    private final StatRow secondaryStat;
    private final Image masterImage;

    private StatRow extraStat;

    public MasterCardWidget(String id, int amount) {

        // Every later step reads this MasterData, so the id must name a known master.
        MasterData masterByID = GameApp.getInstance().getGameData().getMasterByID(id);

        setPrefSize(840, 650);
        setBackground(FontFactory.getFont("ui-warehouse-machine-sell-button-background"));

        // The amount gets an x prefix, so amount 3 displays as x3.
        countLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_120, GameResourceManager.FontStyle.SHOP_FONT, TextColor.BONE, "x"+amount);
        nameTable = new BackgroundTable();
        // The strip background name is built from the rarity name as
        // ui-<rarity>-card-name-background, so each rarity needs a matching asset.
        nameTable.setBackground(FontFactory.getFont("ui-"+masterByID.getRarity().getName()+"-card-name-background"));
        titleLabel = LabelFactory.createFormattedLabel(masterByID.getTitleKey(), LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        titleLabel.setAlignment(Align.center);

        nameTable.add(titleLabel).padBottom(20).growX();


        contentTable = new Table();
        Table leftTable = new Table();
        Table rightTable = new Table();

        iconFrame = new BackgroundTable();

        rarityIcon = new StatRow(masterByID.getRarity().getRarityType(), "ui-cards-small-" + masterByID.getRarity().getName() + "-icon");
        primaryStat = new StatRow();
        secondaryStat = new StatRow(LocalizationKey.MANAGER_OTHER_BLDG_BOOST, "ui-other-stat-icon");
        masterImage = new Image();
        masterImage.setScaling(Scaling.fit);

        contentTable.add(leftTable).width(350).growY().padRight(40).padLeft(30);
        contentTable.add(rightTable).width(420).growY();

        leftTable.top();

        leftTable.add(iconFrame).growX().height(550).padTop(5).padBottom(20).row();
        iconFrame.add(masterImage).grow().pad(20);
        masterImage.setDrawable(FontFactory.getFont(masterByID.getBigImageRegion()));
        iconFrame.setBackground(FontFactory.getCachedFont("ui-manager-frame-background", masterByID.getRarity().getLightColor()));
        // The count label is added as a plain actor rather than a table cell, so its 150x150 size
        // and (210,10) position stay fixed inside the frame instead of being laid out.
        countLabel.setSize(150,150);
        countLabel.setPosition(210,10);
        iconFrame.addActor(countLabel);

        primaryStat.setIcon(masterByID.getType().getStatIcon());
        primaryStat.setTitle(masterByID.getType().getSkillTitle());

        // Only the first entry of the levels list is read, so the card shows that level's values.
        MasterData.MasterLevelData masterData = masterByID.getLevels().get(0);

        primaryStat.setCurrentDeltaOnly(masterData.getPrimarySpeedMul());
        secondaryStat.setCurrentDeltaOnly(masterData.getSecondarySpeedMul());

        // The rarity row displays the amount as its value.
        rarityIcon.setCurrentValueOnly(amount, false);

        rightTable.top();
        rightTable.add(rarityIcon).growX().pad(5).padTop(50).row();
        rightTable.add(primaryStat).growX().pad(5).row();
        rightTable.add(secondaryStat).growX().pad(5).row();

        // extraStat stays null for masters whose extra action is NONE, making it the only optional
        // row.
        if (masterByID.getExtraAction() != MasterData.ExtraAction.NONE) {
            extraStat = new StatRow(masterByID.getExtraSkillTitle(), masterByID.getExtraSkillIcon());
            // The extra skill value passes through SkillManager.percentToMul before display, while
            // the primary and secondary rows take their level multipliers directly.
            extraStat.setCurrentDeltaOnly(SkillManager.percentToMul(masterByID.getExtraSkillValue()));
            rightTable.add(extraStat).growX().pad(5).row();
        }


        add(nameTable).height(75).growX().pad(30,80,10,80).row();
        add(contentTable).grow().pad(0,15,0,15);

    }
}
