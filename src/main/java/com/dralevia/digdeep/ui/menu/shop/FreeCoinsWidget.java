package com.dralevia.digdeep.ui.menu.shop;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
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

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.Locale;

/**
 * Shop tile that grants coins for watching a video ad, limited to attemptsAmount views that
 * recharge one per cooldownSeconds.
 */
public class FreeCoinsWidget extends AnimatedButton<FreeCoinsWidget> {

    private final Label amountLabel;
    private final WrappedLabel timerLabel;
    private final Table rewardPanel;
    private final Table priceTable;

    private float secondsAccumulator;

    /**
     * Coin reward computed by updateAmount and paid out when the ad callback fires; it is not
     * recomputed at watch time.
     */
    private long pendingCoins;

    private int attemptsAmount;
    private int cooldownSeconds;

    private final VideoAdCallback adWatchCallback;

    public FreeCoinsWidget() {
        this.setPrefSize(580, 911);

        Image patternBackground = new Image(SpriteCache.getDrawable("ui-shop-coins-background-pattern"));
        patternBackground.setScaling(Scaling.fit);
        this.addToBackground(patternBackground).grow().pad(-30);

        attemptsAmount = GameConfig.getInt("shop_free_coins_attempts_amount");
        cooldownSeconds = GameConfig.getInt("shop_free_coins_cooldown");

        this.amountLabel = WidgetRegistry.newLabel("", WidgetRegistry.SizeClass.SIZE_120, GameResourceManager.FontStyle.SHOP_FONT, MarkupColor.JASMINE);
        this.timerLabel = WidgetRegistry.newTrackedButton(WidgetRegistry.SizeClass.SIZE_40, GameResourceManager.FontStyle.BOLD, MarkupColor.JASMINE);
        this.timerLabel.setAlignment(1);

        this.setBackground(SpriteCache.getDrawable("ui-shop-video-reward-background"));

        rewardPanel = new Table();
        this.rewardPanel.bottom().right();
        this.priceTable = new BackgroundPane();
        priceTable.setBackground(SpriteCache.getDrawable("ui-shop-coins-price-background"));


        Image videoCoinImage = new Image(SpriteCache.getDrawable("ui-video-add-cion"));
        videoCoinImage.setScaling(Scaling.fit);
        WrappedLabel freeLabel = WidgetRegistry.newTrackedArgButton(StringKey.COMMON_FREE, WidgetRegistry.SizeClass.SIZE_60, GameResourceManager.FontStyle.BOLD, MarkupColor.BONE);

        priceTable.add(videoCoinImage).size(77).padRight(20);
        priceTable.add(freeLabel).padBottom(10);

        Image coinPackImage = new Image(SpriteCache.getDrawable("ui-shop-coins-pack-1"));
        coinPackImage.setScaling(Scaling.fit);
        coinPackImage.setPosition(200, 50);
        coinPackImage.setSize(207, 198);

        amountLabel.setAlignment(1);

        rewardPanel.top();
        rewardPanel.add(amountLabel).growX().padTop(0).padBottom(100).row();
        rewardPanel.add(coinPackImage).size(269, 257);

        this.top();

        buildContent();
        updateAmount();

        // Runs after a completed ad view: pays pendingCoins, spawns effects, then extends the
        // shared cooldown timer.
        this.adWatchCallback = new VideoAdCallback() {
            @Override
            public void onVideoWatched() {
                BundleData bundleData = new BundleData();
                bundleData.setCoins(pendingCoins);

                VideoAdViewEvent videoAdViewEvent = EventManager.getInstance().obtainEvent(VideoAdViewEvent.class);
                videoAdViewEvent.setGoal(VideoAdViewEvent.Goal.get_daily_deal);
                EventManager.getInstance().fireEvent(videoAdViewEvent);

                GameScreen.getContext().getPlayerData().addBundle(bundleData, OriginType.shop, Origin.ad_watch);
                if (bundleData.getCoins() > 0) {
                    GameScreen.getContext().getEffectsManager().flyCoins(localToStageCoordinates(new Vector2(getWidth() / 2, getHeight() / 2)), bundleData.getCoins());
                }
                if (bundleData.getCrystals() > 0) {
                    GameScreen.getContext().getEffectsManager().flyCrystals(localToStageCoordinates(new Vector2(getWidth() / 2, getHeight() / 2)), bundleData.getCrystals());
                }

                // Each view adds one cooldown period to the single timer, so remaining time
                // encodes used attempts; with a 600 s cooldown, a second view 100 s after the
                // first leaves 500 + 600 = 1100 s.
                if (!GameScreen.getContext().getTimerManager().contains("shop_ad_coins_cooldown_timer_key")) {
                    GameScreen.getContext().getTimerManager().addTimer("shop_ad_coins_cooldown_timer_key", cooldownSeconds);
                } else {
                    float timeLeft = GameScreen.getContext().getTimerManager().getTimeLeft("shop_ad_coins_cooldown_timer_key");
                    float nT = timeLeft + cooldownSeconds;

                    GameScreen.getContext().getTimerManager().rescheduleTimer("shop_ad_coins_cooldown_timer_key", nT);
                }

                // Refreshes the label and touchability at once so a spent last attempt disables
                // the button without waiting a second.
                secondlyAct();

                GameScreen.getContext().getSaveManager().save();
                // The normal save followed by a forced one keeps the reward and timer from being
                // lost if the app closes right after the ad.
                GameScreen.getContext().getSaveManager().forceSave();
            }
        };

        this.addListener(new ClickListener() {
            @Override
            public void l(InputEvent event, float x, float y) {
                super.l(event, x, y);
                // The ad manager is reset and given this widget's callback before each show, since
                // it may still hold another caller's callback.
                GameScreen.getContext().getAdsManager().reset();
                GameScreen.getContext().getAdsManager().setCallback(adWatchCallback);
                GameScreen.getContext().getAdsManager().showVideo();
                GameScreen.getContext().getAudioManager().postGlobalEvent(1584507803L);
            }
        });
    }

