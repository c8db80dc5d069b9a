/*
 * Base for mini-offer dialogs that lay out their own content: the constructor sets the offer, runs
 * the subclass's buildDialog, then adds the close button and decor.
 */
package com.dralevia.digdeep.ui.dialogs.calvaRo;

import app.calvaRo.MiniOffer;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

public abstract class CustomMiniOfferDialog extends MiniOfferAbstractDialog {

    public CustomMiniOfferDialog(MiniOffer offer) {
        this.offer = offer;
        buildDialog();
        setCloseButtonOffset(65);
        addCloseBtn();
        addDecor();
    }

    public abstract void buildDialog();

    @Override
    public String getIconImageRegion() {
        return null;
    }

    @Override
    public Image getMainImage() {
        return null;
    }

    @Override
    protected void onShow() {

    }
}
