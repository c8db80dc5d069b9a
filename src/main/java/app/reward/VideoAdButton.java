/*
 * Base for a button that either plays a rewarded video or, for players with the no-ads offer,
 * grants the reward directly. configureAd or configureAdForGoal stores two actions, and each click
 * routes through the current AdState to one of them or, when unavailable, to a tooltip and a fresh
 * load. Ad callbacks move the state between AVAILABLE and UNAVAILABLE and fire analytics events,
 * while NO_ADS, once set, is never left by any method in this class.
 */
package app.reward;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.appsflyer.RewardedGetEvent;
import com.dralevia.digdeep.events.appsflyer.RewardedVideoErrorEvent;
import com.dralevia.digdeep.events.appsflyer.RewardedVideoFinishEvent;
import com.dralevia.digdeep.events.appsflyer.RewardedVideoStartEvent;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.ui.buttons.AnimatedButton;
import com.dralevia.digdeep.utils.FontFactory;

import app.ads3.AdListener;
import app.ads3.AdProvider;
import app.context.GameApp;
import app.locale.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public abstract class VideoAdButton extends AnimatedButton<VideoAdButton> {

    protected final Image icon;
    /**
     * Set by refreshState in the constructor, so it is never null when a click arrives.
     */
    protected AdState state;

    private Runnable availableAction;
    /**
     * Both actions stay null until configureAd runs, and the click handler calls them without a
     * check, so configuring must happen before the first click in the AVAILABLE or NO_ADS state.
     */
    private Runnable noAdsAction;

    public VideoAdButton() {

        icon = new Image(FontFactory.getFont("ui-video-add-cion"));

        icon.setScaling(Scaling.fit);

        GameApp.getInstance().getHud().addVideoAdButton(this);

        refreshState();

        addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                switch (state) {
                    case AVAILABLE: {
                        GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
                        availableAction.run();
                        break;
                    }
                    // Clicks while unavailable give no reward: they show a tooltip, request
                    // another load, and cancel the event so it stops propagating to other
                    // listeners and parent actors.
                    case UNAVAILABLE: {
                        GameApp.getInstance().getTooltipManager().showTextTooltip(LocalizationKey.COMMON_AD_UNAVAILABLE, VideoAdButton.this);
                        GameApp.getInstance().getAdsManager().loadAd();
                        event.cancel();
                        break;
                    }
                    case NO_ADS: {
                        GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
                        // The action runs before the subclass hook, so the reward is already
                        // granted when onNoAdsClicked is called.
                        noAdsAction.run();
                        onNoAdsClicked();
                        break;
                    }

                }
            }
        });
    }

    /**
     * Starts a load and then shows. The reward runs from onAdRewarded, after the start event;
     * onRevenue fires the view and finish events.
     */
    private void showRewardedAd(
            final VideoAdViewEvent.Goal goal,
            final VideoAdViewEvent.Reward reward,
            final long rewardAmount,
            Runnable onRewarded
    ) {
        AdProvider adProvider = GameApp.getInstance().getAdsManager();

        adProvider.loadAd();
        // The listener is installed after loadAd is requested and before showAd, and captures this
        // call's goal, reward and amount.
        adProvider.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Goes back to AVAILABLE unless the player now has the no-ads offer, in which case
                // it switches to NO_ADS.
                refreshState();
            }

            @Override
            public void onAdLoadFailed(int errorCode, String network) {
                // A failed load routes the next click to the UNAVAILABLE branch, which retries the
                // load.
                markUnavailable();

                RewardedVideoErrorEvent e = EventManager.getInstance().obtainEvent(RewardedVideoErrorEvent.class);
                e.setErrorType("load");
                e.setErrorCode(errorCode);
                e.setNetwork(network);
                e.setPlacement(goal);
                e.setPlacementType(GameApp.getInstance().getNavigationManager().getGameMode());
                EventManager.getInstance().fireEvent(e);
            }

            @Override
            public void onAdDisplayFailed(int errorCode, String network) {
                RewardedVideoErrorEvent e = EventManager.getInstance().obtainEvent(RewardedVideoErrorEvent.class);
                e.setErrorType("display");
                e.setErrorCode(errorCode);
                e.setNetwork(network);
                e.setPlacement(goal);
                e.setPlacementType(GameApp.getInstance().getNavigationManager().getGameMode());
                EventManager.getInstance().fireEvent(e);
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdRewarded() {
                RewardedVideoStartEvent e =
                        EventManager.getInstance().obtainEvent(RewardedVideoStartEvent.class);
                e.setPlacement(goal);
                e.setPlacementType(GameApp.getInstance().getNavigationManager().getGameMode());
                EventManager.getInstance().fireEvent(e);

                // Within this listener the reward runs only here; the load and display failure
                // callbacks only report.
                onRewarded.run();
            }

            @Override
            public void onRevenue(AdListener.AdRevenueInfo adRevenueInfo) {
                VideoAdViewEvent e = EventManager.getInstance().obtainEvent(VideoAdViewEvent.class);
                e.setGoal(goal);

                // With configureAdForGoal's null reward and 0 amount, neither field is set; an
                // amount of 25 would be set, while 0 or a negative amount is skipped.
                if (reward != null) {
                    e.setReward(reward);
                }

                if (rewardAmount > 0) {
                    e.setRewardAmount(rewardAmount);
                }

                // adRevenueInfo is dereferenced without a check, so the provider must pass a
                // non-null value.
                e.setRevenue(adRevenueInfo.getRevenue());
                e.setNetworkName(adRevenueInfo.getNetworkName());
                e.setAdUnitId(adRevenueInfo.getAdUnitId());

                EventManager.getInstance().fireEvent(e);

                RewardedVideoFinishEvent rvf = EventManager.getInstance().obtainEvent(RewardedVideoFinishEvent.class);
                rvf.setPlacement(goal);
                rvf.setPlacementType(GameApp.getInstance().getNavigationManager().getGameMode());
                EventManager.getInstance().fireEvent(rvf);
            }
        });
        adProvider.showAd();
    }

    // Used in the no-ads state: the reward is granted without showing a video.
    private static void grantFreeReward(
            final VideoAdViewEvent.Goal goal,
            Runnable onReward
    ) {
        // Unlike the ad path, this fires a single get event and runs the reward at once, in the
        // same call.
        RewardedGetEvent rge =
                EventManager.getInstance().obtainEvent(RewardedGetEvent.class);
        rge.setPlacement(goal);
        rge.setPlacementType(GameApp.getInstance().getNavigationManager().getGameMode());
        EventManager.getInstance().fireEvent(rge);
        onReward.run();
    }

    public void setAvailable() {
        if(state == AdState.NO_ADS) return;
        this.state = AdState.AVAILABLE;
    }

    public void showNoAdsState() {
        this.state = AdState.NO_ADS;
        icon.setDrawable(FontFactory.getFont("ui-vip-tag"));
        // Centering the origin makes the 1.5 scale grow the icon around its middle instead of from
        // its corner.
        icon.setOrigin(Align.center);
        icon.setScale(1.5f);
    }

    protected void refreshState() {
        // Checked on each call, so a no-ads purchase is picked up on the next refresh, while
        // losing the offer never restores AVAILABLE because setAvailable ignores NO_ADS.
        if (GameApp.getInstance().getPlayerData().hasNoAdsOffer()) {
            showNoAdsState();
        } else {
            setAvailable();
        }
    }

    public void configureAd(
            Runnable onReward,
            final VideoAdViewEvent.Goal goal,
            final VideoAdViewEvent.Reward reward,
            final long rewardAmount
    ) {
        // A later call replaces both actions; each click reruns the captured arguments, starting a
        // new load and show.
        setAvailableAction(() -> showRewardedAd(goal, reward, rewardAmount, onReward));
        setNoAdsAction(() -> grantFreeReward(goal, onReward));
    }

    public void markUnavailable() {
        if(state == AdState.NO_ADS) return;
        state = AdState.UNAVAILABLE;
    }
    public enum AdState {
        AVAILABLE,
        UNAVAILABLE,
        NO_ADS,
    }

    private void setNoAdsAction(Runnable noAdsAction) {
        this.noAdsAction = noAdsAction;
    }

    private void setAvailableAction(Runnable availableAction) {
        this.availableAction = availableAction;
    }

    protected void onNoAdsClicked() {

    }

    /**
     * Configures the ad for a goal with no reward type and no reward amount.
     */
    public void configureAdForGoal(Runnable onReward, VideoAdViewEvent.Goal goal) {
        // Null and 0 make onRevenue leave the reward fields of the view event unset.
        configureAd(onReward, goal, null, 0L);
    }
}
