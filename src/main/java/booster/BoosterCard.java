/*
 * Card widget that offers one booster, either for crystals or, when its price is zero, for a
 * rewarded video ad. The constructor creates the buy button and activated label and stacks a
 * top-aligned and a bottom-aligned table in one cell. It then calls the overridable buildContent
 * to fill them, so a subclass can replace the whole layout. A tap on buy either goes through
 * purchase or routes an ad reward into booster.start. showActivated and showPurchasable swap the
 * bottom row between the activated label and the buy button, with the timer kept above both.
 */
package booster;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.h_2;
import com.badlogic.gdx.utils.l0_2;
import com.dralevia.digdeep.boosts.AbstractBooster;
import com.dralevia.digdeep.boosts.OfficeBooster;
import com.dralevia.digdeep.boosts.WarehousePriceBooster;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.ui.buttons.GemCurrencyButton;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.SpriteCache;

import app.callbacks.VideoAdCallback;
import app.game.GameScreen;
import app.input.TapListener;
import app.media.GameResourceManager;
import app.text.StringKey;
import app.ui.ButtonFactory;
import app.ui.MarkupColor;
import app.ui.UiFactory;
import app.ui.WidgetRegistry;
import app.ui.WrappedLabel;

public class BoosterCard extends BackgroundPane {

    private final AbstractBooster booster;
    /**
     * Not final because buildContent assigns it, and that runs from the constructor;
     * setTimerFraction and the base showActivated and showPurchasable all use it.
     */
    private BoosterTimer timerWidget;
    private final GemCurrencyButton buyButton;
    private final h_2 activatedLabel;
    private final Table topTable;
    private final Table bottomTable;

    public BoosterCard(AbstractBooster booster) {
        this.booster = booster;
        setPrefSize(583f, 911f);

        buyButton = ButtonFactory.newVarButton(StringKey.COMMON_BOOST);
        activatedLabel = WidgetRegistry.newTrackedArgButton(StringKey.BOOST_ACTIVATED,
                WidgetRegistry.SizeClass.SIZE_60, GameResourceManager.FontStyle.BOLD, MarkupColor.MOUNTAIN_MEADOW);
        activatedLabel.e(1);

        GameScreen.getContext().getUiElementRegistry().registerClickableUIElement(buyButton);

        topTable = new Table();
        bottomTable = new Table();
        topTable.top();
        bottomTable.bottom();
        // Both tables share one stacked cell, and topTable is aligned top while bottomTable is
        // aligned bottom, so their contents sit at opposite ends of the same area.
        stack(topTable, bottomTable).m();

        // This runs inside the base constructor, so an override executes before the subclass
        // constructor body, and subclass fields assigned in that body are still null here.
        buildContent(booster, topTable, bottomTable);

        GameScreen.getContext().getAdManager().prepareAd();
    }

