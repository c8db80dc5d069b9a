package com.dralevia.digdeep.ui.dialogs.calvaRo;

import app.locale.LocalizationKey;
import app.calvaRo.MiniOffer;
import app.reward.AutoFitLabel;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class MiniOfferGemDialog extends MiniOfferAbstractDialog {
    public MiniOfferGemDialog(MiniOffer offer) {
        super(offer);
    }

    @Override
    public LocalizationKey getOfferDescriptionKey() {
        return LocalizationKey.MINI_OFFER_GEMS_DESCRIPTION;
    }


    @Override
    protected AutoFitLabel getInfoLabel() {
        // Same font and colour as the base label; only the alignment changes, from center to bottomLeft.
        final AutoFitLabel label = super.getInfoLabel();
        label.setAlignment(Align.bottomLeft);
        return label;
    }

    @Override
    protected void updateInfoLabel(AutoFitLabel amountLabel) {
        // Plain "x" plus the raw amount, without NumberFormatter; an amount of 5 shows "x5".
        // onShow() replaces the base label's initial text with this immediately.
        amountLabel.setKeyedText(LocalizationKey.COMMON_TEXT, "x" + offer.getAmount());
    }

    @Override
    public String getIconImageRegion() {
        return "ui-shop-gem-pack-1";
    }

    /**
     * Set from the base constructor through getMainImage, so it has no initializer. Its texture is
     * loaded by show and disposed once the dialog has closed, so a dialog that is dropped holds none.
     */
    private Image mainImage;

    @Override
    public Image getMainImage() {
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
