/*
 * Offers a free daily shop reward and enforces a one-day wait between claims. A running timer
 * under DAILY_GIF_TIMER_KEY means the gift is on cooldown, and the passive view then shows a
 * description and a countdown. Without that timer, the active view shows the reward bundle and a
 * claim button. A claim asks the backend for server time, checks it against the stored last-claim
 * time, grants the bundle, starts the timer and switches to passive. The TimerFinishedEvent for
 * the same key switches back to active, and each active view rebuilds the bundle so its coin
 * amount follows the player's level.
 */
package com.dralevia.digdeep.ui.widgets.shop;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.JsonValue;
import com.dralevia.digdeep.data.PlayerData;
import com.dralevia.digdeep.data.temporary.BundleData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.TimerFinishedEvent;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.managers.BackendClient;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.ui.widgets.FreeCollectButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import app.assets.GameResourceManager;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.LabelFactory;
import app.reward.NumericConfig;
import app.reward.TextColor;
import app.reward.WidgetFactory;
import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.locale.LocalizationKey;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

public class ShopDailyGiftWidget extends BackgroundTable implements IObserver {

	public static final String DAILY_GIF_TIMER_KEY = "daily_gif_timer_key";
	/**
	 * Cooldown length passed to the timer manager: 86400, the number of seconds in a day.
	 */
	public static final long DAILY_GIF_RESET_TIME = 24 * 60 * 60;

	/**
	 * Feeds the countdown in timerWidget while the view is passive. Its float value reads the gift
	 * timer's time left on each call; its long value is always 0.
	 */
	private NumericConfig remainingTimeProvider;
	private FreeCollectButton timerWidget;

	/**
	 * Set by buildContent and granted by tryToClaimReward, so an active view must be built before
	 * a claim.
	 */
	private BundleData rewardBundle;

	private final AutoFitLabel descriptionLabel;

	private Table bundleContentTable;
	private Table bottomTable;
	private Table remainingTimeWrapperTable;
	private Table bundleTable;

	private AutoFitLabel nextRewardTextLabel;

	private final NotificationTextButton claimButton;


