package com.dralevia.digdeep.ui.dialogs.calvaRo;

import app.locale.LocalizationKey;
import app.calvaRo.MiniOffer;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * Like the coin dialog, with the event coin pack icon and the same coin description key.
 */
public class MiniOfferLTECoinDialog extends MiniOfferAbstractDialog {
    public MiniOfferLTECoinDialog(MiniOffer offer) {
        super(offer);
    }

    @Override
    public LocalizationKey getOfferDescriptionKey() {
        return LocalizationKey.MINI_OFFER_COINS_DESCRIPTION;
    }

    @Override
    public String getIconImageRegion() {
        return "ui-shop-event-coin-pack-1";
    }

    /**
     * Set from the base constructor through getMainImage, so it has no initializer. Its texture is
     * loaded by show and disposed once the dialog has closed, so a dialog that is dropped holds none.
     */
    private Image mainImage;

    @Override
    public Image getMainImage() {
        // Called from the base constructor, so it must not rely on subclass fields.
        final Image mainImage = new Image();
        mainImage.setScaling(Scaling.fit);
        this.mainImage = mainImage;
        return mainImage;
    }

    @Override
    public void show(Runnable runnable) {
        if (mainImage.getDrawable() == null) {
            mainImage.setDrawable(new TextureRegionDrawable(new Texture(Gdx.files.internal("images/ui-video-reward-image.png"))));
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
}
