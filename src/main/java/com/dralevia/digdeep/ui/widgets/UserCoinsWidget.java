/*
 * Shows the player's coin total in a currency slot. On construction it registers with the event
 * manager and seeds the label from the user data's current coins. After that it rewrites the label
 * from each CoinsChangeEvent.
 */
package com.dralevia.digdeep.ui.widgets;

import app.game.GameScreen;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.events.CoinsChangeEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.utils.NumberFormatter;
import com.dralevia.digdeep.utils.PrefSizeWidget;
import com.dralevia.digdeep.utils.SpriteCache;

public class UserCoinsWidget extends PrefSizeWidget implements IObserver {

    private final Image coinsIcon;
    private final Label coinsAmountLabel;

    public UserCoinsWidget() {
        EventManager.getInstance().registerObserver(this);
        setBackground(SpriteCache.get("ui-currency-slot"));

        coinsIcon = new Image(SpriteCache.get("ui-coins-icon"));
        coinsIcon.c(Scaling.b);
        // The icon is added as a free actor at the bottom-left corner at a fixed size, not as a
        // table cell, so only the label takes part in layout.
        coinsIcon.setSize(68.99f, 68.99f);
        coinsIcon.setPosition(0f,0f);

        addActor(coinsIcon);
        coinsAmountLabel = WidgetRegistry.newSimpleLabel("", WidgetRegistry.SizeClass.SIZE_36, MarkupColor.JASMINE);
        add(coinsAmountLabel);

        coinsAmountLabel.k(NumberFormatter.formatCompact(GameScreen.getContext().getUserData().getCoins()));
    }

    public Image getCoinsIcon() {
        return coinsIcon;
    }

    @EventHandler
    public void onCoinsChangeEvent(CoinsChangeEvent event){
        // Uses the event's final total rather than a change amount, so the label matches the
        // latest event even if an earlier one was missed.
        coinsAmountLabel.k(NumberFormatter.formatCompact(event.getFinalAmount()));
    }
}
