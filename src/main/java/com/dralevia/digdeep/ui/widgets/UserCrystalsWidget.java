/*
 * Shows the player's crystal total in a currency slot, following the same pattern as the coin
 * widget. It registers with the event manager, seeds the label from the user data's current
 * crystals, and updates the label from each CrystalsChangeEvent. It also attaches a listener whose
 * callback opens the shop through the menu manager.
 */
package com.dralevia.digdeep.ui.widgets;

import app.game.GameScreen;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dralevia.digdeep.events.CrystalsChangeEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.utils.NumberFormatter;
import com.dralevia.digdeep.utils.PrefSizeWidget;
import com.dralevia.digdeep.utils.SpriteCache;

public class UserCrystalsWidget extends PrefSizeWidget implements IObserver {


    private final Image crystalIcon;
    private final Label crystalAmountLabel;

    public UserCrystalsWidget(){
        EventManager.getInstance().registerObserver(this);
        setBackground(SpriteCache.get("ui-currency-slot"));

        crystalIcon = new Image(SpriteCache.get("ui-gem-icon"));
        crystalIcon.setSize(59f, 52f);
        // The gem is a free actor with a fixed size of 59 by 52 at offset (8, 9), outside table
        // layout, so only the label is laid out.
        crystalIcon.setPosition(8.00f,9.00f);
        addActor(crystalIcon);
        crystalAmountLabel = WidgetRegistry.newSimpleLabel("", WidgetRegistry.SizeClass.SIZE_36, MarkupColor.JASMINE);
        add(crystalAmountLabel);

        crystalAmountLabel.k(NumberFormatter.formatCompact(GameScreen.getContext().getUserData().getCrystals()));
        addListener(new x2.d_2() {
            @Override
            public void l(InputEvent event, float x, float y) {
                super.l(event, x, y);
                GameScreen.getContext().getMenuManager().openShop();
            }
        });

    }

    public Image getCrystalIcon() {
        return crystalIcon;
    }

    @EventHandler
    public void onCoinsChangeEvent(CrystalsChangeEvent event){
        crystalAmountLabel.k(NumberFormatter.formatCompact(event.getFinalAmount()));
    }
}
