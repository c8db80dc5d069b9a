/*
 * Runs a timed chain of video-ad rewards. A random reward bundle is shown as a row of cards joined
 * by arrows, and the player claims the rewards in order, tracked by the claim index in player
 * data. A timer under CASCADE_VIDEO_AD_TIMER_KEY bounds each bundle; when it finishes, a new
 * bundle is drawn, the index is reset and the cards are rebuilt. initRewards must run before show,
 * since show and updateClaimButtons read the reward array it fills. While the dialog acts, it
 * refreshes a countdown label from the same timer.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.VideoAdRewardBundleData;
import com.dralevia.digdeep.data.rewardData.AbstractRewardData;
import com.dralevia.digdeep.events.CascadeVideoAdWatchEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.TimerFinishedEvent;
import com.dralevia.digdeep.events.appsflyer.RewardedVideoClickEvent;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.TimeFormatter;

import app.assets.GameResourceManager;

import app.cascade.BaseRewardCard;
import app.cascade.CascadeRewardCard;

import app.context.GameApp;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

import app.locale.LocalizationKey;

import app.reward.AutoFitLabel;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class CascadeVideoRewardDialog extends BaseDialog implements SaveDialogMarker, IObserver {
    public static final String CASCADE_VIDEO_AD_TIMER_KEY = "cascade_video_ad_timer_key";
    /**
     * 6 * 3600 = 21600, the duration given to the timer manager for each new bundle.
     */
    public static final int CASCADE_VIDEO_AD_TIMER_DURATION = 6 * 3600;

    private AbstractRewardData[] adRewards;
    /**
     * Starts at 1.0 so the countdown label is set on the first act call; show resets it to the
     * same value.
     */
    private float elapsedTime = 1.0f;
    private final Drawable smallArrowDrawable = FontFactory.getFont("ui-small-arrow");
    private final Table rewardsTable = new Table();
    private final Table timerTable = new BackgroundTable();
    private final AutoFitLabel titleLabel = LabelFactory.createFormattedLabel(LocalizationKey.CASCADE_VIDEO_ADS_TITLE,
            LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
    private final AutoFitLabel remainingTimeLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40,
            GameResourceManager.FontStyle.BOLD, TextColor.BONE);

    /**
     * Maps each reward to its card, so updateClaimButtons and getWidgetByReward can find the card.
     */
    private final ObjectMap<AbstractRewardData, BaseRewardCard> widgetCache = new ObjectMap<>();

    public CascadeVideoRewardDialog () {
        titleLabel.setAlignment(Align.center);

        EventManager.getInstance().registerObserver(this);

        setBackground(FontFactory.getFont("ui-small-dialog-background"));
        setPrefSize(2190, 1030);

        top();

        add(titleLabel).growX().padTop(100).row();
        add(rewardsTable).growX().height(706).padTop(70).padLeft(60);

        rewardsTable.left().bottom();

        setCloseButtonOffset(65);
        addCloseBtn();

        addDecor();

        timerTable.setSize(440, 69);
        // Placed by hand: centered horizontally, with its top 210 below the dialog's top. With a
        // preferred size of 2190 by 1030, this puts it at x 875, y 751.
        timerTable.setPosition(getPrefWidth() / 2f - timerTable.getWidth() / 2f, getPrefHeight() - timerTable.getHeight() - 210);
        timerTable.setBackground(FontFactory.getFontWithColor("ui-white-square", ColorPalette.ACORN_SPICE));

        Image clockIcon = new Image(FontFactory.getFont("ui-clock-icon"));
        clockIcon.setScaling(Scaling.fit);
        clockIcon.setSize(77, 108);
        // The negative x lets the clock straddle the timer's left edge, half of it outside.
        clockIcon.setPosition(-clockIcon.getWidth()/2, 0);

        timerTable.add(remainingTimeLabel).growX().padBottom(10).padLeft(50);
        timerTable.addActor(clockIcon);

        addActor(timerTable);
    }

    private void createWidgets () {
        widgetCache.clear();
        rewardsTable.clearChildren();

        // With three rewards the row reads card, arrow, card, arrow, cascade card. Only the last
        // reward uses CascadeRewardCard and has no arrow after it.
        for (int i = 0; i < adRewards.length; i++) {
            AbstractRewardData rewardData = adRewards[i];
            BaseRewardCard card;
            Image arrowImage = null;

            if (i == adRewards.length - 1) {
                card = new CascadeRewardCard(rewardData, i);
            } else {
                arrowImage = new Image(smallArrowDrawable);
                arrowImage.setScaling(Scaling.fit);
                arrowImage.setOrigin(Align.center);
                arrowImage.setRotation(270);
                card = new BaseRewardCard(rewardData, i);
            }

            widgetCache.put(rewardData, card);

            // Only the first card starts with its claim button; updateClaimButtons later sets
            // every card's state from the claim index.
            if (i == 0) {
                card.showClaimButton();
            }

            rewardsTable.add(card).padTop(30).bottom();
            if (arrowImage != null) {
                rewardsTable.add(arrowImage).expandY().center().pad(3);
            }
        }
    }

    private void scheduleNewSet() {
        VideoAdRewardBundleData randomVideoAdRewardBundleData = GameApp.getInstance().getGameData().getRandomVideoAdRewardBundleData();

        adRewards = randomVideoAdRewardBundleData.getRewardDataArray();

        // The new bundle starts unclaimed, and its id is saved so initRewards can restore the same
        // bundle while the timer runs.
        GameApp.getInstance().getPlayerData().resetCascadeAdRewardClaimIndex();

        GameApp.getInstance().getPlayerData().setCascadeRewardBundleId(randomVideoAdRewardBundleData.getId());

        GameApp.getInstance().getTimerManager().addTimer(CASCADE_VIDEO_AD_TIMER_KEY, CASCADE_VIDEO_AD_TIMER_DURATION);
    }

    private void secondlyAct() {
        if (!GameApp.getInstance().getTimerManager().contains(CASCADE_VIDEO_AD_TIMER_KEY)) return;

        long timeLeft = GameApp.getInstance().getTimerManager().getTimeLeft(CASCADE_VIDEO_AD_TIMER_KEY);

        // A claim index equal to the reward count means every reward was claimed, so the label
        // counts down to the next bundle rather than to this one's end.
        if (GameApp.getInstance().getPlayerData().getCascadeAdRewardClaimIndex() == adRewards.length) {
            remainingTimeLabel.setKeyedText(LocalizationKey.NEXT_IN, TimeFormatter.formatTime((int) timeLeft, false));
        } else {
            remainingTimeLabel.setKeyedText(LocalizationKey.DAILY_QUESTS_ENDS_IN, TimeFormatter.formatTime((int) timeLeft, false));
        }
    }

    private void updateClaimButtons () {
        int cascadeAdRewardClaimIndex = GameApp.getInstance().getPlayerData().getCascadeAdRewardClaimIndex();

        // Cards before the claim index show as claimed, the card at it is enabled and later cards
        // are disabled. With index 1 of three, card 0 is claimed, card 1 is claimable and card 2
        // is disabled.
        for (int i = 0; i < adRewards.length; i++) {
            AbstractRewardData rewardData = this.adRewards[i];
            BaseRewardCard widgetByReward = this.widgetCache.get(rewardData);

            if (i > cascadeAdRewardClaimIndex) {
                widgetByReward.disable();
            } else {
                if (i == cascadeAdRewardClaimIndex) {
                    widgetByReward.enable();
                } else {
                    widgetByReward.showClaimed();
                }
            }
        }
    }

    @Override
    public void act (float delta) {
        super.act(delta);

        elapsedTime += delta;

        // With a delta of 0.016 the threshold is 1.008, so an elapsedTime of 1.016 refreshes the
        // label.
        if (elapsedTime >= delta / 2  + 1) {
            secondlyAct();
        }
    }

    public void initRewards () {
        // Below level 8 no bundle is loaded and no cards are built.
        if (GameApp.getInstance().getPlayerData().getLevel() >= 8) {
            if (!GameApp.getInstance().getTimerManager().contains(CASCADE_VIDEO_AD_TIMER_KEY)) {
                scheduleNewSet();
            } else {
                String cascadeRewardBundleId = GameApp.getInstance().getPlayerData().getCascadeRewardBundleId();
                try {
                    // Restores the bundle saved by scheduleNewSet while its timer is still
                    // running.
                    adRewards = GameApp.getInstance().getGameData().getVideoAdRewardBundleDataById(cascadeRewardBundleId).getRewardDataArray();
                } catch (IllegalArgumentException e) {
                    // invalid entry, so need to schedule a different one
                    scheduleNewSet();
                }
            }

            createWidgets();
        }
    }

    @EventHandler
    public void onTimerFinishEvent (TimerFinishedEvent event) {
        // Only the cascade timer matters here; when it ends, the bundle is replaced, the cards are
        // rebuilt and their states are set.
        if (event.getTimerKey().equals(CASCADE_VIDEO_AD_TIMER_KEY)) {
            scheduleNewSet();
            createWidgets();
            updateClaimButtons();
        }
    }

    @Override
    public void show () {
        super.show();

        // The rewarded-video click event is fired only while at least one reward is still
        // unclaimed.
        if (GameApp.getInstance().getPlayerData().getCascadeAdRewardClaimIndex() != adRewards.length) {

            RewardedVideoClickEvent rewardedVideoClickEvent = EventManager.getInstance().obtainEvent(RewardedVideoClickEvent.class);
            rewardedVideoClickEvent.setPlacementType(GameApp.getInstance().getNavigationManager().getGameMode());
            rewardedVideoClickEvent.setPlacement(VideoAdViewEvent.Goal.cascade_video_ads);
            EventManager.getInstance().fireEvent(rewardedVideoClickEvent);
        }

        elapsedTime = 1.0f;

        updateClaimButtons();
    }

    public BaseRewardCard getWidgetByReward (AbstractRewardData rewardData) {
        return widgetCache.get(rewardData);
    }

    /**
     * Each watched ad moves the claim index, so the card states are refreshed.
     */
    @EventHandler
    public void onCascadeVideoAdWatchEvent (CascadeVideoAdWatchEvent event) {
        updateClaimButtons();
    }
}
