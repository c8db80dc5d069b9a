/*
 * One row of the paper exchange list: the owned-paper card, "x5", an arrow, the icon of the next
 * paper by rarity, "x1", and an exchange button priced at one crystal. A click spends a crystal,
 * exchanges the papers through player data and sends a flying icon out from the next paper's icon;
 * if the player cannot afford it, a dialog opens instead. Two gates act on the button:
 * refreshState sets its touchability and opacity from the owned paper count, and setAvailable
 * reflects whether a crystal can be afforded. Paper change events refresh the count and the gate,
 * and crystal change events refresh availability.
 */
package com.dralevia.digdeep.ui.widgets;

import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.TextColor;
import app.reward.WidgetFactory;
import app.assets.GameResourceManager;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.OfficePaperData;
import com.dralevia.digdeep.events.CrystalsChangeEvent;
import com.dralevia.digdeep.events.OfficePaperChangeEvent;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.ui.buttons.GemButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

public class OfficePaperRow extends BackgroundTable {


    private final OfficePaperData paperData;
    private final OfficePaperCard paperCard;
    private final GemButton exchangeButton;
    private final AutoFitLabel requirementLabel;

    public OfficePaperRow(OfficePaperData officePaperData) {

        paperData = officePaperData;

        setPrefSize(974, 171);

        setBackground(FontFactory.getFontWithColor("ui-white-square", ColorPalette.RIFLE_GREEN));

        paperCard = WidgetFactory.createOfficePaperCard(officePaperData.getId());
        left();

        exchangeButton = ButtonFactory.createCoinButton(LocalizationKey.COMMON_EXCHANGE);
        exchangeButton.setBackground(FontFactory.getFont("ui-main-yellow-button"));
        exchangeButton.setAmount(1);
        requirementLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.BONE, "x5");
        AutoFitLabel resultLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.BONE, "x1");

        Image arrow = new Image(FontFactory.getFont("ui-small-arrow"));

        // The next paper must resolve to data with a region, because the icon is built from it
        // right away.
        String nextOfficePaperID = GameApp.getInstance().getPlayerData().getNextOfficePaperByRarity(officePaperData.getId());
        OfficePaperData nextPaperData = GameApp.getInstance().getGameData().getOfficePaperByID(nextOfficePaperID);
        String region = nextPaperData.getRegion();
        final Drawable nextOfficePaperIcon = FontFactory.getFont(region);
        final Image nextIcon = new Image(nextOfficePaperIcon);
        nextIcon.setScaling(Scaling.fit);
        arrow.setScaling(Scaling.fit);
        // Rotating about the centre keeps the arrow inside its cell.
        arrow.setOrigin(Align.center);
        // 270 degrees turns the arrow a quarter turn clockwise from how it is drawn.
        arrow.setRotation(270f);

        // Sets the first enabled or disabled look before the row is shown; later calls come from
        // clicks and paper change events.
        refreshState();

        exchangeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (GameApp.getInstance().getPlayerData().canAffordCrystals(1)) {
                    GameApp.getInstance().getPlayerData().spendCrystals(1, OriginType.permit_office, Origin.exchange_papers);
                    GameApp.getInstance().getPlayerData().exchangeOfficePapers(officePaperData.getId(), 1, OriginType.permit_office, Origin.exchange_papers);
                    // The icon starts at the bottom-left corner of the next paper's icon in stage
                    // coordinates.
                    GameApp.getInstance().getEffectsManager().spawnDrawableIcon(nextIcon.localToStageCoordinates(new Vector2(0, 0)), nextOfficePaperIcon);
                } else {
                    // not enough crystals
                    GameApp.getInstance().getDialogManager().showNotEnoughCrystals(1);
                }
                // Runs on both branches, so the button state follows the paper count after a
                // successful exchange.
                refreshState();
            }
        });


        // Set once here; later updates come only from onCrystalChange.
        exchangeButton.setAvailable(GameApp.getInstance().getPlayerData().canAffordCrystals(1));

        add(paperCard).pad(15f, 12f, 15f, 15f);
        add(requirementLabel).pad(15f);
        add(arrow).pad(15f);
        add(nextIcon).size(120, 130).pad(15f);
        add(resultLabel).pad(15f);

        // expandX takes the spare width, so the button sits at the right edge of the 974-wide row.
        add(exchangeButton).expandX().right().size(333, 134).padRight(20);
    }

    private void refreshState() {
        // The threshold of 5 matches the "x5" label; for example, owning 4 papers turns the label
        // red and leaves the button untouchable at half opacity.
        if (GameApp.getInstance().getPlayerData().getOwnedOfficePaper(paperData.getId()) < 5) {
            requirementLabel.setColor(TextColor.RED.getColor());
            exchangeButton.setTouchable(Touchable.disabled);
            exchangeButton.getColor().a = 0.5f;
        } else {
            requirementLabel.setColor(TextColor.BONE.getColor());
            exchangeButton.setTouchable(Touchable.enabled);
            exchangeButton.getColor().a = 1.0f;
        }
    }

    public void onOfficePaperChangeEvent(OfficePaperChangeEvent event) {
        // Reads the count again from player data rather than from the event.
        paperCard.setCount(GameApp.getInstance().getPlayerData().getOwnedOfficePaper(paperData.getId()));
        refreshState();
    }

    public void onCrystalChange(CrystalsChangeEvent event) {
        exchangeButton.setAvailable(GameApp.getInstance().getPlayerData().canAffordCrystals(1));
    }
}
