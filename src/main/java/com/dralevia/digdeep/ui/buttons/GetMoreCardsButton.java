package com.dralevia.digdeep.ui.buttons;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.LabelFactory;
import app.reward.TextColor;
import com.badlogic.gdx.scenes.scene2d.f_2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.h_2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.o0_2;
import com.dralevia.digdeep.utils.FontFactory;

/**
 * Button with a cards icon and a label that opens the card shop on click. Only the height is
 * preset, so the width comes from the layout.
 */
public class GetMoreCardsButton extends AnimatedButton<GetMoreCardsButton> {

    public GetMoreCardsButton() {
        setPrefHeightOnly(109);

        setBackground(FontFactory.getFont("ui-secondary-yellow-button"));

        h_2 getMoreCardsLabel = LabelFactory.createFormattedLabel(LocalizationKey.GET_MORE_CARDS, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD,
            TextColor.BONE);
        getMoreCardsLabel.g(Align.center);

        Image cardsIcon = new Image(FontFactory.getFont("ui-cards-small-icon"));
        cardsIcon.d(o0_2.b);

        left();

        add(cardsIcon).Q(60).A(20);
        justAdd(getMoreCardsLabel).o().B(0,0, 10, 20);

        addListener(new q0.d_2() {
            @Override
            public void l(f_2 event, float x, float y) {
                super.l(event, x, y);

                // The base handler runs first, then the shop opens through the shared GameApp
                // instance.
                GameApp.getInstance().getShopManager().openCardShop();
            }
        });
    }
}
