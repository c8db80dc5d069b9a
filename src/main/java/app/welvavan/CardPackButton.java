/*
 * Builds the shop button that offers more cards. The button is a fixed-size mirrored background
 * with a decorated pack picture above a one-line localized caption. The nested PackCardArt
 * composes the picture: a pack background, an inset card background with a stretched decor, four
 * mirrored corner pieces, a ribbon, and a free-floating "+" label. All content is set in the
 * constructors, and the class exposes no setters.
 */
package app.welvavan;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.ui.buttons.AnimatedButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import app.assets.GameResourceManager;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ColorTintUtils;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class CardPackButton extends AnimatedButton<CardPackButton> {

    public CardPackButton() {
        AutoFitLabel label = LabelFactory.createFormattedLabel(LocalizationKey.GET_MORE_CARDS, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        label.setMaxLines(1);
        label.setAutoFit(true);
        setPrefSize(296, 424);

        ColorTintUtils.addMirroredBackgrounds(this);

        bottom();

        add(new PackCardArt()).padBottom(5).row();

        // width(0) stops the caption's text width from driving the cell's size, so growX gives it
        // the row's width and the auto-fit shrinks the text to one line.
        add(label).growX().width(0).pad(20,20, 40, 20);
    }

    /**
     * Builds the pack picture at a preferred size of 186 x 215 from background drawables, table
     * cells and one actor placed by hand.
     */
    private static class PackCardArt extends BackgroundTable {
        public PackCardArt() {
            this.setPrefSize(186, 215);
            this.setBackground(FontFactory.getFont("ui-shop-card-pack-5-background"));

            BackgroundTable background = new BackgroundTable();
            background.setBackground(FontFactory.getFont("ui-common-manager-card-background"));
            // The negative top pad lets the inner card background reach 10 units above the outer
            // table's top edge.
            this.addToBackground(background).grow().pad(-10, 10, 15 ,10);

            Image decor = new Image(FontFactory.getFont("ui-shop-card-pack-5-decor-1"));
            decor.setScaling(Scaling.stretch);
            background.addToBackground(decor).grow();

            Image internalImage1 = new Image(FontFactory.getFont("ui-shop-card-pack-5-corner"));
            Image internalImage2 = new Image(FontFactory.getFont("ui-shop-card-pack-5-corner"));
            Image internalImage3 = new Image(FontFactory.getFont("ui-shop-card-pack-5-corner"));
            Image internalImage4 = new Image(FontFactory.getFont("ui-shop-card-pack-5-corner"));

            internalImage1.setScaling(Scaling.fit);
            internalImage2.setScaling(Scaling.fit);
            internalImage3.setScaling(Scaling.fit);
            internalImage4.setScaling(Scaling.fit);

            // mirror the corner image for each of the four corners
            internalImage4.setOrigin(Align.center);
            internalImage4.setScale(-1, -1);

            internalImage3.setOrigin(Align.center);
            internalImage3.setScale(1, -1);

            internalImage2.setOrigin(Align.center);
            internalImage2.setScale(-1, 1);

            internalImage1.setOrigin(Align.center);

            background.top().left();
            // Every corner cell defaults to 40 x 40, and expand spreads the two rows and two
            // columns across the card.
            background.defaults().size(40).expand().left();

            background.add(internalImage1).top().pad(5);
            background.add(internalImage2).top().padTop(5).padRight(27).row();
            // The negative bottom pads pull the lower corners down toward the bottom edge of the
            // card background.
            background.add(internalImage3).bottom().padLeft(5).padBottom(-43);
            background.add(internalImage4).bottom().padBottom(-42);


            Image ribbon = new Image(FontFactory.getFont("ui-shop-card-pack-5-ribbon"));
            ribbon.setOrigin(Align.center);
            ribbon.setScaling(Scaling.fit);

            AutoFitLabel label = LabelFactory.createTextLabel("+", LabelFactory.FontSize.SIZE_80, GameResourceManager.FontStyle.SHOP_FONT, TextColor.BONE);
            label.setMaxLines(1);

            this.add(ribbon).growX().padBottom(30).row();

            // The label is centred on the preferred size and raised by 25. Its position uses the
            // label's size at this moment and is not recomputed later.
            label.setPosition(getPrefWidth() / 2 - label.getWidth() / 2, getPrefHeight() / 2 - label.getHeight() / 2 + 25);

            // Added as a plain child rather than a cell, so table layout does not move the label.
            this.addActor(label);
        }
    }

}
