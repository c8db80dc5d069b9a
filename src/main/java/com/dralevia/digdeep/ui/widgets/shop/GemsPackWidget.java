/*
 * Shows a gem pack as a fixed 220 by 220 tile: a centered light blue amount label above the gem
 * pack picture, fitted into a 170 square. setAmount is the only place the label text changes after
 * construction.
 */
package com.dralevia.digdeep.ui.widgets.shop;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.NumberFormatter;
import com.dralevia.digdeep.utils.SizedTable;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class GemsPackWidget extends SizedTable {

    private AutoFitLabel amountLabel;

    public GemsPackWidget() {

        setPrefSize(220, 220);
        top();

        amountLabel = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_60, TextColor.LIGHT_BLUE);
        amountLabel.setAlignment(Align.center);
        add(amountLabel).growX().row();


        Image packImage = new Image(FontFactory.getFont("ui-shop-gem-pack"));
        packImage.setScaling(Scaling.fit);

        add(packImage).size(170);
    }

    public void setAmount(int amount){
        // The int amount is formatted by NumberFormatter and passed as the argument of the generic
        // COMMON_TEXT key.
        amountLabel.setKeyedText(LocalizationKey.COMMON_TEXT, NumberFormatter.format(amount));
    }
}
