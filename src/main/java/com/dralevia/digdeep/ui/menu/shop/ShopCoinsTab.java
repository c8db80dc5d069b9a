/*
 * Shows the coins shop: a free, ad-watched coin card when a zero-price pack exists and the remote
 * flag allows it, and a crystal-priced card for each other pack. Watching an ad grants
 * pendingCoins, which updateAdButton must fill first, and each grant pushes a shared cooldown
 * timer further out. A check that runs about once a second in act turns that timer's remaining
 * time into a count of free attempts left, then enables the ad card or greys it out. Crystal
 * purchases go through a confirm dialog, and a player who can't afford one is sent to the diamonds
 * tab instead.
 */
package com.dralevia.digdeep.ui.menu.shop;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.dralevia.digdeep.data.gamedata.ShopCoinPacksData;
import com.dralevia.digdeep.data.temporary.BundleData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.firebase.CoinPackPurchaseEvent;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.ui.dialogs.ConfirmDialog;
import com.dralevia.digdeep.ui.widgets.shop.ShopCoinPackWidget;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.GameConfig;
import com.dralevia.digdeep.utils.TimeFormatter;

import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.WidgetFactory;

import com.badlogic.gdx.math.Vector2;

public class ShopCoinsTab extends BackgroundTable {

    private ShopVideoRewardCard adCard;

    /**
     * Starts at 1 so the first act call already reaches the threshold and sets the ad card
     * message.
     */
    private float actTimer = 1f;

    /**
     * Coins for the next ad reward. It stays 0 until updateAdButton runs, and until then the
     * granted bundle holds no coins and no coin effect plays.
     */
    private long pendingCoins;
    private final int freeAttempts;
    private final int cooldownSeconds;

    /**
     * buildContent runs before the two config values are read. It only stores a reference to
     * grantAdReward, and that method reads the values later.
     */
    public ShopCoinsTab() {
        buildContent();
        freeAttempts = GameConfig.getInt("shop_free_coins_attempts_amount");
        cooldownSeconds = GameConfig.getInt("shop_free_coins_cooldown");
    }


    /**
     * Passed to the ad card in buildContent as its reward callback.
     */
    private void grantAdReward() {
        BundleData bundleData = new BundleData();
        bundleData.setCoins(pendingCoins);

        GameApp.getInstance().getPlayerData().addBundle(bundleData, OriginType.shop, Origin.ad_watch);

        // Effects start from the ad card's centre, converted to stage coordinates.
        if (bundleData.getCoins() > 0) {
            GameApp.getInstance().getEffectsManager().flyCoins(
                    adCard.localToStageCoordinates(new Vector2(adCard.getWidth() / 2f, adCard.getHeight() / 2f)),
                    bundleData.getCoins()
            );
        }

        if (bundleData.getCrystals() > 0) {
            GameApp.getInstance().getEffectsManager().flyCrystals(
                    adCard.localToStageCoordinates(new Vector2(adCard.getWidth() / 2f, adCard.getHeight() / 2f)),
                    bundleData.getCrystals()
            );
        }

        // Each watch adds one cooldown period to the timer, so remaining time stacks. Example:
        // with a 600 s cooldown and 300 s left, a watch reschedules the timer to 900 s.
        // secondlyAct turns this stacked time into attempts.
        if (!GameApp.getInstance().getTimerManager().contains("shop_ad_coins_cooldown_timer_key")) {
            GameApp.getInstance().getTimerManager().addTimer("shop_ad_coins_cooldown_timer_key", cooldownSeconds);
        } else {
            float timeLeft = GameApp.getInstance().getTimerManager().getTimeLeft("shop_ad_coins_cooldown_timer_key");
            float newTime = timeLeft + cooldownSeconds;
            GameApp.getInstance().getTimerManager().rescheduleTimer("shop_ad_coins_cooldown_timer_key", newTime);
        }

        // Refreshes the card now rather than waiting up to a second for act.
        secondlyAct();

        GameApp.getInstance().getSaveManager().save();
        GameApp.getInstance().getSaveManager().forceSave();
    }

