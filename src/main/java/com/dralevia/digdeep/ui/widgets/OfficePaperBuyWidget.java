/*
 * Builds a one-row shop entry for buying one office paper with crystals. The row shows the paper
 * icon, a localized title with the quantity, and a coin button showing the total price. The price
 * is computed once in the constructor, and the click handler and refreshAvailability both reuse
 * it. A later change to the paper's price therefore does not reach an existing widget. A click
 * checks the balance, spends crystals, credits the paper, fires an OfficePaperChangeEvent and
 * spawns a flying icon; if the player cannot afford it, the click opens the not-enough-crystals
 * dialog instead.
 */
package com.dralevia.digdeep.ui.widgets;

import app.assets.GameResourceManager;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.OfficePaperData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.OfficePaperChangeEvent;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.ui.buttons.GemButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.locale.LocalizationKey;
import com.badlogic.gdx.math.Vector2;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class OfficePaperBuyWidget extends BackgroundTable {

    private final GemButton buyButton;
    /**
     * Quantity per purchase. It stays 1 here, and it feeds the title, the price and the credited
     * quantity, so those three agree.
     */
    private int amount = 1;
    /**
     * Total crystal cost of one purchase, fixed at construction as unit price times amount; for
     * example, unit price 50 and amount 1 gives 50.
     */
    private final int price;

    public OfficePaperBuyWidget(OfficePaperData paper) {
        setPrefSize(974, 171);
        setBackground(FontFactory.getFontWithColor("ui-white-square", ColorPalette.RIFLE_GREEN));

        Image icon = new Image(FontFactory.getFont(paper.getRegion()));
        icon.setScaling(Scaling.fit);

        AutoFitLabel titleLabel = LabelFactory.createFormattedLabel(
            LocalizationKey.OFFICE_PAPER_AMOUNT,
            LabelFactory.FontSize.SIZE_40,
            GameResourceManager.FontStyle.BOLD,
            TextColor.BONE,
            paper.getTitleKey(),
            amount
        );

        buyButton = ButtonFactory.createCoinButton(LocalizationKey.BUY);
        left();

        add(icon).size(120, 130).pad(15);
        add(titleLabel).growX();
        add(buyButton).size(333, 134).padRight(20);

        // Must run after amount is set. The same value is shown on the button and charged in the
        // click handler, so what is displayed and what is charged come from one number.
        price = paper.getPrice() * amount;
        buyButton.setAmount(price);

        buyButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Affordability is checked again at click time instead of relying on the button's
                // availability state, which only changes when refreshAvailability is called.
                if(GameApp.getInstance().getPlayerData().canAffordCrystals(price)) {
                    final String id = paper.getId();
                    // Crystals are spent before the paper is added, and the event's final amount
                    // is read after adding, so it already includes this purchase.
                    GameApp.getInstance().getPlayerData().spendCrystals(price, OriginType.permit_office, id);
                    GameApp.getInstance().getPlayerData().addOfficePaper(id, amount);

                    OfficePaperChangeEvent changeEvent = EventManager.getInstance().obtainEvent(OfficePaperChangeEvent.class);
                    changeEvent.setItemId(id);
                    changeEvent.setChangeAmount(amount);
                    changeEvent.setFinalAmount(GameApp.getInstance().getPlayerData().getOwnedOfficePaper(id));
                    // Rarity is looked up again from game data by id rather than taken from the
                    // captured paper object.
                    changeEvent.setRarity(GameApp.getInstance().getGameData().getOfficePaperByID(id).getRarity().getName());
                    changeEvent.setOriginType(OriginType.permit_office);
                    changeEvent.setOrigin(Origin.buy_papers);

                    EventManager.getInstance().fireEvent(changeEvent);

                    // The effect starts at the icon's bottom-left corner converted to stage
                    // coordinates, so it begins where the item is drawn.
                    GameApp.getInstance().getEffectsManager().spawnDrawableIcon(icon.localToStageCoordinates(new Vector2(0,0)), FontFactory.getFont(paper.getRegion()));
                } else {
                    GameApp.getInstance().getDialogManager().showNotEnoughCrystals(price);
                }
            }
        });
    }

    /**
     * Re-tests the fixed price against the current crystal balance. Nothing in this class calls
     * it, so callers must invoke it after the balance changes.
     */
    public void refreshAvailability() {
        buyButton.setAvailable(GameApp.getInstance().getPlayerData().canAffordCrystals(price));
    }
}
