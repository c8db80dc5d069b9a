/*
 * Drives a rewarded video ad from a left-aligned yellow button holding an icon and a tracked
 * label. State starts AVAILABLE. A tap then runs onComplete; in UNAVAILABLE it shows a tooltip,
 * prepares the shared action callback and calls a() on the tap event. The ad manager toggles the
 * state through markAvailable and markUnavailable after receiving the button in the constructor.
 * setOnWatched and setOnWatchedWithReward make onComplete call showVideoAd. That method installs a
 * handler on the action callback that fires a view event, then runs the target action, and then
 * shows the ad.
 */
package com.dralevia.digdeep.ui.buttons;

import app.callbacks.ActionCallback;
import app.callbacks.VideoAdCallback;
import app.game.GameScreen;
import app.media.GameResourceManager;
import app.text.StringKey;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;
import app.ui.WrappedLabel;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.utils.SpriteCache;
import input.TapListener;

public class VideoAdButton extends AnimatedButton<VideoAdButton> {


    public VideoAdButton(StringKey labelKey, Object... args) {
        this(labelKey, WidgetRegistry.SizeClass.SIZE_40, args);
    }

    public VideoAdButton(StringKey labelKey, WidgetRegistry.SizeClass sizeClass, Object... args) {
        super();

        left();

        com.badlogic.gdx.scenes.scene2d.ui.e_2 icon = new com.badlogic.gdx.scenes.scene2d.ui.e_2(SpriteCache.get("ui-video-add-cion"));
        label = WidgetRegistry.newTrackedArgButton(labelKey, sizeClass, GameResourceManager.FontStyle.BOLD, MarkupColor.JASMINE, args);
        label.e(1);
        label.r(2);

        setBackground(SpriteCache.get("ui-main-yellow-button"));

        // Sets the starting state before the button is registered with the ad manager at the end
        // of the constructor.
        markAvailable();

        add(icon).P(71).D(50).E(20);
        add(label).m().C(10).E(50);

        addListener(new TapListener() {
            @Override
            public void l(com.badlogic.gdx.scenes.scene2d.f_2 event, float x, float y) {
                super.l(event, x, y);

                // The constructor leaves onComplete unset, so a tap while AVAILABLE needs
                // setOnComplete or a setOnWatched method to have been called first.
                switch (state) {
                    case AVAILABLE:
                        onComplete.run();
                        break;
                    case UNAVAILABLE:
                        GameScreen.getContext().getTooltipManager().showTextTooltip(StringKey.COMMON_AD_UNAVAILABLE, VideoAdButton.this);
                        GameScreen.getContext().getActionCallback().prepare();
                        event.a();
                        break;
                }


            }
        });

        // The manager receives the button before any onComplete is assigned.
        GameScreen.getContext().getVideoAdManager().addVideoAdButton(this);
    }

    public enum AdState {
        AVAILABLE,
        UNAVAILABLE
    }

    private final WrappedLabel label;

    private Runnable onComplete;

    private AdState state;

    public void markAvailable() {
        state = AdState.AVAILABLE;
    }

    /**
     * A null reward name and zero amount mean the view event is fired with no reward fields.
     */
    public void setOnWatched(Runnable targetRunnable, VideoAdViewEvent.Goal goal) {
        setOnWatchedWithReward(targetRunnable, goal, null, 0);
    }

    /**
     * Goal, reward and target are captured now, but showVideoAd runs only on a later tap. For
     * example, passing "coins" and 500 makes each watched ad report reward "coins" with amount 500
     * before the target runs.
     */
    public void setOnWatchedWithReward(Runnable targetRunnable, VideoAdViewEvent.Goal goal, String amountName, long amount) {
        setOnComplete(() -> showVideoAd(goal, amountName, amount, targetRunnable));
    }

    public void setOnComplete(Runnable onComplete) {
        this.onComplete = onComplete;
    }

    public void setLabelText(StringKey labelKey, Object... args) {
        label.setKeyWithArgs(labelKey, args);
    }

    public void markUnavailable() {
        state = AdState.UNAVAILABLE;
    }

    // Reports the watched ad as an event, then runs the target action
    private void showVideoAd(VideoAdViewEvent.Goal goal, String rewardName, long rewardAmount, Runnable targetRunnable) {
        ActionCallback callback = GameScreen.getContext().getActionCallback();
        callback.prepare();

        // The handler runs only if the callback reports a completed view. A new event is obtained
        // for each watch, so repeated watches never share one.
        callback.setCallback(new VideoAdCallback() {
            @Override
            public void onVideoWatched() {
                VideoAdViewEvent videoAdViewEvent = EventManager.getInstance().obtainEvent(VideoAdViewEvent.class);
                videoAdViewEvent.setGoal(goal);

                // The reward amount is recorded only alongside a name; with a null name it is
                // dropped.
                if (rewardName != null) {
                    videoAdViewEvent.setReward(rewardName);
                    videoAdViewEvent.setRewardAmount(rewardAmount);
                }

                EventManager.getInstance().fireEvent(videoAdViewEvent);
                // The target runs after the event is fired, so the report goes out even if the
                // target throws.
                targetRunnable.run();
            }
        });

        // show comes after setCallback, so the handler is already in place when the ad finishes.
        callback.show();
    }

    public void refreshLabel() {
        label.updateTextUpper();
    }
}
