package com.dralevia.digdeep.ui.dialogs.calvaRo;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;

import app.assets.GameResourceManager;
import app.locale.LocalizationKey;
import app.calvaRo.MiniOffer;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * Offer dialog for a bronze time warp. The amount is in seconds.
 */
public class MiniOfferTimeWarpDialog extends MiniOfferAbstractDialog {

    @Override
    public String getIconImageRegion() {
        return "ui-time-warp-bronze";
    }

    @Override
    protected AutoFitLabel getInfoLabel() {
        // Created without text. updateInfoLabel supplies it.
        AutoFitLabel timeWarpLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        timeWarpLabel.setWrap(true);
        return timeWarpLabel;
    }

    @Override
    public LocalizationKey getOfferDescriptionKey() {
        return LocalizationKey.MINI_OFFER_TIME_WARP_DESCRIPTION;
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

    public MiniOfferTimeWarpDialog(MiniOffer offer) {
        super(offer);
    }

    @Override
    protected Table getOfferIconTable() {
        return super.getOfferIconTable();
    }

    @Override
    protected LocalizationKey getVideoAdTextKey() {
        return LocalizationKey.JUMP;
    }

    @Override
    protected void updateInfoLabel(AutoFitLabel infoLabel) {
        // Integer division gives whole minutes. For example, 5400 s gives 90 and 90 s gives 1.
        infoLabel.setKeyedText(LocalizationKey.MINI_OFFER_TIME_WARP_INFO_LABEL, offer.getAmount() / 60);
    }
}
