/*
 * Builds the card for one booster. A top table holds the title, description and decor, stacked
 * over a bottom table holding the timer and a start button. The constructor creates the button and
 * label first, then calls the overridable buildContent, which fills both tables and wires the
 * click. A click either spends crystals through purchase or, when the price is zero, shows a
 * rewarded ad and starts the booster from the reward callback. Callers swap the bottom row with
 * showActiveState and showInactiveState, and refresh the card with onShow, updateAvailability and
 * setTimerProgress.
 */
package app.booster.ui;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.boosts.AbstractBooster;
import com.dralevia.digdeep.boosts.OfficeBooster;
import com.dralevia.digdeep.boosts.WarehousePriceBooster;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.ui.buttons.GemButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import app.ads3.AdListener;
import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.LabelFactory;
import app.reward.TextColor;
import app.reward.WidgetFactory;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class BoosterCard extends BackgroundTable {
    private final AbstractBooster booster;
    /**
     * Created in buildContent rather than the constructor; both state methods re-add it after
     * clearing buttonTable.
     */
    private BoosterTimerWidget timer;
    private final GemButton startButton;
    private final AutoFitLabel startedLabel;

    private final Table contentTable;
    private final Table buttonTable;

    public BoosterCard(AbstractBooster booster) {
        this.booster = booster;

        setPrefSize(583, 911);
        // startButton and startedLabel must exist before buildContent runs at the end of the
        // constructor, because the base layout adds startButton and wires its click there.
        startButton = ButtonFactory.createCoinButton(LocalizationKey.COMMON_BOOST);
        startedLabel = LabelFactory.createFormattedLabel(LocalizationKey.BOOST_ACTIVATED, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.MOUNTAIN_MEADOW);
        startedLabel.setAlignment(Align.center);

        GameApp.getInstance().getInteractionManager().registerClickableUIElement(startButton);

        contentTable = new Table();
        buttonTable = new Table();

        contentTable.top();
        buttonTable.bottom();

        // Both tables cover the whole card; contentTable aligns to the top and buttonTable to the
        // bottom, so they share the space without a fixed split.
        stack(contentTable, buttonTable).grow();

        // buildContent runs from this constructor, so a subclass override runs before the subclass
        // constructor body; any field the override needs must be assigned inside the override
        // itself.
        buildContent(booster, contentTable, buttonTable);
        // Preloads an ad that a free booster's click can show; onShow repeats this each time the
        // card is shown.
        GameApp.getInstance().getAdsManager().loadAd();
    }

    protected void buildContent(final AbstractBooster booster, Table contentTable, Table buttonTable) {
        setBackground(FontFactory.getFont("ui-boosters-1-background"));
        AutoFitLabel title = LabelFactory.createFormattedLabel(booster.getTitle(),LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        AutoFitLabel description = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);

        // The percentage is (boostSize - 1) * 100 truncated to int, e.g. a boost size of 1.5 gives
        // 50 and 1.25 gives 25.
        description.setKeyedText(booster.getDescription(), (int)((booster.getBoostSize() - 1) * 100f));
        title.setAlignment(Align.center);
        title.setAutoFit(true);

        description.setAlignment(Align.center);
        description.setWrap(true);

        Image decor = new Image(FontFactory.getFont("ui-decor-one"));
        decor.setScaling(Scaling.fit);

        // width(0) drops the label's preferred width so growX alone sets it, letting the wrapped
        // description break lines inside the card instead of widening it.
        contentTable.add(title).growX().width(0).pad(40).row();
        contentTable.add(description).pad(0, 40, 30, 40).growX().width(0).row();
        contentTable.add(decor).size(423, 33).row();

        timer = WidgetFactory.createBoosterWidgetSimple(booster);

        buttonTable.bottom();
        buttonTable.add(timer).padBottom(30).row();
        buttonTable.add(startButton).size(431, 144).padBottom(30);

        startButton.setAmount(booster.getPrice());

        startButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
                // Any nonzero price goes through purchase, which checks crystals; only a price of
                // exactly zero takes the ad path.
                if (booster.getPrice() != 0) {
                    purchase(booster);
                } else {
                    // free boosters are started after a rewarded ad
                    GameApp.getInstance().getAdsManager().setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {

                        }

                        @Override
                        public void onAdDisplayFailed(int errorCode, String message) {

                        }

                        @Override
                        public void onAdLoadFailed(int errorCode, String message) {

                        }

                        @Override
                        public void onAdRewarded() {
                            GameApp.getInstance().getAudioManager().update();

                            booster.start();
                        }

                        @Override
                        public void onRevenue(AdRevenueInfo adRevenueInfo) {

                        }

                        @Override
                        public void onAdClicked() {

                        }
                    });
                    GameApp.getInstance().getAdsManager().showAd();
                }
            }
        });
    }

    public void showActiveState() {
        // Disabling touch on the card blocks input to all its children while the booster runs.
        setTouchable(Touchable.disabled);
        // Clearing and re-adding both rows swaps the start button for startedLabel in a cell of
        // the same size, keeping the timer row unchanged.
        buttonTable.clearChildren();
        buttonTable.add(timer).padBottom(30).row();
        buttonTable.add(startedLabel).size(431, 144).padBottom(30);
    }

    public void showInactiveState() {
        setTouchable(Touchable.enabled);
        buttonTable.clearChildren();
        buttonTable.add(timer).padBottom(30).row();
        buttonTable.add(startButton).size(431, 144).padBottom(30);
    }

    /**
     * When the player can afford the price, crystals are spent with an origin picked by booster
     * subclass (warehouse, permit office, otherwise standard), then the booster starts. Otherwise
     * nothing is spent and the shop page selects its diamonds button.
     */
    protected void purchase(AbstractBooster booster) {
        if(GameApp.getInstance().getPlayerData().canAffordCrystals(booster.getPrice())) {
            Origin origin = Origin.standard;
            if(booster instanceof WarehousePriceBooster) {
                origin = Origin.warehouse;
            } else if(booster instanceof OfficeBooster) {
                origin = Origin.permit_office;
            }
            GameApp.getInstance().getPlayerData().spendCrystals(booster.getPrice(), OriginType.boost, origin);
            booster.start();
        } else {
            GameApp.getInstance().getMainMenu().getShopPage().selectDiamondsButton();
        }
    }

    public void onShow() {
        // Only office boosters are gated: below the office unlock level the button is dimmed to
        // half alpha and made untouchable, and at or above it both are restored. Other boosters
        // keep whatever state the button already had.
        if(booster instanceof OfficeBooster) {
            if(GameApp.getInstance().getPlayerData().getLevel() < GameApp.getInstance().getGameData().getBuildingsData().getOfficeBuildingUnlockLevel()) {
                startButton.getColor().a = 0.5f;
                startButton.setTouchable(Touchable.disabled);
            } else {
                startButton.getColor().a = 1f;
                startButton.setTouchable(Touchable.enabled);
            }
        }
        GameApp.getInstance().getAdsManager().loadAd();
    }

    public void updateAvailability() {
        // Passes affordability to the button's look; purchase still checks crystals itself on each
        // click.
        startButton.setAvailable(GameApp.getInstance().getPlayerData().canAffordCrystals(booster.getPrice()));
    }

    public void setTimerProgress(float timeFromEnd) {
        // The argument is time left until the end; the timer converts it into an arrow angle.
        timer.setRemainingTime(timeFromEnd);
    }
}
