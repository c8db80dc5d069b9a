/*
 * Idle-time offer dialog laid out by hand: a description, an idle-time widget and a minute button
 * that plays a video ad. buildDialog runs from the CustomMiniOfferDialog constructor, so offer is
 * already set. When the ad callback fires, the dialog hides, and once hidden it grants the reward
 * and ends the offer.
 */
package com.dralevia.digdeep.ui.dialogs.calvaRo;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.calvaRo.MiniOffer;
import app.reward.ButtonFactory;
import app.reward.LabelFactory;
import app.reward.TextColor;
import app.reward.VideoAdButton;
import app.reward.WidgetFactory;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.ui.widgets.booster.IdleTimeWidget;

public class MiniOfferIdleTimeDialog extends CustomMiniOfferDialog {


    public MiniOfferIdleTimeDialog(MiniOffer offer) {
        super(offer);
    }

    @Override
    public LocalizationKey getOfferDescriptionKey() {
        return LocalizationKey.MINI_OFFER_IDLE_TIME_DESCRIPTION;
    }


    @Override
    public void buildDialog() {
        setPrefWidthOnly(872);

        final Label descriptionLabel = LabelFactory.createFormattedLabel(getOfferDescriptionKey(), LabelFactory.FontSize.SIZE_60,
                GameResourceManager.FontStyle.BOLD, TextColor.WHITE);
        descriptionLabel.setAlignment(Align.center);
        descriptionLabel.setWrap(true);

        IdleTimeWidget idleTimeWidget = WidgetFactory.createIdleTimeWidget();

        top();

        // The button shows the amount divided by 60: an amount of 1800 shows 30.
        VideoAdButton adButton = ButtonFactory.createMinuteButton(offer.getAmount() / 60);
        adButton.configureAd(() -> {
            hide(() -> {
                offer.grantReward();
                GameApp.getInstance().getMiniOfferManager().forceEndOffer(offer);
            });
        }, getAdWatchGoal(), VideoAdViewEvent.Reward.idle_time, offer.getAmount());
        justAdd(descriptionLabel).height(250).growX().pad(135, 50, 0, 50).row();
        add(idleTimeWidget).pad(30, 36, 16, 36).row();
        add(adButton).size(468, 172).padTop(20).padBottom(50);
    }
}