    protected void buildContent(AbstractBooster booster, Table topTable, Table bottomTable) {
        setBackground(SpriteCache.get("ui-boosters-1-background"));
        h_2 titleLabel = WidgetRegistry.newTrackedArgButton(booster.getTitle(),
                WidgetRegistry.SizeClass.SIZE_40, GameResourceManager.FontStyle.BOLD, MarkupColor.JASMINE);
        WrappedLabel descriptionLabel = WidgetRegistry.newTrackedButton(WidgetRegistry.SizeClass.SIZE_36, GameResourceManager.FontStyle.BOLD, MarkupColor.JASMINE);
        // The argument turns the boost multiplier into a whole percentage gain: a boost size of
        // 1.5 gives (1.5 - 1) * 100 = 50, and the int cast drops any fraction.
        descriptionLabel.setKeyWithArgs(booster.getDescription(), (int) ((booster.getBoostSize() - 1) * 100f));
        titleLabel.e(1);
        descriptionLabel.e(1);
        descriptionLabel.m(true);

        Image verticalDecoration = new Image(SpriteCache.get("ui-decor-one"));
        verticalDecoration.c(l0_2.b);

        topTable.add(titleLabel).n().y(40).K();
        topTable.add(descriptionLabel).z(0, 40, 30, 40).n().K();
        topTable.add(verticalDecoration).Q(423, 33).K();

        this.timerWidget = UiFactory.createBoosterButton(booster);

        bottomTable.bottom();
        bottomTable.add(timerWidget).C(30).K();
        bottomTable.add(buyButton).Q(431f, 144f).C(30f);
        buyButton.setAmount(booster.getPrice());
        buyButton.addListener(new TapListener() {
            @Override
            public void l(com.badlogic.gdx.scenes.scene2d.f_2 event, float x, float y) {
                super.l(event, x, y);
                GameScreen.getContext().getAudioController().postGlobalEvent(1584507803L);
                // A zero price means the boost is paid for with a rewarded ad. The callback is
                // installed before showAd, so the reward updates progress and then starts the
                // booster. Any nonzero price goes through purchase, which subclasses may override.
                if (booster.getPrice() != 0) {
                    purchase(booster);
                } else {
                    GameScreen.getContext().getAdManager().setAdCallback(new VideoAdCallback() {
                        @Override
                        public void onReward() {
                            GameScreen.getContext().getProgressUpdater().update();
                            booster.start();
                        }
                    });
                    GameScreen.getContext().getAdManager().showAd();
                }
            }
        });
    }

    /**
     * Disables touch on the whole card while the booster runs. The bottom table is rebuilt with
     * the same timer instance, and the activated label takes the buy button's place and size.
     */
    public void showActivated() {
        setTouchable(Touchable.disabled);
        bottomTable.clearChildren();
        bottomTable.add(timerWidget).C(30).K();
        bottomTable.add(activatedLabel).Q(431f, 144f).C(30f);
    }

    public void showPurchasable() {
        setTouchable(Touchable.enabled);
        bottomTable.clearChildren();
        bottomTable.add(timerWidget).C(30).K();
        bottomTable.add(buyButton).Q(431f, 144f).C(30f);
    }

    /**
     * Crystals are spent only after canAffordCrystals passes; otherwise nothing is charged and the
     * shop dialog selects its diamonds button.
     */
    protected void purchase(AbstractBooster booster) {
        if (GameScreen.getContext().getUserData().canAffordCrystals(booster.getPrice())) {

            // The analytics origin follows the booster subtype: WarehousePriceBooster maps to
            // warehouse, OfficeBooster to permit_office, and any other to standard.
            Origin origin = Origin.standard;

            if (booster instanceof WarehousePriceBooster) {
                origin = Origin.warehouse;
            } else if (booster instanceof OfficeBooster) {
                origin = Origin.permit_office;
            }

            GameScreen.getContext().getUserData().spendCrystals((booster.getPrice()), OriginType.boost, origin);

            booster.start();
        } else {
            GameScreen.getContext().getUiManager().getShopDialog().selectDiamondsButton();
        }
    }

    public void onShow() {
        // Only office boosters are gated. With the player at level 4 and an office unlock level of
        // 5, the button's colour d is set to 0.5 and touch is disabled; at level 5 or above it
        // returns to 1 and enabled. The ad is prepared again on every show.
        if (booster instanceof OfficeBooster) {
            if (GameScreen.getContext().getUserData().getLevel() <
                    GameScreen.getContext().getGameData().getBuildingsData().getOfficeBuildingUnlockLevel()) {
                buyButton.getColor().d = 0.5f;
                buyButton.setTouchable(Touchable.disabled);
            } else {
                buyButton.getColor().d = 1f;
                buyButton.setTouchable(Touchable.enabled);
            }
        }
        GameScreen.getContext().getAdManager().prepareAd();
    }

    public void refreshAffordability() {
        buyButton.setAvailable(GameScreen.getContext().getUserData().canAffordCrystals(booster.getPrice()));
    }

    /**
     * Despite the name, the value goes to setRemainingTime, which reads it in the same units as
     * the booster's maximum remaining time rather than as a 0 to 1 fraction.
     */
    public void setTimerFraction(float fraction) {
        timerWidget.setRemainingTime(fraction);
    }
}
