/*
 * Lists the coin offers from game data. The zero-price entry becomes an ad card, and every other
 * entry becomes a pack bought with crystals after a confirmation dialog. Ad claims share one
 * cooldown timer whose remaining time counts the attempts used, each claim adding one cooldown
 * period. act() re-reads that timer about once a second to set the card's message, touchability
 * and alpha. refreshAdReward sets the coins a claim grants, so it has to run before a claim or the
 * grant is zero.
 */
package app.ui.shop;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.digdeep.data.gamedata.ShopCoinPacksData;
import com.dralevia.digdeep.data.temporary.BundleData;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.ui.dialogs.ConfirmDialog;
import com.dralevia.digdeep.ui.menu.shop.ShopVideoRewardCard;
import com.dralevia.digdeep.ui.widgets.shop.ShopCoinPackWidget;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.GameConfig;
import com.dralevia.digdeep.utils.TimeFormatter;

import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.locale.LocalizationKey;
import app.reward.WidgetFactory;
import com.badlogic.gdx.math.Vector2;

public class ShopCoinsPanel extends BackgroundTable {

    private ShopVideoRewardCard adButton;
    private long lastAdCoins;
    /**
     * Starts at 1 so the first act() call already reaches the threshold and updates the ad card.
     */
    private float secondsAccumulator = 1f;
    private final int attemptsAmount;
    private final int cooldownSeconds;

    public ShopCoinsPanel() {
        buildContent();
        attemptsAmount = GameConfig.getInt("shop_free_coins_attempts_amount");
        cooldownSeconds = GameConfig.getInt("shop_free_coins_cooldown");
    }

    private void claimAdReward () {
        BundleData bundleData = new BundleData();
        bundleData.setCoins(lastAdCoins);
        GameApp.getInstance().getLteManager().addBundle(bundleData, OriginType.shop, Origin.ad_watch);
        // Fly effects use the bundle's amounts after addBundle, each only when above zero,
        // starting from the ad card's center in stage coordinates.
        if (bundleData.getCoins() > 0) {
            GameApp.getInstance().getEffectsManager().flyCoins(adButton.localToStageCoordinates(new Vector2(adButton.getWidth() / 2, adButton.getHeight() / 2)), bundleData.getCoins());
        }
        if (bundleData.getCrystals() > 0) {
            GameApp.getInstance().getEffectsManager().flyCrystals(adButton.localToStageCoordinates(new Vector2(adButton.getWidth() / 2, adButton.getHeight() / 2)), bundleData.getCrystals());
        }

        // A first claim starts the timer at one cooldown, and later claims add one cooldown to
        // what is left, so with a 600 s cooldown two quick claims leave about 1200 s.
        if (!GameApp.getInstance().getTimerManager().contains("lte_shop_ad_coins_cooldown_timer_key")) {
            GameApp.getInstance().getTimerManager().addTimer("lte_shop_ad_coins_cooldown_timer_key", cooldownSeconds);
        } else {
            float newTime = GameApp.getInstance().getTimerManager().getTimeLeft("lte_shop_ad_coins_cooldown_timer_key") + cooldownSeconds;
            GameApp.getInstance().getTimerManager().rescheduleTimer("lte_shop_ad_coins_cooldown_timer_key", newTime);
        }

        // Updates the card right away instead of waiting for the next one-second tick.
        secondlyAct();

        GameApp.getInstance().getSaveManager().save();
        GameApp.getInstance().getSaveManager().forceSave();
    }

