package com.dralevia.digdeep.ui.dialogs.calvaRo;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;

import app.locale.LocalizationKey;
import app.calvaRo.MiniOffer;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * Offer dialog for an event token pack. Only the icon, image and description key differ from the
 * base.
 */
public class MiniOfferTokenDialog extends MiniOfferAbstractDialog {
    /**
     * Set from the base constructor through getMainImage, so it has no initializer. Its texture is
     * loaded by show and disposed once the dialog has closed, so a dialog that is dropped holds none.
     */
    private Image mainImage;

    @Override
    public Image getMainImage() {
        // Each call creates a new Image; show loads its texture.
        Image image = new Image();
        image.setScaling(Scaling.fit);
        mainImage = image;
        return image;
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

    public MiniOfferTokenDialog(MiniOffer offer) {
        super(offer);
    }

    @Override
    public String getIconImageRegion() {
        return "ui-event-tokens-pack";
    }

    @Override
    public LocalizationKey getOfferDescriptionKey() {
        return LocalizationKey.MINI_OFFER_TOKEN_DESCRIPTION;
    }
}
