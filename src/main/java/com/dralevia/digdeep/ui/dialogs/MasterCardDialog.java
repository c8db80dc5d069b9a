/*
 * Shows a read-only card for one master: a rarity-coloured name banner above a left column with
 * the portrait and rarity tag, and a right column with the level, two speed stats and a scrolling
 * description. The constructor builds every widget once and keeps them in final fields.
 * applyMasterData then fills those widgets from a MasterData and opens the dialog, so that one
 * call both populates and shows the card.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Align;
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

        // Top alignment keeps the card at the top, so any spare height falls below it.
        this.top();

        infoTable = new Table();

        Table cardTable = new Table();
        nameBanner = new Table();
        this.add(cardTable).grow();
        {
            cardTable.setBackground(FontFactory.getFont("ui-warehouse-machine-sell-button-background"));
            {

                // The banner row is fixed at 59 high, and the info row below takes the remaining
                // height.
                cardTable.add(nameBanner).growX().height(59).row();
                cardTable.add(infoTable).grow();
            }
        }

        Table left = new Table();
        Table right = new Table();

        titleLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        titleLabel.setAlignment(Align.center);
        iconFrame = new BackgroundTable();
        bigImage = new Image();
        bigImage.setScaling(Scaling.fit);

        // The column widths of 306, plus 40 of padding, plus 450 add up to 796, which matches the
        // preferred width set above.
        infoTable.add(left).width(306).growY().padRight(40);
        infoTable.add(right).width(450).growY();
        {
            left.top();
            {
                nameBanner.add(titleLabel).growX().padBottom(20);

                left.add(iconFrame).grow().padTop(5).row();
                {
                    rarityTable = new BackgroundTable();
                    rarityLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
                    rarityLabel.setAlignment(Align.center);

                    // width(0) removes the label's own preferred width from the cell, so long
                    // rarity text cannot widen the 174-wide tag. growX then gives the label the
                    // tag's width minus the 10-pixel side pads.
                    rarityTable.add(rarityLabel).growX().width(0).pad(0, 10, 10, 10);

                    // The negative top pad pulls the rarity tag 10 pixels up, over the bottom edge
                    // of the icon frame.
                    left.add(rarityTable).size(174, 48).padTop(-10);

                    iconFrame.add(bigImage).grow().pad(20);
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
                right.add(levelBadge).pad(5).row();
                right.add(primarySpeedStat).pad(5).row();
                right.add(secondarySpeedStat).pad(5).row();
                right.add(descTable).size(441, 230).padTop(18).padLeft(20);

                descriptionLabel.setWrap(true);
                descriptionLabel.setAlignment(Align.topLeft);
                // Inside the fixed 441 by 230 box, long descriptions scroll instead of stretching
                // the right column.
                descTable.add(new ScrollPane(descriptionLabel)).grow().pad(5).padLeft(10);
            }
        }
    }

    public void applyMasterData(MasterData data) {
        bigImage.setDrawable(FontFactory.getFont(data.getBigImageRegion()));
        // The frame background is a cached tint of one region, using the rarity's light colour.
        iconFrame.setBackground(FontFactory.getCachedFont("ui-manager-frame-background", data.getRarity().getLightColor()));

        titleLabel.setTextKey(data.getTitleKey());
        // Region names are built from the rarity name. A rarity whose getName() is "rare" uses
        // "ui-rare-card-name-background" here and "ui-rarity-rare-background" below, so each
        // rarity's regions must follow this naming.
        nameBanner.setBackground(FontFactory.getFont("ui-" + data.getRarity().getName() + "-card-name-background"));

        rarityTable.setBackground(FontFactory.getFont("ui-rarity-" + data.getRarity().getName() + "-background"));
        rarityLabel.setTextKey(data.getRarity().getRarityType());

        primarySpeedStat.setIcon(data.getType().getStatIcon());
        primarySpeedStat.setTitle(data.getType().getSkillTitle());

        // The card always shows the first level entry, so the data must have at least one level.
        // The badge is set to 1 to match it.
        MasterData.MasterLevelData levelData = data.getLevels().get(0);
        primarySpeedStat.setCurrentDeltaOnly(levelData.getPrimarySpeedMul());
        secondarySpeedStat.setCurrentDeltaOnly(levelData.getSecondarySpeedMul());

        levelBadge.setCurrentValueOnly(1, false);

        // The extra skill value is passed as a format argument to the localized description.
        descriptionLabel.setKeyedText(data.getDescriptionKey(), data.getExtraSkillValue());

        // The dialog opens only after every widget is filled, so it never appears with the
        // previous master's data.
        super.show();
    }
}