    private void secondlyAct() {
        if (adCard == null) return;

        if (GameApp.getInstance().getTimerManager().contains("shop_ad_coins_cooldown_timer_key")) {
            float timeLeft = GameApp.getInstance().getTimerManager().getTimeLeft("shop_ad_coins_cooldown_timer_key");

            // Each pending cooldown period uses up one attempt, and the -1 plus cooldownSeconds
            // makes the integer division round up. Example with 3 attempts and 600 s: timeLeft 650
            // gives (649+600)/600 = 2, so 1 attempt is left. timeLeft 1800 gives 3, so none are
            // left.
            int attempts = freeAttempts - (int) (((timeLeft - 1) + cooldownSeconds) / cooldownSeconds);

            if (attempts <= 0) {
                // Seconds until the timer falls to (freeAttempts - 1) cooldowns, which is when one
                // attempt frees up. In the 1800 s example, 1800 - 2*600 = 600.
                float passedOnCurrentAttemptS = timeLeft - (freeAttempts - 1) * cooldownSeconds;

                adCard.setMessage(LocalizationKey.NEXT_IN, TimeFormatter.formatTime((int) passedOnCurrentAttemptS, true));
                adCard.setTouchable(Touchable.disabled);
                adCard.getColor().a = 0.5f;
            } else {
                adCard.setMessage(LocalizationKey.AVAILABLE, attempts, freeAttempts);
                adCard.setTouchable(Touchable.enabled);
                adCard.getColor().a = 1f;
            }
        } else {
            // No timer means every attempt is free.
            adCard.setMessage(LocalizationKey.AVAILABLE, freeAttempts, freeAttempts);
            adCard.setTouchable(Touchable.enabled);
            adCard.getColor().a = 1f;
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Fires about once a second, since the threshold is one second plus half a frame: 1.008 at
        // a 0.016 delta.
        if ((actTimer += delta) >= delta / 2f + 1f) {
            secondlyAct();
            actTimer = 0;
        }
    }

    public void buildContent() {
        // Clears earlier cells so a rebuild doesn't duplicate cards.
        clearChildren();

        Table contentTable = new Table();
        contentTable.top();

        add(contentTable).grow().pad(20f, 15f, 0f, 15f);

        Array<ShopCoinPacksData> coinPacksDataList = GameApp.getInstance().getGameData().getShopCoinPacksDataList();
        for (final ShopCoinPacksData pack : coinPacksDataList) {
            // A price of 0 marks the ad pack. With the flag off it gets no card and adCard stays
            // null, and secondlyAct and updateAdButton then do nothing.
            if (pack.getPrice() == 0) {
                if (GameConfig.getBoolean("shop_free_coins_enabled")) {
                    adCard = WidgetFactory.createShopWidgetA();

                    adCard.configureAdForGoal(this::grantAdReward, VideoAdViewEvent.Goal.get_daily_deal);

                    contentTable.add(adCard).size(580f, 911f).pad(10f, 15f, 20f, 15f);
                }
            } else {
                final ShopCoinPackWidget widget = WidgetFactory.createCoinPackWidget();
                // Coins scale with level coins at build time and are captured by the listener, so
                // they stay the same until buildContent runs again. Example: 1,000 level coins
                // times an amount of 5 gives 5,000.
                final long coins = GameApp.getInstance().getPlayerData().getLevelCoinsAmount() * pack.getAmount();

                widget.set(coins, pack.getPrice(), pack.getRegionName());

                contentTable.add(widget).pad(10f, 15f, 20f, 15f);

                widget.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {

                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);

                        // Pack prices are paid in crystals. When the player is short, the shop
                        // switches to the diamonds page and no dialog opens.
                        if (GameApp.getInstance().getPlayerData().canAffordCrystals(pack.getPrice())) {
                            GameApp.getInstance().getDialogManager().showConfirmDialog(LocalizationKey.ARE_YOU_SURE_COINS, new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    CoinPackPurchaseEvent coinPackPurchaseEvent = EventManager.getInstance().obtainEvent(CoinPackPurchaseEvent.class);
                                    coinPackPurchaseEvent.setAmount(coins);
                                    EventManager.getInstance().fireEvent(coinPackPurchaseEvent);

                                    // Crystals are spent before coins are added, and both changes
                                    // are saved right after.
                                    GameApp.getInstance().getPlayerData().spendCrystals(pack.getPrice(), OriginType.shop, Origin.buy_coins);

                                    GameApp.getInstance().getPlayerData().addCoins(coins, OriginType.shop, Origin.buy_coins);
                                    GameApp.getInstance().getEffectsManager().flyCoins(widget.localToStageCoordinates(new Vector2(widget.getWidth() / 2f, widget.getHeight() / 2f)), coins);

                                    GameApp.getInstance().getSaveManager().save();
                                    GameApp.getInstance().getSaveManager().forceSave();

                                    GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                        } else {
                            GameApp.getInstance().getMainMenu().getShopPage().selectDiamondsButton();
                        }
                    }
                });
            }
        }
    }


    public void updateAdButton() {
        if (adCard != null) {
            // The reward is level coins times a config float, truncated to long. Example: 2,500 ×
            // 0.5 gives 1,250.
            pendingCoins = (long) (GameApp.getInstance().getPlayerData().getLevelCoinsAmount() * GameConfig.getFloat("shop_free_coins_amount"));
            adCard.setAmount(pendingCoins);
        }
    }

    /**
     * Only asks the ads manager to load an ad; nothing is shown here.
     */
    public void openAdPanel() {
        GameApp.getInstance().getAdsManager().loadAd();
    }
}