	public ShopDailyGiftWidget () {
		EventManager.getInstance().registerObserver(this);

		this.setPrefWidthOnly(539);

		this.setBackground(FontFactory.getFont("ui-shop-slot"));

		top();

		final Label titleLabel = LabelFactory
				.createFormattedLabel(LocalizationKey.SHOP_DAILY_GIFT, LabelFactory.FontSize.SIZE_40,
						GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
		titleLabel.setAlignment(Align.center);

		add(titleLabel).pad(72, 30, 0, 30).growX().row();

		bundleContentTable = new Table();
		bundleContentTable.top();

		add(bundleContentTable).size(460, 625).padTop(20).row();

		descriptionLabel = LabelFactory
				.createStyledLabel(LocalizationKey.SHOP_DAILY_GIFT_DESC_PASSIVE, LabelFactory.FontSize.SIZE_40,
						TextColor.JASMINE);
		descriptionLabel.setAlignment(Align.center);
		descriptionLabel.setWrap(true);

		bundleTable = new Table();
		bundleTable.top();

		claimButton = ButtonFactory.createStyledButton("ui-main-green-button",
				LocalizationKey.COMMON_CLAIM, LabelFactory.FontSize.SIZE_60, TextColor.JASMINE);

		claimButton.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);

				tryToClaimReward();
			}
		});

		bottomTable = new Table();
		bottomTable.top();


		this.add(bottomTable).pad(40, 35, 0, 35).growX();


		remainingTimeWrapperTable = new Table();
		remainingTimeWrapperTable.setBackground(FontFactory.getFont("ui-resource-slot"));

		nextRewardTextLabel = LabelFactory
				.createStyledLabel(LocalizationKey.DAILY_GIFT_NEXT_REWARD, LabelFactory.FontSize.SIZE_40,
						TextColor.JASMINE);
		nextRewardTextLabel.setAlignment(Align.center);

		remainingTimeWrapperTable.add(nextRewardTextLabel).growX().row();

		timerWidget = WidgetFactory.createFreeCollectButton();

		remainingTimeProvider = new NumericConfig() {
			@Override
			public float getFloatValue () {
				return GameApp.getInstance().getTimerManager().getTimeLeft(DAILY_GIF_TIMER_KEY);
			}

			@Override
			public long getLongValue () {
				return 0;
			}
		};

		remainingTimeWrapperTable.add(timerWidget).growX();

		// Picks the first view from the timer state. The active view also builds rewardBundle
		// here.
		checkClaimAvailability();
	}

	private void checkClaimAvailability () {
		// Only the timer's presence decides the view. The stored claim time is checked only when a
		// claim is made.
		if (GameApp.getInstance().getTimerManager().contains(DAILY_GIF_TIMER_KEY)) {
			setPassiveView();
		} else {
			setActiveView();
		}
	}

	private void setActiveView () {
		// Each view swap clears and refills both tables, so descriptionLabel, bundleTable,
		// claimButton and remainingTimeWrapperTable are reused rather than rebuilt.
		bundleContentTable.clearChildren();
		bundleContentTable.add(bundleTable).padTop(30).grow();
		bundleContentTable.setBackground(FontFactory.getFont("ui-shop-daily-gift-bg"));


		descriptionLabel.setTextKey(LocalizationKey.SHOP_DAILY_GIFT_DESC_ACTIVE);

		// Re-enables the button, which a successful or rejected claim left disabled.
		activateClaimBtn();
		bottomTable.clearChildren();
		bottomTable.add(claimButton).growX().height(144);

		// Detaches the countdown source while no cooldown is running.
		timerWidget.setDeposit(null);

		buildContent();
	}

	private void setPassiveView () {
		bundleContentTable.clearChildren();
		bundleContentTable.setBackground(FontFactory.getFont("ui-shop-daily-gift-bg-passive"));

		bundleContentTable.add(descriptionLabel).growX().pad(20, 20,30,20).row();

		descriptionLabel.setTextKey(LocalizationKey.SHOP_DAILY_GIFT_DESC_PASSIVE);

		bottomTable.clearChildren();
		bottomTable.add(remainingTimeWrapperTable).height(140).growX();

		// Attaching the provider makes the timer widget show the gift timer's time left.
		timerWidget.setDeposit(remainingTimeProvider);
	}

	private void tryToClaimReward () {
		PlayerData playerData = GameApp.getInstance().getPlayerData();

		// Read before the request, so the check in the callback compares against the value stored
		// when the player tapped.
		long lastClaimedMillis = playerData.getLastShopDailyGiftClaimedMillis();

		// The button is disabled before the request, so repeated taps cannot start parallel
		// claims. Failure or an error answer re-enables it. Success leaves it disabled until the
		// next active view.
		deactivateClaimBtn();

		GameApp.getInstance().getBackendClient().requestServerTime(new BackendClient.ResponseCallback() {
			@Override
			public void failed (Throwable t) {
				activateClaimBtn();

				GameApp.getInstance().getDialogManager().showInfoDialog(LocalizationKey.DIALOG_INFO_SOMETHING_WENT_WRONG, t.toString());
			}

			@Override
			public void handle (JsonValue response, int responseCode) {
				// Server time in milliseconds. An error status or a missing "time" field returns
				// the button to claimable without changing the stored claim time.
				final long claimTime = (responseCode >= 200 && responseCode < 300) ? response.getLong("time", -1L) : -1L;
				if (claimTime < 0) {
					activateClaimBtn();
					GameApp.getInstance().getDialogManager().showInfoDialog(LocalizationKey.DIALOG_INFO_SOMETHING_WENT_WRONG, responseCode);
					return;
				}

				// A stored value of zero skips the one-day check, so the claim is granted at once.
				if (lastClaimedMillis == 0) {
					playerData.setLastShopDailyGiftClaimedMillis(claimTime);
				} else {
					// 24 * 60 * 60 * 1000 is 86,400,000 ms and fits in an int. Example: a last
					// claim at 1,000,000 and a server time of 50,000,000 give a gap of 49,000,000,
					// under a day. The time is then stored, the cooldown restarts, an info dialog
					// appears and no reward is given.
					if (claimTime - lastClaimedMillis < 24 * 60 * 60 * 1000) {
						playerData.setLastShopDailyGiftClaimedMillis(claimTime);

						// this means that we shouldn't have been able to claim this
						GameApp.getInstance().getTimerManager().addTimer(DAILY_GIF_TIMER_KEY, DAILY_GIF_RESET_TIME);

						GameApp.getInstance().getDialogManager()
								.showInfoDialog(LocalizationKey.DIALOG_INFO_LOCAL_TIME_ISSUE);

						setPassiveView();
						return;
					}

					// A gap of at least one day is stored and falls through to the grant below.
					playerData.setLastShopDailyGiftClaimedMillis(claimTime);
				}

				// The grant happens only after the server time is accepted. rewardBundle comes
				// from the most recent buildContent.
				GameApp.getInstance().getPlayerData().addBundle(rewardBundle, OriginType.shop, Origin.daily_deal);

				if (rewardBundle.getCoins() > 0) {
					// Fly-in effects start from the widget's centre converted to stage
					// coordinates. They run only for currencies the bundle actually contains.
					GameApp.getInstance().getEffectsManager().flyCoins(localToStageCoordinates(
							new Vector2(getWidth() / 2, getHeight() / 2)), rewardBundle.getCoins());
				}

				if (rewardBundle.getCrystals() > 0) {
					GameApp.getInstance().getEffectsManager().flyCrystals(localToStageCoordinates(
							new Vector2(getWidth() / 2, getHeight() / 2)), rewardBundle.getCrystals());
				}

				//Start new timer
				GameApp.getInstance().getTimerManager().addTimer(DAILY_GIF_TIMER_KEY, DAILY_GIF_RESET_TIME);

				// Switching to passive attaches the countdown. The claim button stays disabled
				// until the timer-finished event restores the active view.
				setPassiveView();
			}
		});

	}

	public void buildContent () {
		// A fresh bundle is built on each call: coins equal the player's level coin amount, and
		// crystals are fixed at 2.
		BundleData offerBundle = new BundleData();

		offerBundle.setCoins(GameApp.getInstance().getPlayerData().getLevelCoinsAmount());
		offerBundle.setCrystals(2);

		this.rewardBundle = offerBundle;

		bundleTable.clearChildren();

		int mastersCount = offerBundle.getMasters().size;

		// Only nonzero currencies get a widget, so a level coin amount of 0 leaves just the gems
		// pack.
		if (offerBundle.getCoins() > 0) {
			CoinsPackWidget coinsPackWidget = WidgetFactory.createShopWidget();
			coinsPackWidget.setAmount(offerBundle.getCoins());

			bundleTable.add(coinsPackWidget).pad(5);
		}

		if (offerBundle.getCrystals() > 0) {
			GemsPackWidget gemsPackWidget = WidgetFactory.createShopWidgetB();
			gemsPackWidget.setAmount(offerBundle.getCrystals());
			bundleTable.add(gemsPackWidget).pad(5);
		}

	}


	@EventHandler
	public void onTimerFinishEvent (TimerFinishedEvent event) {
		// Events for other timer keys are ignored.
		if (event.getTimerKey().equals(DAILY_GIF_TIMER_KEY)) {
			setActiveView();
		}
	}

	public void activateClaimBtn () {
		// Only the touchable state gates the claim; this does not change the button's look.
		claimButton.setTouchable(Touchable.enabled);
	}

	public void deactivateClaimBtn () {
		claimButton.setTouchable(Touchable.disabled);
	}
}
