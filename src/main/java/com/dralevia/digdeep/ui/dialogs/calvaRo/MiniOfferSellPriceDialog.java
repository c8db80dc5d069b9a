package com.dralevia.digdeep.ui.dialogs.calvaRo;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.TimeFormatter;

import app.locale.LocalizationKey;
import app.calvaRo.MiniOffer;
import app.calvaRo.SellPriceMiniOffer;
import app.reward.AutoFitLabel;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * Offer dialog for a timed sell-price boost.
 */
public class MiniOfferSellPriceDialog extends MiniOfferAbstractDialog {
    public MiniOfferSellPriceDialog(MiniOffer offer) {
        super(offer);
        // Runs after super(offer), which must already have created videoAdButton.
        videoAdButton.setAlternateStyle(true);
    }

    /**
     * Set from the base constructor through getMainImage, so it has no initializer. Its texture is
     * loaded by show and disposed once the dialog has closed, so a dialog that is dropped holds none.
     */
    private Image mainImage;

    @Override
    public Image getMainImage() {
        Image image = new Image();
        image.setScaling(Scaling.fit);
        mainImage = image;
        return image;
    }

    @Override
    public void show(Runnable runnable) {
        if (mainImage.getDrawable() == null) {
            mainImage.setDrawable(new TextureRegionDrawable(new Texture(Gdx.files.internal("images/ui-warehouse-boost-image.png"))));
        }
        super.show(runnable);
    }

    @Override
    public void hide(Runnable action) {
        super.hide(() -> {
            action.run();
            // Kept when the dialog was shown again before it finished closing.
            if (!isShown() && mainImage.getDrawable() != null) {
                ((TextureRegionDrawable) mainImage.getDrawable()).getRegion().getTexture().dispose();
                mainImage.setDrawable(null);
            }
        });
    }

    @Override
    protected void updateDescriptionLabel(AutoFitLabel infoLabel) {
        // Amount is passed as a float argument to the description text.
        float value = offer.getAmount();
        infoLabel.setKeyedText(LocalizationKey.MINI_OFFER_SELL_PRICE_DESCRIPTION, value);
    }

    @Override
    protected void updateInfoLabel(AutoFitLabel infoLabel) {
        // The int cast holds at most Integer.MAX_VALUE ms, about 24.8 days. For example, 5400000
        // ms is formatted and shown with a "+" prefix.
        int remainingTimeOffset = (int)((SellPriceMiniOffer) offer).getRemainingMillis();

        infoLabel.setKeyedText(LocalizationKey.COMMON_TEXT, "+" + TimeFormatter.formatTime(remainingTimeOffset, true));
    }

    @Override
    public String getIconImageRegion() {
        return "ui-price-offer-icon";
    }

    @Override
    public LocalizationKey getOfferDescriptionKey() {
        return LocalizationKey.MINI_OFFER_SELL_PRICE_DESCRIPTION;
    }
}
