/*
 * Shows a video-ad reward that grants coins, limited to a configured number of attempts that come
 * back over time. Attempts and cooldown come from GameConfig, and one timer keyed
 * shop_ad_coins_cooldown_timer_key records use: each watched ad adds cooldownSeconds to its
 * remaining time, so secondlyAct derives attempts left from that time alone. Tapping hands
 * adWatchCallback to the video ad manager and shows a video; the callback grants pendingCoins,
 * extends the timer and saves. act re-runs secondlyAct about once per second.
 */
package com.dralevia.digdeep.ui.menu.shop;

import com.badlogic.gdx.scenes.scene2d.f_2;
import com.badlogic.gdx.scenes.scene2d.i_2;
import com.badlogic.gdx.scenes.scene2d.ui.e_2;
import com.badlogic.gdx.scenes.scene2d.ui.h_2;
import com.badlogic.gdx.scenes.scene2d.ui.q_2;
import com.badlogic.gdx.utils.l0_2;
import com.dralevia.digdeep.data.temporary.BundleData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.ui.buttons.AnimatedButton;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.GameConfig;
import com.dralevia.digdeep.utils.NumberFormatter;
import com.dralevia.digdeep.utils.SpriteCache;
import com.dralevia.digdeep.utils.TimeFormatCache;

import app.callbacks.VideoAdCallback;
import app.game.GameScreen;
import app.media.GameResourceManager;
import app.text.StringKey;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;
import app.ui.WrappedLabel;

import geometry.Point2D;

import listeners.TapListener;

import java.util.Locale;

public class FreeCoinsWidget extends AnimatedButton<FreeCoinsWidget> {

    private final h_2 amountLabel;
    private final WrappedLabel timerLabel;
    private final q_2 rewardPanel;
    private final q_2 priceTable;

    /**
     * Collects frame deltas so act refreshes the label about once per second instead of every
     * frame.
     */
    private float secondsAccumulator;

    /**
     * Coins granted by the next watched ad, as set by the last updateAmount call.
     */
    private long pendingCoins;

    /**
     * Both are read once at construction; cooldownSeconds is a divisor in secondlyAct, so it must
     * be non-zero.
     */
    private int attemptsAmount;
    private int cooldownSeconds;

    private final VideoAdCallback adWatchCallback;

    public FreeCoinsWidget() {
        this.setPrefSize(580, 911);

        e_2 patternBackground = new e_2(SpriteCache.getDrawable("ui-shop-coins-background-pattern"));
        patternBackground.c(l0_2.b);
        this.addToBackground(patternBackground).m().y(-30);

        attemptsAmount = GameConfig.getInt("shop_free_coins_attempts_amount");
        cooldownSeconds = GameConfig.getInt("shop_free_coins_cooldown");

        this.amountLabel = WidgetRegistry.newLabel("", WidgetRegistry.SizeClass.SIZE_120, GameResourceManager.FontStyle.SHOP_FONT, MarkupColor.JASMINE);
        this.timerLabel = WidgetRegistry.newTrackedButton(WidgetRegistry.SizeClass.SIZE_40, GameResourceManager.FontStyle.BOLD, MarkupColor.JASMINE);
        this.timerLabel.e(1);

        this.setBackground(SpriteCache.getDrawable("ui-shop-video-reward-background"));

        rewardPanel = new q_2();
        this.rewardPanel.bottom().right();
        this.priceTable = new BackgroundPane();
        priceTable.setBackground(SpriteCache.getDrawable("ui-shop-coins-price-background"));


        e_2 videoCoinImage = new e_2(SpriteCache.getDrawable("ui-video-add-cion"));
        videoCoinImage.c(l0_2.b);
        WrappedLabel freeLabel = WidgetRegistry.newTrackedArgButton(StringKey.COMMON_FREE, WidgetRegistry.SizeClass.SIZE_60, GameResourceManager.FontStyle.BOLD, MarkupColor.BONE);

        priceTable.add(videoCoinImage).P(77).E(20);
        priceTable.add(freeLabel).C(10);

        e_2 coinPackImage = new e_2(SpriteCache.getDrawable("ui-shop-coins-pack-1"));
        coinPackImage.c(l0_2.b);
        coinPackImage.setPosition(200, 50);
        coinPackImage.setSize(207, 198);

        amountLabel.e(1);

        rewardPanel.top();
        rewardPanel.add(amountLabel).n().F(0).C(100).K();
        rewardPanel.add(coinPackImage).Q(269, 257);

        this.top();

        // buildContent runs secondlyAct, which reads attemptsAmount and cooldownSeconds, so those
        // fields are set above before this call.
        buildContent();
        updateAmount();

        this.adWatchCallback = new VideoAdCallback() {
            @Override
            public void onVideoWatched() {
                BundleData bundleData = new BundleData();
                // The bundle is filled only with pendingCoins, so the reward reflects the level
                // coin amount at the last updateAmount call.
                bundleData.setCoins(pendingCoins);

                VideoAdViewEvent videoAdViewEvent = EventManager.getInstance().obtainEvent(VideoAdViewEvent.class);
                videoAdViewEvent.setGoal(VideoAdViewEvent.Goal.get_daily_deal);
                EventManager.getInstance().fireEvent(videoAdViewEvent);

                GameScreen.getContext().getPlayerData().addBundle(bundleData, OriginType.shop, Origin.ad_watch);
                if (bundleData.getCoins() > 0) {
                    GameScreen.getContext().getEffectsManager().spawnCoins(localToStageCoordinates(new Point2D(getWidth() / 2, getHeight() / 2)), bundleData.getCoins());
                }
                if (bundleData.getCrystals() > 0) {
                    GameScreen.getContext().getEffectsManager().spawnCrystals(localToStageCoordinates(new Point2D(getWidth() / 2, getHeight() / 2)), bundleData.getCrystals());
                }

                // No timer means no attempt is in use, so one cooldown starts; otherwise the
                // cooldown is added to the time left, e.g. 300 s left with a 600 s cooldown
                // becomes 900 s, recording one more used attempt.
                if (!GameScreen.getContext().getTimerManager().contains("shop_ad_coins_cooldown_timer_key")) {
                    GameScreen.getContext().getTimerManager().addTimer("shop_ad_coins_cooldown_timer_key", cooldownSeconds);
                } else {
                    float timeLeft = GameScreen.getContext().getTimerManager().getTimeLeft("shop_ad_coins_cooldown_timer_key");
                    float nT = timeLeft + cooldownSeconds;

                    GameScreen.getContext().getTimerManager().rescheduleTimer("shop_ad_coins_cooldown_timer_key", nT);
                }

                // Refreshes the label and touch state at once rather than waiting for the next
                // whole second in act.
                secondlyAct();

                GameScreen.getContext().getSaveManager().save();
                GameScreen.getContext().getSaveManager().forceSave();
            }
        };

        this.addListener(new TapListener() {
            @Override
            public void l(f_2 event, float x, float y) {
                super.l(event, x, y);
                // The manager is reset, given adWatchCallback and then asked for a video; coins
                // come only from that callback, never from the tap itself.
                GameScreen.getContext().getVideoAdManager().reset();
                GameScreen.getContext().getVideoAdManager().setCallback(adWatchCallback);
                GameScreen.getContext().getVideoAdManager().showVideo();
                GameScreen.getContext().getEventDispatcher().postGlobalEvent(1584507803L);
            }
        });
    }

