/*
 * Shows the current weekly offer as a tappable card whose top strip switches between an empty buy
 * state and a countdown. Construction fills the labels from the offer manager's weekly offer, then
 * picks the state by whether weekly_offer_timer exists in the timer manager. In the buy state the
 * card is touchable, and a click purchases the offer's product with shop as origin. startTimer
 * registers a one-week timer and switches to the countdown state, which disables touch; act keeps
 * the countdown text current but never switches state on its own.
 */
package app.widgets;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.digdeep.data.gamedata.WeeklyOfferData;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.SizedTable;
import com.dralevia.digdeep.utils.TimeFormatter;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.Opacity;
import app.reward.TextColor;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class WeeklyOfferWidget extends SizedTable {


    private AutoFitLabel timerLabel;
    private AutoFitLabel titleLabel;
    /**
     * The offer last applied; the click handler buys this offer's product id.
     */
    private WeeklyOfferData offerData;
    /**
     * Fixed 570x50 strip at the top that holds either nothing or the timer label.
     */
    private Table actionTable;
    private final AutoFitLabel priceLabel;
    private final AutoFitLabel tokenLabel;
    private final AutoFitLabel crystalLabel;
    private final AutoFitLabel cardsLabel;


    public WeeklyOfferWidget() {
        setPrefSize(867, 934);
        setBackground(FontFactory.getFont("ui-shop-weekly-offer-image"));

        this.top();

        actionTable = new Table();


        timerLabel = LabelFactory.createStyledLabel(LocalizationKey.EMPTY, LabelFactory.FontSize.SIZE_36, TextColor.JASMINE);
        timerLabel.setAlignment(Align.center);

        add(actionTable).size(570, 50).padTop(18).row();
        titleLabel = LabelFactory.createFormattedLabel(LocalizationKey.WEEKLY_OFFER, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        titleLabel.setAlignment(Align.center);
        add(titleLabel).padTop(-10).row();

        BackgroundTable priceTable = new BackgroundTable();
        priceTable.setBackground(FontFactory.getFont("ui-shop-coins-price-background"));
        priceLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        priceTable.justAdd(priceLabel).pad(10,10,20,10);

        // The empty growing row pushes the price table to the bottom of the card.
        add().growY().row();
        add(priceTable).growX().pad(0,17,20,17);

        tokenLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_120, GameResourceManager.FontStyle.SHOP_FONT, TextColor.BONE);
        tokenLabel.setAlignment(Align.center);
        crystalLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_120, GameResourceManager.FontStyle.SHOP_FONT, TextColor.BONE);
        crystalLabel.setAlignment(Align.center);
        cardsLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_120, GameResourceManager.FontStyle.SHOP_FONT, TextColor.BONE);
        cardsLabel.setAlignment(Align.center);

        // Labels are filled before the state is chosen, and checkAvailability only toggles the
        // strip and touchability.
        applyOffer(GameApp.getInstance().getOfferManager().getWeeklyOffer());
        checkAvailability();
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                GameApp.getInstance().getPurchaseManager().purchase(offerData.getProductID(), OriginType.shop);
            }
        });


    }


    private void checkAvailability() {
        if (!GameApp.getInstance().getTimerManager().contains("weekly_offer_timer")) {
            showBuyButton();
        } else {
            showTimer();
        }
    }

    /**
     * Token and crystal labels sit 220 units left and right of the horizontal centre at height
     * 240, and the cards count sits at the centre at height 730. These positions are the labels'
     * bottom-left corners, so with the 867 pref width the token label starts at x 213.5.
     */
    private void applyOffer(WeeklyOfferData weeklyOffer) {
        offerData = weeklyOffer;
        priceLabel.setKeyedText(LocalizationKey.COMMON_TEXT, weeklyOffer.getPrice());
        tokenLabel.setKeyedText(LocalizationKey.COMMON_TEXT, weeklyOffer.getBundleData().getTokens());
        crystalLabel.setKeyedText(LocalizationKey.COMMON_TEXT, weeklyOffer.getBundleData().getCrystals());
        cardsLabel.setKeyedText(LocalizationKey.COMMON_TEXT, weeklyOffer.getBundleData().getCardPackData().getAllCardsCount());

        addActor(tokenLabel);
        tokenLabel.setPosition(getPrefWidth() / 2 - 220, 240);

        addActor(crystalLabel);
        crystalLabel.setPosition(getPrefWidth() / 2 + 220, 240);

        addActor(cardsLabel);
        cardsLabel.setPosition(getPrefWidth() / 2, 730);

    }


    /**
     * Disabling touch in the countdown state keeps the click listener from buying again until
     * showBuyButton re-enables it.
     */
    private void showTimer() {
        actionTable.clearChildren();

        actionTable.add(timerLabel).growX();

        actionTable.setBackground(FontFactory.getFontWithColorAndOpacity("ui-white-square-filled", Opacity.OPACITY_50, ColorPalette.BLACK));

        setTouchable(Touchable.disabled);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // The label is refreshed only while the timer exists; once the timer is gone, the text
        // keeps its last value until another method changes the state.
        if (GameApp.getInstance().getTimerManager().contains("weekly_offer_timer")) {
            int timeLeft = (int) GameApp.getInstance().getTimerManager().getTimeLeft("weekly_offer_timer");
            timerLabel.setKeyedText(LocalizationKey.NEXT_IN, TimeFormatter.formatShort(timeLeft));
        }

    }

    public void startTimer() {
        // 60*60*24*7 is 604800, which is one week if the timer counts seconds.
        GameApp.getInstance().getTimerManager().addTimer("weekly_offer_timer", 60 * 60 * 24 * 7);
        showTimer();
    }

    /**
     * Clears the strip's children and background, leaving an empty row, and re-enables touch so
     * that a click buys again.
     */
    public void showBuyButton() {

        actionTable.clearChildren();

        actionTable.setBackground((com.badlogic.gdx.scenes.scene2d.utils.Drawable) null);

        setTouchable(Touchable.enabled);
    }


}
