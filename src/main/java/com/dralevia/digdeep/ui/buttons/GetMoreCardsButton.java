/*
 * A button with a small cards icon on the left and a localized bold caption filling the rest of
 * its width; a click opens the card shop through the main menu held by the application singleton.
 * It takes no arguments and keeps no state of its own. Everything is built in the constructor.
 */
package com.dralevia.digdeep.ui.buttons;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.LabelFactory;
import app.reward.TextColor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.FontFactory;

public class GetMoreCardsButton extends AnimatedButton<GetMoreCardsButton> {

    public GetMoreCardsButton() {
        setPrefHeightOnly(109);

        setBackground(FontFactory.getFont("ui-secondary-yellow-button"));

        Label getMoreCardsLabel = LabelFactory.createFormattedLabel(LocalizationKey.GET_MORE_CARDS, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD,
            TextColor.BONE);
        getMoreCardsLabel.setAlignment(Align.center);

        Image cardsIcon = new Image(FontFactory.getFont("ui-cards-small-icon"));
        cardsIcon.setScaling(Scaling.fit);

        // Left alignment keeps the 60-pixel icon at the left edge, while the caption's growX takes
        // the remaining width.
        left();

        add(cardsIcon).size(60).pad(20);
        justAdd(getMoreCardsLabel).growX().pad(0,0, 10, 20);

        addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                GameApp.getInstance().getMainMenu().openShopCards();
            }
        });
    }
}
