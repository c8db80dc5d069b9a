/*
 * Tax offer dialog laid out by hand: a picture with a hand image over it, a tooltip box with the
 * deal text and an x2 coin reward, and a video-ad button below. buildDialog, run from the
 * CustomMiniOfferDialog constructor, creates these widgets, and show() then places the tooltip
 * pointer in line with the ad button. When the ad callback fires, the dialog hides, and once
 * hidden it grants the reward and ends the offer.
 */
package com.dralevia.digdeep.ui.dialogs.calvaRo;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.calvaRo.MiniOffer;
import app.reward.ButtonFactory;
import app.reward.LabelFactory;
import app.reward.TextColor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.ui.buttons.TimerButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Align;

public class MiniOfferCityTaxDialog extends CustomMiniOfferDialog {
    private BackgroundTable dealInfoTable;
    private Image tooltipPointerImage;
    /**
     * Shadows the inherited videoAdButton; everything in this class uses this one, created in
     * buildDialog.
     */
    private TimerButton videoAdButton;

    public MiniOfferCityTaxDialog(MiniOffer offer) {
        super(offer);

        // super(offer) has already run buildDialog, so sizing and style are applied after the
        // content exists.
        setPrefSize(1271, 1182);
        setupSmallDialog();
    }

    @Override
    public void buildDialog() {

        dealInfoTable = new BackgroundTable(FontFactory.getFont("ui-tooltip-background"));
        tooltipPointerImage = new Image(FontFactory.getFont("ui-tooltip-pointer"));
        tooltipPointerImage.setScaling(Scaling.fit);
        tooltipPointerImage.setSize(200, 50);
        final Image handImage = new Image(new Texture(
                Gdx.files.internal("images/ui-taxes-hand-image.png")));
        handImage.setScaling(Scaling.fit);
        final Actor taxImage = new Image(new Texture(
                Gdx.files.internal("images/ui-taxes-image.png")));
        handImage.setScaling(Scaling.fit);

        handImage.setSize(312, 325);
        taxImage.setSize(1057, 488);
        // Images are added as free actors, not cells, so their own sizes and positions apply; the
        // hand sits at (56, 300) over the tax picture.
        final BackgroundTable pictureTable = new BackgroundTable();
        pictureTable.addActor(taxImage);
        pictureTable.addActor(handImage);
        handImage.setPosition(56, 300);

        pictureTable.top();


        videoAdButton = ButtonFactory.createSizedActionButton(getVideoAdTextKey(), LabelFactory.FontSize.SIZE_60);
        // Here the dialog hides first, and the reward is granted and the offer ended in the hide
        // callback.
        videoAdButton.configureAd(() -> {
            hide(() -> {
                offer.grantReward();
                GameApp.getInstance().getMiniOfferManager().forceEndOffer(offer);
            });
        }, getAdWatchGoal(), offer.getRewardType(), offer.getAmount());


        //setup layout
        top();
        add(pictureTable).size(1069, 631).padTop(16).row();
        add(dealInfoTable).size(1079, 303).padTop(41).row();
        add(videoAdButton).size(568, 144).padTop(10);


        // Format arguments are 2.0 and the amount divided by 60, so an amount of 7200 passes 120.
        final Label descriptionLabel = LabelFactory.createFormattedLabel(LocalizationKey.TAX_COMBO_DESCRIPTION, LabelFactory.FontSize.SIZE_60,
                GameResourceManager.FontStyle.BOLD, TextColor.WHITE, 2.0F, (offer.getAmount() / 60));

        final Table rewardTable = new Table();

        descriptionLabel.setWrap(true);
        dealInfoTable.add(descriptionLabel).pad(45).grow();
        dealInfoTable.add(rewardTable).width(300).growY();

        final Label amountLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_80,
                GameResourceManager.FontStyle.SHOP_FONT, TextColor.MUSTARD, "x2");
        amountLabel.setAlignment(Align.center);

        final Image coinImage = new Image(FontFactory.getFont("ui-offer-coins"));
        coinImage.setScaling(Scaling.fit);

        rewardTable.add(amountLabel);
        rewardTable.add(coinImage).size(150).pad(25);


    }

    @Override
    public void show() {
        super.show(() -> {
            // Removed first so repeated shows leave a single pointer in the info table.
            tooltipPointerImage.remove();

            // align the tooltip pointer with the video button, in the info table's coordinates
            Vector2 positionOnStage = videoAdButton.localToStageCoordinates(new Vector2((284 - (tooltipPointerImage.getWidth() / 2)), 144));
            Vector2 positionOnInfo = dealInfoTable.stageToLocalCoordinates(positionOnStage.cpy());
            // Only x comes from the conversion; y is fixed at -20, just below the info table's
            // bottom edge.
            tooltipPointerImage.setPosition(positionOnInfo.x, -20);

            dealInfoTable.addActor(tooltipPointerImage);
        });
    }

    @Override
    public LocalizationKey getOfferDescriptionKey() {
        return null;
    }
}
