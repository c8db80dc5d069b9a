/*
 * Builds a dialog that offers coins for watching a rewarded video. The constructor lays out an
 * image holder, a prompt, and a panel with the coin amount and a watch button. Each show computes
 * the reward from the player's level coin amount and stores it in rewardCoins. The button's
 * completion handler, claimReward, installs an ad callback that later reads that stored value.
 * When the ad rewards, the callback credits the coins, plays a fly effect, saves, fires an
 * analytics event and closes the dialog, so show must run before a reward for the amount to be
 * set.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.ui.buttons.VideoAdButton;
import com.dralevia.digdeep.utils.GameConfig;
import com.dralevia.digdeep.utils.NumberFormatter;
import com.dralevia.digdeep.utils.SpriteCache;

import app.callbacks.VideoAdCallback;
import app.game.GameScreen;
import graphics.Texture;
import math.Point2D;
import app.media.GameResourceManager;
import platform.AppHolder;
import app.text.StringKey;
import app.ui.ButtonFactory;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;

public class VideoRewardDialog extends BaseDialog implements DialogMarker {

    private VideoAdButton watchButton;
    private Label coinsLabel;

    private Image backgroundImage;

    /**
     * Written by show and read only inside the ad callback. It holds the Java default of 0 until
     * the first show.
     */
    private long rewardCoins;

    public VideoRewardDialog () {
        super();
        setPrefSize(1270, 1180);

        setBackground(SpriteCache.get("ui-small-dialog-background"));

        backgroundImage = new Image(new Texture(AppHolder.files.internal("images/ui-video-reward-image.png")));
        backgroundImage.c(Scaling.b);

        Table imageHolder = new Table();
        add(imageHolder).Q(1111, 635).F(30).K();

        imageHolder.setBackground(backgroundImage.a());

        Label watchVideoLabel =
                WidgetRegistry.newTrackedPlainButton(StringKey.WATCH_VIDEO_FOR_CHANCE, WidgetRegistry.SizeClass.SIZE_60, MarkupColor.JASMINE);
        watchVideoLabel.m(true);
        watchVideoLabel.e(1);

        add(watchVideoLabel).n().D(100).E(100).K();

        Table coinsPanel = new Table();
        coinsPanel.setBackground(SpriteCache.get("ui-warehouse-machine-sell-button-background"));
        coinsPanel.add(new Image(SpriteCache.get("ui-shop-starter-pack-coins"))).y(20);
        coinsLabel =
                WidgetRegistry.newLabel("", WidgetRegistry.SizeClass.SIZE_120, GameResourceManager.FontStyle.SHOP_FONT, MarkupColor.JASMINE);
        coinsPanel.add(coinsLabel).n();

        watchButton = ButtonFactory.freeButton();
        watchButton.setOnComplete(() -> claimReward());

        coinsPanel.add(watchButton).Q(400, 175);

        add(coinsPanel).z(10, 100, 70, 100).n();

        setCloseButtonOffset(65);
        addCloseBtn();

        addDecor();
    }

    private void claimReward () {
        GameScreen.getContext().getAudioController().postGlobalEvent(1584507803);
        // Any earlier callback is cleared before this dialog's own callback is set for the next
        // video.
        GameScreen.getContext().getAdController().clearCallback();
        GameScreen.getContext().getAdController().setCallback(new VideoAdCallback() {
            @Override
            public void onRewarded () {
                // rewardCoins is read when the reward arrives, so the amount from the most recent
                // show is what gets credited.
                GameScreen.getContext().getPlayerData().addCoins(rewardCoins, OriginType.tv, Origin.ad_watch);
                // The coin effect starts at the button's centre, converted from button-local to
                // stage coordinates.
                GameScreen.getContext().getEffects().flyCoins(watchButton.localToStageCoordinates(new Point2D(watchButton.getWidth() / 2, watchButton.getHeight() / 2)), rewardCoins);
                // The credit is saved at once through both save calls, before the event is fired
                // and the dialog hides.
                GameScreen.getContext().getSaveManager().save();
                GameScreen.getContext().getSaveManager().forceSave();

                VideoAdViewEvent event = EventManager.getInstance().obtainEvent(VideoAdViewEvent.class);
                event.setGoal(VideoAdViewEvent.Goal.tv);

                EventManager.getInstance().fireEvent(event);
                // The dialog hides only on a reward; if no reward arrives, it stays open.
                hide();
            }

        });
        // The video is requested only after the callback is in place, so the reward can reach it.
        GameScreen.getContext().getAdController().showRewardedVideo();
    }

    @Override
    public void show () {
        super.show();

        float freeCoinsPercentage = GameConfig.getFloat("shop_free_coins_amount");
        // The reward is the level coin amount times the configured fraction times 0.75, truncated
        // by the cast. For example, 10000 × 0.2 × 0.75 gives 1500, and 1001 × 0.2 × 0.75 = 150.15
        // becomes 150.
        long freeCoins = (long) (GameScreen.getContext().getPlayerData().getLevelCoinsAmount() * freeCoinsPercentage * 0.75f);
        rewardCoins = freeCoins;

        coinsLabel.k(NumberFormatter.formatPadded(freeCoins, 3));
    }
}
