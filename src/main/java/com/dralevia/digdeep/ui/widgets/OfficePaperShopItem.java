/*
 * Shows one office paper offer as a row with an icon, an amount label and a crystal-priced buy
 * button, and performs the purchase on tap. The price is fixed at construction as unit price times
 * amount, and amount stays 1. A successful buy spends crystals, adds the paper to the player,
 * fires an OfficePaperChangeEvent and plays a collect effect; otherwise a not-enough-crystals
 * notice shows with the price.
 */
package com.dralevia.digdeep.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dralevia.digdeep.data.gamedata.OfficePaperData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.OfficePaperChangeEvent;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.ui.buttons.GemCurrencyButton;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.SpriteCache;
import fonts.FontManager.FontStyle;
import app.game.GameScreen;
import geometry.Point2D;
import app.text.Localizer;
import app.text.StringKey;
import app.ui.ButtonFactory;
import app.ui.MarkupColor;
import app.ui.NamedColor;
import app.ui.WidgetRegistry;
import app.ui.WrappedLabel;
import uiutils.TapListener;

public class OfficePaperShopItem extends BackgroundPane {
    private final GemCurrencyButton buyButton;

    private int amount = 1;
    private final int price;

    public OfficePaperShopItem (OfficePaperData officePaper) {
        setPrefSize(974, 171);
        setBackground(SpriteCache.getWithTint("ui-white-square", NamedColor.RIFLE_GREEN));

        Image icon = new Image(SpriteCache.get(officePaper.getRegion()));

        WrappedLabel amountLabel = WidgetRegistry.newTrackedArgButton(StringKey.OFFICE_PAPER_AMOUNT,
                WidgetRegistry.SizeClass.SIZE_40,
                FontStyle.BOLD,
                MarkupColor.BONE,
                Localizer.translateKey(officePaper.getTitleKey()),
                amount);

        buyButton = ButtonFactory.newVarButton(StringKey.BUY);

        left();
        add(icon).y(15);
        add(amountLabel).n();
        add(buyButton).Q(333, 134).E(20);

        // With amount 1 and a unit price of 30, both price and the button's shown amount are 30.
        price = officePaper.getPrice() * amount;
        buyButton.setAmount(price);

        buyButton.addListener(new TapListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (GameScreen.getContext().getPlayerData().canAffordCrystals(price)) {
                    String id = officePaper.getId();
                    // Crystals are spent before the paper is added, tagged with the permit_office
                    // origin and the paper id.
                    GameScreen.getContext().getPlayerData().spendCrystals(price, OriginType.permit_office, id);
                    GameScreen.getContext().getPlayerData().addOfficePaper(id, amount);

                    OfficePaperChangeEvent eventchange = EventManager.getInstance()
                            .obtainEvent(OfficePaperChangeEvent.class);
                    eventchange.setItemId(id);
                    eventchange.setChangeAmount(amount);
                    // Read after addOfficePaper, so the final amount includes this purchase:
                    // owning 4 and buying 1 reports 5.
                    eventchange.setFinalAmount(GameScreen.getContext().getPlayerData().getOwnedOfficePaper(id));
                    // Rarity comes from the game data entry looked up by the same id.
                    eventchange.setRarity(GameScreen.getContext().getGameData().getOfficePaperByID(id).getRarity().getName());

                    eventchange.setOriginType(OriginType.permit_office);
                    eventchange.setOrigin(Origin.buy_papers);

                    EventManager.getInstance().fireEvent(eventchange);

                    // The effect starts at the icon's local origin converted to stage coordinates
                    // and reuses the icon's sprite.
                    GameScreen.getContext().getEffects().playCollectEffect(icon.localToStageCoordinates(new Point2D(0, 0)), SpriteCache.get(officePaper.getRegion()));
                } else {
                    GameScreen.getContext().getUiManager().showNotEnoughCrystals(price);
                }
            }
        });
    }

    /**
     * The click handler doesn't call this, so the button's available state changes only when a
     * caller refreshes it after the crystal balance changes.
     */
    public void refreshAffordability () {
        buyButton.setAvailable(GameScreen.getContext().getPlayerData().canAffordCrystals(price));
    }
}
