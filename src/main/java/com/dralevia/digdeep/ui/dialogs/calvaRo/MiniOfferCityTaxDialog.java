package com.dralevia.digdeep.ui.dialogs.calvaRo;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.calvaRo.MiniOffer;
import app.reward.ButtonFactory;
import reward.LabelFactory;
import app.reward.TextColor;

import com.badlogic.gdx.scenes.scene2d.b_2;
import com.badlogic.gdx.scenes.scene2d.ui.e_2;
import com.badlogic.gdx.scenes.scene2d.ui.h_2;
import com.badlogic.gdx.scenes.scene2d.ui.q_2;
import com.badlogic.gdx.utils.o0_2;
import com.dralevia.digdeep.ui.buttons.TimerButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import math.geometry.n;

import o.i_2;

import w.m_2;

/**
 * Custom layout: a picture, an info table holding the description and an "x2" coin reward, an ad
 * button, and a tooltip pointer aimed at that button.
 */
public class MiniOfferCityTaxDialog extends CustomMiniOfferDialog {
    private BackgroundTable dealInfoTable;
    private e_2 tooltipPointerImage;
    /**
     * Shadows the inherited videoAdButton, which the no-argument parent constructor never creates.
     */
    private TimerButton videoAdButton;

    public MiniOfferCityTaxDialog(MiniOffer offer) {
        super(offer);

        // Runs after super(offer), which has already built the content and close button.
        setPrefSize(1271, 1182);
        setupSmallDialog();
    }

    @Override
    public void buildDialog() {

        dealInfoTable = new BackgroundTable(FontFactory.getFont("ui-tooltip-background"));
        tooltipPointerImage = new e_2(FontFactory.getFont("ui-tooltip-pointer"));
        tooltipPointerImage.d(o0_2.b);
        tooltipPointerImage.setSize(200, 50);
        final e_2 handImage = new e_2(new m_2(
                i_2.e.a("images/ui-taxes-hand-image.png")));
        handImage.d(o0_2.b);
        final b_2 taxImage = new e_2(new m_2(
                i_2.e.a("images/ui-taxes-image.png")));
        handImage.d(o0_2.b);

        handImage.setSize(312, 325);
        taxImage.setSize(1057, 488);
        final BackgroundTable pictureTable = new BackgroundTable();
        // Added as actors rather than cells, so positions are set by hand. The hand is added last,
        // so it draws over the tax image.
        pictureTable.addActor(taxImage);
        pictureTable.addActor(handImage);
        handImage.setPosition(56, 300);

        pictureTable.top();


        videoAdButton = ButtonFactory.createSizedActionButton(getVideoAdTextKey(), LabelFactory.FontSize.SIZE_60);
        // The reward is granted only after the hide finishes, unlike the base dialog, which grants
        // before hiding.
        videoAdButton.configureAd(() -> {
            hide(() -> {
                offer.grantReward();
                GameApp.getInstance().getMiniOfferManager().forceEndOffer(offer);
            });
        }, getAdWatchGoal(), offer.getRewardType(), offer.getAmount());


        //setup layout
        top();
        add(pictureTable).R(1069, 631).H(16).M();
        add(dealInfoTable).R(1079, 303).H(41).M();
        add(videoAdButton).R(568, 144).H(10);


        final h_2 descriptionLabel = LabelFactory.createFormattedLabel(LocalizationKey.TAX_COMBO_DESCRIPTION, LabelFactory.FontSize.SIZE_60,
                GameResourceManager.FontStyle.BOLD, TextColor.WHITE, 2.0F, (offer.getAmount() / 60));

        final q_2 rewardTable = new q_2();

        descriptionLabel.n(true);
        dealInfoTable.add(descriptionLabel).A(45).n();
        dealInfoTable.add(rewardTable).X(300).p();

        final h_2 amountLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_80,
                GameResourceManager.FontStyle.SHOP_FONT, TextColor.MUSTARD, "x2");
        amountLabel.g(1);

        final e_2 coinImage = new e_2(FontFactory.getFont("ui-offer-coins"));
        coinImage.d(o0_2.b);

        rewardTable.add(amountLabel);
        rewardTable.add(coinImage).Q(150).A(25);


    }

    @Override
    public void show() {
        // Placed after show so the button has its final stage position.
        super.show(() -> {
            // Removed first so that repeated shows do not add the pointer twice.
            tooltipPointerImage.remove();

            // align the tooltip pointer with the video button, in the info table's coordinates
            n positionOnStage = videoAdButton.localToStageCoordinates(new n((284 - (tooltipPointerImage.getWidth() / 2)), 144));
            n positionOnInfo = dealInfoTable.stageToLocalCoordinates(positionOnStage.h());
            // Only x comes from the conversion. y is fixed at -20, just under the info table's
            // lower edge.
            tooltipPointerImage.setPosition(positionOnInfo.b, -20);

            dealInfoTable.addActor(tooltipPointerImage);
        });
    }

    /**
     * Not used by this layout, which passes TAX_COMBO_DESCRIPTION directly.
     */
    @Override
    public LocalizationKey getOfferDescriptionKey() {
        return null;
    }
}