    private void buildContent() {
        h_2 label = WidgetRegistry.newTrackedArgButton(StringKey.SHOP_VIDEO_REWARD, WidgetRegistry.SizeClass.SIZE_60, GameResourceManager.FontStyle.BOLD, MarkupColor.YELLOW);
        label.e(1);

        add(label).n().z(30, 30, 10, 30).K();
        add(rewardPanel).m().K();
        add(timerLabel).n().K();

        add(priceTable).n().p(127).z(10, 20, 20, 20);

        secondlyAct();
    }

    private void secondlyAct() {
        if (GameScreen.getContext().getTimerManager().contains("shop_ad_coins_cooldown_timer_key")) {
            // Time left encodes used attempts, rounded up per cooldown: with 3 attempts, a 600 s
            // cooldown and 900 s left, (900 - 1 + 600) / 600 truncates to 2, leaving 1; with 1500
            // s left it gives 3, leaving 0.
            float timeLeft = GameScreen.getContext().getTimerManager().getTimeLeft("shop_ad_coins_cooldown_timer_key");
            //figure out how many attempts left
            int left = attemptsAmount - (int) ((timeLeft - 1 + cooldownSeconds) / cooldownSeconds);

            if (left <= 0) {
                //set timer to next reward
                float secondsToNextReward = timeLeft - ((cooldownSeconds * (attemptsAmount - 1)));

                // With no attempts left, the wait shown is the time until the timer falls to
                // attemptsAmount - 1 cooldowns, e.g. 1500 - 600 * 2 = 300 s in the case above;
                // touch is then disabled.
                timerLabel.setKeyWithArgs(StringKey.NEXT_IN, TimeFormatCache.formatTime((int) (secondsToNextReward), true));

                //set disabled
                setTouchable(i_2.disabled);
                getColor().d = 0.5f;
            } else {
                timerLabel.setKeyWithArgs(StringKey.AVAILABLE, left, attemptsAmount);

                setTouchable(i_2.enabled);
                getColor().d = 1f;
            }

        } else {
            // With no timer running every attempt is available.
            timerLabel.setKeyWithArgs(StringKey.AVAILABLE, attemptsAmount, attemptsAmount);

            setTouchable(i_2.enabled);
            getColor().d = 1f;
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        secondsAccumulator += delta;

        // The accumulator is reset to zero rather than reduced by one, so the leftover fraction of
        // a second is dropped.
        if (secondsAccumulator >= 1f) {
            // update on second
            secondlyAct();
            secondsAccumulator = 0f;
        }
    }

    public void updateAmount() {
        // The cast truncates the level coin amount times the shop_free_coins_amount config factor,
        // e.g. 2000 × 1.5 gives 3000.
        long amount = (long) ((GameScreen.getContext().getPlayerData().getLevelCoinsAmount()) * GameConfig.getFloat("shop_free_coins_amount"));
        pendingCoins = amount;

        // Amounts of 10,000,000 or more use NumberFormatter's compact form; smaller ones use US
        // digit grouping, e.g. 1234567 shows as 1,234,567.
        String labelText = (amount >= 10_000_000) ? NumberFormatter.format(amount, 3, false, true) : String.format(Locale.US, "%,d", amount);

        amountLabel.k(labelText);
    }

    public void unregisterAdListener() {
        GameScreen.getContext().getVideoAdManager().setCallback(adWatchCallback);
        GameScreen.getContext().getVideoAdManager().reset();
    }

    public void onTimerFinished(String timerKey) {
        switch (timerKey) {
            case "shop_ad_coins_cooldown_timer_key":
                break;
        }
    }
}