    private void secondlyAct () {
        if (adButton == null) return;
        if (GameApp.getInstance().getTimerManager().contains("lte_shop_ad_coins_cooldown_timer_key")) {
            float timeLeft = GameApp.getInstance().getTimerManager().getTimeLeft("lte_shop_ad_coins_cooldown_timer_key");
            // Counts used attempts by rounding timeLeft up to whole cooldowns, with the -1 keeping
            // exact multiples from rounding up: with a 600 s cooldown, 1500 s left gives 3 and
            // 1200 s gives 2.
            int cooldownLeft = (int) ((timeLeft - 1 + cooldownSeconds) / cooldownSeconds);
            int currentFreeAttempts = attemptsAmount - cooldownLeft;
            if (currentFreeAttempts <= 0) {
                // Time until one attempt frees: with 3 attempts, a 600 s cooldown and 1500 s left,
                // 1500 - 2 * 600 = 300 s.
                int coolDownTimerSeconds = (int) (timeLeft - (attemptsAmount - 1) * cooldownSeconds);
                adButton.setMessage(LocalizationKey.NEXT_IN, TimeFormatter.formatTime(coolDownTimerSeconds, true));
                // While no attempt is free, the card ignores touches and is drawn at half alpha.
                adButton.setTouchable(Touchable.disabled);
                adButton.getColor().a = 0.5f;
            } else {
                adButton.setMessage(LocalizationKey.AVAILABLE, currentFreeAttempts, attemptsAmount);
                adButton.setTouchable(Touchable.enabled);
                adButton.getColor().a = 1f;
            }
        } else {
            // No running timer means every attempt is available.
            adButton.setMessage(LocalizationKey.AVAILABLE, attemptsAmount, attemptsAmount);
            adButton.setTouchable(Touchable.enabled);
            adButton.getColor().a = 1f;
        }
    }

    @Override
    public void act (float delta) {
        super.act(delta);
        secondsAccumulator += delta;
        // The half-frame margin and the reset to 0 drop leftover time; at 60 frames per second the
        // threshold is about 1.008, so the update runs every 61 frames.
        if (secondsAccumulator >= (1f + delta/2f)) {
            secondlyAct();
            secondsAccumulator = 0;
        }
    }

    public void buildContent () {
        clearChildren();
        Table content = new Table();
        content.top();
        this.add(content).grow().pad(20f, 15f, 0f, 15f);
        for (ShopCoinPacksData shopCoinsData: GameApp.getInstance().getGameData().getLteShopCoinsDataArray()) {
            // A zero price marks the ad entry; if several have it, adButton keeps the last one
            // built.
            if (shopCoinsData.getPrice() == 0) {
                adButton = WidgetFactory.createShopWidgetA();
                adButton.configureAdForGoal(this::claimAdReward, VideoAdViewEvent.Goal.get_daily_deal);
                content.add(adButton).size(580, 911).pad(10, 15, 20f, 15f);
            } else {
                final ShopCoinPackWidget packWidget = WidgetFactory.createCoinPackWidget();
                // The pack amount scales the per-level coin amount and is fixed at build time, so
                // the listener below grants this same value until buildContent runs again.
                long amount = GameApp.getInstance().getLteManager().getLteLevelCoinsAmount()*shopCoinsData.getAmount();
                packWidget.set(amount, shopCoinsData.getPrice(), shopCoinsData.getRegionName());
                content.add(packWidget).pad(10,15,20f,15f);

                packWidget.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);

                        // Affordability is checked on click; without enough crystals, the shop
                        // page's diamonds button is selected instead of showing the dialog.
                        if (GameApp.getInstance().getPlayerData().canAffordCrystals(shopCoinsData.getPrice())) {
                            GameApp.getInstance().getDialogManager().showConfirmDialog(LocalizationKey.ARE_YOU_SURE_COINS, new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // On confirm, crystals are spent before the coins are added,
                                    // and the fly effect starts from the pack's center.
                                    GameApp.getInstance().getPlayerData().spendCrystals(shopCoinsData.getPrice(), OriginType.shop, Origin.buy_coins);
                                    GameApp.getInstance().getLteManager().addCoins(amount);
                                    GameApp.getInstance().getEffectsManager().flyCoins(packWidget.localToStageCoordinates(new Vector2(packWidget.getWidth() / 2, packWidget.getHeight() / 2)), amount);

                                    GameApp.getInstance().getSaveManager().save();
                                    GameApp.getInstance().getSaveManager().forceSave();

                                    GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                        } else {
                            GameApp.getInstance().getMenu().getShopPage().selectDiamondsButton();
                        }
                    }
                });
            }
        }
    }

    public void refreshAdReward() {
        if (adButton != null) {
            // Per-level coin amount times a configured factor, truncated by the long cast: 1000
            // times 0.25 gives 250.
            lastAdCoins = (long)(GameApp.getInstance().getLteManager().getLteLevelCoinsAmount() * GameConfig.getFloat("shop_free_coins_amount"));
            adButton.setAmount(lastAdCoins);
        }
    }

    public void openAdOffer () {
        GameApp.getInstance().getAdsManager().loadAd();
    }
}
