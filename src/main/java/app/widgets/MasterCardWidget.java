package app.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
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

/**
 * Card for one master from game data: name strip, big image with an "x"+amount overlay, and a
 * column of stat rows.
 */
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

        // id must name an existing master, because the result is dereferenced with no null check.
        MasterData masterByID = GameApp.getInstance().getGameData().getMasterByID(id);

        setPrefSize(840, 650);
        setBackground(FontFactory.getFont("ui-warehouse-machine-sell-button-background"));

        countLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_120, GameResourceManager.FontStyle.SHOP_FONT, TextColor.BONE, "x"+amount);
        nameTable = new BackgroundTable();
        // Region name comes from the rarity name, giving "ui-<name>-card-name-background", so each
        // rarity needs a matching region.
        nameTable.setBackground(FontFactory.getFont("ui-"+masterByID.getRarity().getName()+"-card-name-background"));
        titleLabel = LabelFactory.createFormattedLabel(masterByID.getTitleKey(), LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        titleLabel.setAlignment(1);

        nameTable.add(titleLabel).E(20).o();


        contentTable = new Table();
        Table leftTable = new Table();
        Table rightTable = new Table();

        iconFrame = new BackgroundTable();

        rarityIcon = new StatRow(masterByID.getRarity().getTitleKey(), "ui-cards-small-" + masterByID.getRarity().getName() + "-icon");
        primaryStat = new StatRow();
        secondaryStat = new StatRow(LocalizationKey.MANAGER_OTHER_BLDG_BOOST, "ui-other-stat-icon");
        masterImage = new Image();
        masterImage.setScaling(Scaling.b);

        contentTable.add(leftTable).X(350).p().G(40).F(30);
        contentTable.add(rightTable).X(420).p();

        leftTable.top();

        leftTable.add(iconFrame).o().q(550).H(5).E(20).M();
        iconFrame.add(masterImage).n().A(20);
        masterImage.setDrawable(FontFactory.getFont(masterByID.getBigImageRegion()));
        iconFrame.setBackground(FontFactory.getCachedFont("ui-manager-frame-background", masterByID.getRarity().getColor()));
        // The count label is placed by position inside iconFrame rather than in a cell, so it
        // overlays the image at (210,10) with a 150x150 size.
        countLabel.setSize(150,150);
        countLabel.setPosition(210,10);
        iconFrame.addActor(countLabel);

        primaryStat.setIcon(masterByID.getType().getStatIcon());
        primaryStat.setTitle(masterByID.getType().getSkillTitle());

        // Stats come from the first level only; getLevels must hold at least one entry.
        MasterData.MasterLevelData masterData = masterByID.getLevels().get(0);

        primaryStat.setCurrentDeltaOnly(masterData.getPrimarySpeedMul());
        secondaryStat.setCurrentDeltaOnly(masterData.getSecondarySpeedMul());

        // The rarity row shows the owned amount, not a stat value.
        rarityIcon.setCurrentValueOnly(amount, false);

        rightTable.top();
        rightTable.add(rarityIcon).o().A(5).H(50).M();
        rightTable.add(primaryStat).o().A(5).M();
        rightTable.add(secondaryStat).o().A(5).M();

        // The extra row is built only for masters with an extra action; otherwise extraStat stays
        // null.
        if (masterByID.getExtraAction() != MasterData.ExtraAction.NONE) {
            extraStat = new StatRow(masterByID.getExtraSkillTitle(), masterByID.getExtraSkillIcon());
            // The extra skill value goes through percentToMul so it is shown like the multiplier
            // deltas on the other rows.
            extraStat.setCurrentDeltaOnly(SkillManager.percentToMul(masterByID.getExtraSkillValue()));
            rightTable.add(extraStat).o().A(5).M();
        }


        add(nameTable).q(75).o().B(30,80,10,80).M();
        add(contentTable).n().B(0,15,0,15);

    }
}
