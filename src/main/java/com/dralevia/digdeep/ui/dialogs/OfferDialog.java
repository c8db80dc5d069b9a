/*
 * Shows a purchasable offer: a title, a horizontally scrolling row with a reward panel of gems and
 * coins followed by one card per bundled master, and a buy button. showOffer fires an offer-click
 * analytics event, stores the offer, fills the price, reward amounts and title, and rebuilds the
 * row. The buy button reads the stored offer, so showOffer must run before it can be pressed.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Array;
import com.dralevia.digdeep.data.gamedata.OfferData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.appsflyer.OfferClickEvent;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.NumberFormatter;
import com.dralevia.digdeep.utils.SizedTable;

import app.assets.GameResourceManager;
import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.LabelFactory;
import app.reward.TextColor;

import app.widgets.MasterCardWidget;

public class OfferDialog extends BaseDialog implements SaveDialogMarker {

    /**
     * Cards built by the latest showOffer; scrollToBeginning reads the first one.
     */
    private final Array<MasterCardWidget> masterCards = new Array<>();

    /**
     * Built once in the constructor and re-added as the first cell of the content row on every
     * showOffer.
     */
    private final Table sellButtonTable;
    private final AutoFitLabel titleLabel;
    private final Table contentTable;
    private final ScrollPane scrollPane;

    private final AutoFitLabel gemsLabel;
    private final AutoFitLabel coinsLabel;

    private final NotificationTextButton buyButton;
    private OfferData offer;

    public OfferDialog() {
        setPrefSize(1941, 1150);

        setBackground(FontFactory.getFont("ui-small-dialog-background"));

        sellButtonTable = new BackgroundTable(FontFactory.getFont("ui-warehouse-machine-sell-button-background"));

        titleLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.YELLOW);
        titleLabel.setAlignment(Align.center);

        top();
        add(titleLabel).growX().pad(67, 100, 19, 100).row();

        SizedTable tableBackground = new BackgroundTable();

        add(tableBackground).grow().pad(0, 94, 32, 95).row();

        contentTable = new Table();
        scrollPane = new ScrollPane(contentTable);
        // Horizontal scrolling only; the row of cards is fixed in height.
        scrollPane.setScrollingDisabled(false, true);

        tableBackground.add(scrollPane).grow().padRight(15).padLeft(15).padTop(25);


        Table gemLabelTable = new Table();
        Table labelTable = new Table();

        Image gemsIcon = new Image(FontFactory.getFont("ui-shop-gem-pack-1"));
        Image coinsIcon = new Image(FontFactory.getFont("ui-shop-coins-pack-1"));

        gemsIcon.setScaling(Scaling.fit);
        coinsIcon.setScaling(Scaling.fit);

        gemsLabel = LabelFactory.createFormattedLabel(LocalizationKey.EMPTY, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.YELLOW);
        coinsLabel = LabelFactory.createFormattedLabel(LocalizationKey.EMPTY, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.YELLOW);

        gemsLabel.setAlignment(Align.center);
        coinsLabel.setAlignment(Align.center);

        gemLabelTable.add(gemsIcon).size(250).row();
        gemLabelTable.add(gemsLabel).growX();

        labelTable.add(coinsIcon).size(250).row();
        labelTable.add(coinsLabel).growX();

        sellButtonTable.add(gemLabelTable).growX().row();
        sellButtonTable.add(labelTable).growX().padBottom(20);

        buyButton = ButtonFactory.createStyledButton("ui-main-green-button", LocalizationKey.EMPTY, LabelFactory.FontSize.SIZE_60, TextColor.BONE);

        // Hides first, then starts the purchase of the stored offer's product ID, tagged with the
        // shop origin.
        buyButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                hide();
                GameApp.getInstance().getPurchaseManager().purchase(offer.getProductID(), OriginType.shop);
            }
        });

        add(buyButton).size(468, 144).padBottom(60);

        setCloseButtonOffset(65);
        addCloseBtn();

        addDecor(Align.bottomLeft, Align.bottomRight);
    }

    /**
     * Returns when the bundle has exactly one master. Otherwise it scrolls so the first master
     * card is centred horizontally, passing its x as the target position and its width as the
     * target width.
     */
    private void scrollToBeginning() {
        if (offer.getBundleData().getMasters().size == 1) return;

        float prefWidth = masterCards.get(0).getX();
        float prefHeight = masterCards.get(0).getWidth();
        scrollPane.scrollTo(prefWidth, 0, prefHeight, 0, true, true);
    }

    public void showOffer(OfferData offer) {
        super.show();

        // The analytics event is sent with the new offer before any of the dialog's fields change.
        OfferClickEvent event = EventManager.getInstance().obtainEvent(OfferClickEvent.class);
        event.setOfferParams(offer);
        event.setPlacement("shop");
        EventManager.getInstance().fireEvent(event);

        this.offer = offer;

        buyButton.setText(LocalizationKey.COMMON_TEXT, offer.getPrice());

        // Bundle coins are a multiplier on the player's level coin amount, e.g. 3 × 1,000 gives
        // 3,000 coins shown.
        long coinsAmount = offer.getBundleData().getCoins() * GameApp.getInstance().getPlayerData().getLevelCoinsAmount();
        coinsLabel.setKeyedText(LocalizationKey.OFFER_REWARD_COINS, NumberFormatter.formatShortIfLarge(coinsAmount, 5));
        gemsLabel.setKeyedText(LocalizationKey.OFFER_REWARD_GEMS, NumberFormatter.formatShortIfLarge(offer.getBundleData().getCrystals(), 5));

        titleLabel.setTextKey(offer.getTitleKey());

        // Both are cleared so cards from a previously shown offer do not stay in the row or remain
        // as scroll targets.
        masterCards.clear();
        contentTable.clearChildren();

        contentTable.add(sellButtonTable).width(500).growY().pad(60, 10, 60, 10);

        // Adds one card per entry in the bundle's master map, built from the entry's key and
        // integer value; the scroll step runs only when the bundle has masters.
        if (offer.getBundleData().hasMasters()) {
            for (ObjectMap.Entry<String, Integer> masterData : offer.getBundleData().getMasters()) {
                MasterCardWidget masterCardWidget = new MasterCardWidget(masterData.key, masterData.value);
                contentTable.add(masterCardWidget).growY().pad(60, 10, 60, 10);
                masterCards.add(masterCardWidget);
            }

            scrollToBeginning();
        }
    }
}