    private void buildContent() {
        Label label = WidgetRegistry.newTrackedArgButton(StringKey.SHOP_VIDEO_REWARD, WidgetRegistry.SizeClass.SIZE_60, GameResourceManager.FontStyle.BOLD, MarkupColor.YELLOW);
        label.setAlignment(1);

        add(label).growX().pad(30, 30, 10, 30).row();
        add(rewardPanel).grow().row();
        add(timerLabel).growX().row();

        add(priceTable).growX().height(127).pad(10, 20, 20, 20);

        secondlyAct();
    }

    /**
     * Derives attempts left from the timer's remaining time: each cooldownSeconds of it, rounded
     * up, counts as one used attempt.
     */
    private void secondlyAct() {
        if (GameScreen.getContext().getTimerManager().contains("shop_ad_coins_cooldown_timer_key")) {
            float timeLeft = GameScreen.getContext().getTimerManager().getTimeLeft("shop_ad_coins_cooldown_timer_key");
            //figure out how many attempts left
            int left = attemptsAmount - (int) ((timeLeft - 1 + cooldownSeconds) / cooldownSeconds);

            if (left <= 0) {
                //set timer to next reward
                float secondsToNextReward = timeLeft - ((cooldownSeconds * (attemptsAmount - 1)));

                timerLabel.setKeyWithArgs(StringKey.NEXT_IN, TimeFormatCache.formatTime((int) (secondsToNextReward), true));

                //set disabled
                setTouchable(Touchable.disabled);
                // Half alpha marks the tile as unavailable while touch is disabled.
                getColor().a = 0.5f;
            } else {
                timerLabel.setKeyWithArgs(StringKey.AVAILABLE, left, attemptsAmount);

                setTouchable(Touchable.enabled);
                getColor().a = 1f;
            }

        } else {
            // With no timer running every attempt is available; touchability and alpha are left as
            // they were.
            timerLabel.setKeyWithArgs(StringKey.AVAILABLE, attemptsAmount, attemptsAmount);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        secondsAccumulator += delta;

        // Throttles label refresh to about once per second; the leftover fraction is dropped on
        // reset.
        if (secondsAccumulator >= 1f) {
            // update on second
            secondlyAct();
            secondsAccumulator = 0f;
        }
    }

    public void updateAmount() {
        // Reward scales with the level coin amount times a config factor; the cast to long
        // truncates any fraction.
        long amount = (long) ((GameScreen.getContext().getPlayerData().getLevelCoinsAmount()) * GameConfig.getFloat("shop_free_coins_amount"));
        pendingCoins = amount;

        // Ten million and above use the compact formatter; smaller amounts get US comma grouping,
        // e.g. 1,234,567.
        String labelText = (amount >= 10_000_000) ? NumberFormatter.format(amount, 3, false, true) : String.format(Locale.US, "%,d", amount);

        amountLabel.setText(labelText);
    }

    public void unregisterAdListener() {
        GameScreen.getContext().getAdsManager().setCallback(adWatchCallback);
        GameScreen.getContext().getAdsManager().reset();
    }

    public void onTimerFinished(String timerKey) {
        switch (timerKey) {
            case "shop_ad_coins_cooldown_timer_key":
                break;
        }
    }
}
