package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.k_2;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import app.assets.GameResourceManager;
import app.locale.LocalizationKey;
import app.welvavan.StatRow;
import app.reward.AutoFitLabel;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.TextColor;

/**
 * Card dialog showing a master's portrait, rarity, level and speed boosts. applyMasterData fills
 * every part and then shows it, so the dialog is only ever opened through that method.
 */
public class MasterCardDialog extends BaseDialog implements SaveDialogMarker {

    private final Table infoTable;
    private final Table nameBanner;
    private final AutoFitLabel titleLabel;
    private final BackgroundTable iconFrame;
    private final Image bigImage;
    private final AutoFitLabel rarityLabel;
    private final BackgroundTable rarityTable;
    private final StatRow primarySpeedStat;
    private final StatRow secondarySpeedStat;
    private final StatRow levelBadge;
    private final AutoFitLabel descriptionLabel;

    public MasterCardDialog() {
        super();

        setPrefWidthOnly(796f);

        this.top();

        infoTable = new Table();

        Table cardTable = new Table();
        nameBanner = new Table();
        // The card stacks the name banner above the info table. The banner has no background until
        // applyMasterData picks one by rarity.
        this.add(cardTable).n();
        {
            cardTable.setBackground(FontFactory.getFont("ui-warehouse-machine-sell-button-background"));
            {

                cardTable.add(nameBanner).o().q(59).M();
                cardTable.add(infoTable).n();
            }
        }

        Table left = new Table();
        Table right = new Table();

        titleLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        titleLabel.g(1);
        iconFrame = new BackgroundTable();
        bigImage = new Image();
        bigImage.d(Scaling.b);

        // The left column holds the portrait frame and the rarity tag. The right column holds the
        // level, the speed stats and the description.
        infoTable.add(left).X(306).p().G(40);
        infoTable.add(right).X(450).p();
        {
            left.top();
            {
                nameBanner.add(titleLabel).o().E(20);

                left.add(iconFrame).n().H(5).M();
                {
                    rarityTable = new BackgroundTable();
                    rarityLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
                    rarityLabel.g(1);

                    rarityTable.add(rarityLabel).o().X(0).B(0, 10, 10, 10);

                    left.add(rarityTable).R(174, 48).H(-10);

                    iconFrame.add(bigImage).n().A(20);
                }
            }

            right.top();
            {
                levelBadge = new StatRow(LocalizationKey.COMMON_LEVEL_TEXT, "ui-manager-level-badge");
                primarySpeedStat = new StatRow();
                secondarySpeedStat = new StatRow(LocalizationKey.MANAGER_OTHER_BLDG_BOOST, "ui-other-stat-icon");
                Table descTable = new BackgroundTable();
                descTable.setBackground(FontFactory.getFontWithColor("ui-white-squircle-14", ColorPalette.TAUPE_LIGHT));


                descriptionLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
                right.add(levelBadge).A(5).M();
                right.add(primarySpeedStat).A(5).M();
                right.add(secondarySpeedStat).A(5).M();
                right.add(descTable).R(441, 230).H(18).F(20);

                descriptionLabel.n(true);
                descriptionLabel.g(10);
                descTable.add(new k_2(descriptionLabel)).n().A(5).F(10);
            }
        }
    }

    /**
     * Background names are built from the rarity name. For a rarity named "epic" they are
     * "ui-epic-card-name-background" and "ui-rarity-epic-background", so each rarity needs both
     * regions.
     */
    public void applyMasterData(MasterData data) {
        bigImage.c(FontFactory.getFont(data.getBigImageRegion()));
        iconFrame.setBackground(FontFactory.getCachedFont("ui-manager-frame-background", data.getRarity().getColor()));

        titleLabel.setKey(data.getTitleKey());
        nameBanner.setBackground(FontFactory.getFont("ui-" + data.getRarity().getName() + "-card-name-background"));

        rarityTable.setBackground(FontFactory.getFont("ui-rarity-" + data.getRarity().getName() + "-background"));
        rarityLabel.setKey(data.getRarity().getTitleKey());

        primarySpeedStat.setIcon(data.getType().getStatIcon());
        primarySpeedStat.setTitle(data.getType().getSkillTitle());

        // Stats always come from the first level entry, so getLevels() must hold at least one
        // entry.
        MasterData.MasterLevelData levelData = data.getLevels().get(0);
        primarySpeedStat.setMultiplier(levelData.getPrimarySpeedMul());
        secondarySpeedStat.setMultiplier(levelData.getSecondarySpeedMul());

        // The badge is fixed at level 1 to match the level-0 entry read above.
        levelBadge.setValue(1, false);

        descriptionLabel.setKeyFormatted(data.getDescriptionKey(), data.getExtraSkillValue());

        // Shown only after every field is set, so the card never appears with the previous
        // master's data.
        super.show();
    }
}
