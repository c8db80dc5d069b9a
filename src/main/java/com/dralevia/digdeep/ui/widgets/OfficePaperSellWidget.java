/*
 * Builds a row that lets the player sell owned office paper for coins, one item per click, showing
 * the owned count and the price per item. The sell price is read from player data in the
 * constructor and again in onShow, so the label reflects the price at the last show. A click sells
 * through player data, flies coins from the button and re-checks whether another sale is possible.
 * The owned-count label is updated only by onOfficePaperChangeEvent, so the caller has to route
 * that event here.
 */
package com.dralevia.digdeep.ui.widgets;

import app.assets.GameResourceManager;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.OfficePaperData;
import com.dralevia.digdeep.events.OfficePaperChangeEvent;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.NumberFormatter;
import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.locale.LocalizationKey;
import com.badlogic.gdx.math.Vector2;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class OfficePaperSellWidget extends BackgroundTable {
    /**
     * Quantity shown in the button text and the price title, and the minimum owned count that
     * keeps the button enabled.
     */
    private final int sellAmount = 1;
    private final NotificationTextButton sellButton;
    private final AutoFitLabel amountLabel;
    private final AutoFitLabel priceLabel;
    /**
     * Not final because onShow re-reads it from player data each time the widget is shown.
     */
    private long sellPrice;
    /**
     * Reused vector for the coin effect's origin. libGDX's localToStageCoordinates overwrites the
     * vector it is given, which is why the click handler resets it before each use.
     */
    private final Vector2 stageOffset = new Vector2(166, 67);
    private final OfficePaperData paper;

    public OfficePaperSellWidget(OfficePaperData p) {
        this.paper = p;
        setPrefSize(974, 171);
        setBackground(FontFactory.getFontWithColor("ui-white-square", ColorPalette.RIFLE_GREEN));

        Image icon = new Image(FontFactory.getFont(p.getRegion()));
        icon.setScaling(Scaling.fit);

        sellButton = ButtonFactory.createStyledButton("ui-main-green-button",
            LocalizationKey.SELL_AMOUNT, LabelFactory.FontSize.SIZE_40, TextColor.BONE, sellAmount);

        amountLabel = LabelFactory.createFormattedLabel(
            LocalizationKey.OFFICE_PAPER_AMOUNT,
            LabelFactory.FontSize.SIZE_40,
            GameResourceManager.FontStyle.BOLD,
            TextColor.BONE,
            p.getTitleKey(),
            GameApp.getInstance().getPlayerData().getOwnedOfficePaper(p.getId())
        );
        AutoFitLabel priceTitleLabel = LabelFactory.createFormattedLabel(
            LocalizationKey.PRICE_PER_ITEM,
            LabelFactory.FontSize.SIZE_36,
            GameResourceManager.FontStyle.BOLD,
            TextColor.BONE,
            sellAmount
        );

        // Must be read before priceLabel is built, because formatPrice reads this field.
        sellPrice = GameApp.getInstance().getPlayerData().getOfficePaperSellPrice(p);


        priceLabel = LabelFactory.createFormattedLabel(
            LocalizationKey.COMMON_TEXT,
            LabelFactory.FontSize.SIZE_36,
            GameResourceManager.FontStyle.BOLD,
            TextColor.BONE,
            formatPrice()
        );

        Table columnTable = new Table();
        Table rowTable = new Table();
        Image coinsIcon = new Image(FontFactory.getFont("ui-coins-icon"));
        coinsIcon.setScaling(Scaling.fit);

        sellButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // This local shadows the field and holds the value returned by sellOfficePaper;
                // that value is passed to flyCoins as the amount for the effect.
                final long sellAmount = GameApp.getInstance().getPlayerData().sellOfficePaper(p, 1, OriginType.permit_office, Origin.sell_papers);
                // Without this reset, a second click would treat the previous stage coordinates as
                // the button-local offset.
                stageOffset.set(166, 67);
                GameApp.getInstance().getEffectsManager().flyCoins(sellButton.localToStageCoordinates(stageOffset), sellAmount);

                // Only the button state is updated here; the owned-count label waits for
                // onOfficePaperChangeEvent.
                updateSellButton();
            }
        });

        add(icon).size(120, 130).pad(15);
        add(columnTable).grow();
        add(sellButton).size(333, 134).padRight(20);

        // The owned-count label sits on top, with the price row below it holding the price title,
        // the coin icon and the formatted price, left-aligned.
        columnTable.top();
        columnTable.add(amountLabel).growX().height(80).padTop(10).row();
        columnTable.add(rowTable).growX().height(20).padTop(25);

        rowTable.left();

        rowTable.add(priceTitleLabel).pad(5);
        rowTable.add(coinsIcon).size(45).pad(15, 5, 0, 5);
        rowTable.add(priceLabel).pad(5);

    }

    private void updateSellButton() {
        // Owning at least sellAmount keeps the button touchable and opaque. For example, owning 0
        // with sellAmount 1 disables touch and fades the button to half alpha.
        if( GameApp.getInstance().getPlayerData().getOwnedOfficePaper(paper.getId()) >= sellAmount) {
            sellButton.setTouchable(Touchable.enabled);
            sellButton.getColor().a = 1;
        } else {
            sellButton.setTouchable(Touchable.disabled);
            sellButton.getColor().a = 0.5f;
        }
    }

    /**
     * Redraws the owned count from player data rather than from the event's fields, which are not
     * read, then re-checks the button.
     */
    public void onOfficePaperChangeEvent(OfficePaperChangeEvent event) {
        amountLabel.setKeyedText(
            LocalizationKey.OFFICE_PAPER_AMOUNT,
            paper.getTitleKey(),
            GameApp.getInstance().getPlayerData().getOwnedOfficePaper(paper.getId())
        );
        updateSellButton();
    }

    /**
     * Call whenever the widget becomes visible; it refreshes the price, its label and the button
     * state, in that order.
     */
    public void onShow() {
        sellPrice = GameApp.getInstance().getPlayerData().getOfficePaperSellPrice(paper);
        priceLabel.setKeyedText(LocalizationKey.COMMON_TEXT, formatPrice());
        updateSellButton();
    }

    /**
     * Reads sellPrice, so callers update that field first, as onShow does.
     */
    private String formatPrice() {
        return NumberFormatter.formatShortIfLarge(sellPrice, 6);
    }


}
