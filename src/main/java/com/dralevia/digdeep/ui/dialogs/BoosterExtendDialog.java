/*
 * Lets the player lengthen a running building boost by one boost duration, paid by video ad,
 * crystals or tokens depending on the booster's kind. showBooster has to be called before any
 * extension: it stores the booster, the cap and the timer key, puts the one matching payment
 * button in the action row, fills the texts and shows the dialog. About once a second act calls
 * secondlyAct, which reads the remaining time from the timer manager, refreshes affordability and
 * dims and disables the payment buttons when one more extension would come close to the cap. Each
 * payment path runs extendTimer and then secondlyAct, so the time label and button states update
 * at once.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.data.gamedata.BuildingBoosterData;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.ui.buttons.GemButton;
import com.dralevia.digdeep.ui.buttons.TimerButton;
import com.dralevia.digdeep.ui.buttons.TokenCostButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.TimeFormatter;
import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.quest.AnimatedProgress;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.NumericConfig;
import app.reward.TextColor;
import app.reward.WidgetFactory;

public class BoosterExtendDialog extends BaseDialog implements SaveDialogMarker{
	/**
	 * Upper bound on the remaining boost time; extendTimer clamps to it and secondlyAct compares
	 * against it.
	 */
	private NumericConfig limit;
	/**
	 * Amount one extension adds, copied from the booster in showBooster.
	 */
	private float duration;
	/**
	 * Remaining time as last read in secondlyAct; extendTimer adds to this cached value rather
	 * than reading the timer again.
	 */
	private long timeLeft;

   /**
    * One ad button per timer key, created the first time showBooster sees that key and reused
    * after that.
    */
   private final ObjectMap<String, TimerButton> buttonCache;
	/**
	 * Starting at 1 means the first act call already passes the threshold and refreshes at once.
	 */
	private float actTimer = 1f;
	private String boostKey;
	private BuildingBoosterData booster;

	private final Table contentTable;
	private final AutoFitLabel multiplierLabel;
	private final AutoFitLabel durationLabel;
	private final Table actionContainer;

	private final GemButton gemButton;
	private final TokenCostButton tokenButton;
	/**
	 * Replaced on every showBooster with the cached button for the current key.
	 */
	private TimerButton adButton;
	private final AutoFitLabel timeLabel;
	private final AnimatedProgress boostIndicator;

	public BoosterExtendDialog() {
		setBackground(FontFactory.getFont("ui-small-dialog-background"));
		setPrefSize(981, 772);

		buttonCache = new ObjectMap<>();

		/* Element initialization */
		this.contentTable = new Table();
		// Both buttons start with no text; showBooster sets their titles and amounts for the
		// booster being shown.
		this.gemButton = ButtonFactory.createCoinButton(LocalizationKey.EMPTY);
		this.tokenButton = ButtonFactory.createCounterButton(LocalizationKey.EMPTY);
		this.timeLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.BONE);

		contentTable.top();

		/* Putting them together */
		this.actionContainer = new Table();

		add(contentTable).grow().pad(73, 132, 96, 133);

		AutoFitLabel titleLabel = LabelFactory.createFormattedLabel(LocalizationKey.BOOST_ACTIVATED, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.YELLOW);

		this.multiplierLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_120, GameResourceManager.FontStyle.SHOP_FONT, TextColor.YELLOW);
		this.durationLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);

		this.durationLabel.setAlignment(Align.center);
		this.durationLabel.setWrap(true);

		Table titleTable = new Table();
		titleTable.add(titleLabel);
		titleTable.add(multiplierLabel).padBottom(20).padLeft(10);

		Table content = new Table();

		Table timeTable = new BackgroundTable();
		timeTable.setBackground(FontFactory.getFontWithColor("ui-white-squircle-14", ColorPalette.DARK_BISTRE));
		timeTable.top();
		timeTable.add(timeLabel).growX();

		timeLabel.setAlignment(Align.center);

		boostIndicator = WidgetFactory.createQuestProgressBarAlt();
		boostIndicator.setPadding(7f);

		gemButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				// Affordability is checked again at click time, because the balance may have
				// changed since the last refresh.
				if (GameApp.getInstance().getPlayerData().canAffordCrystals(booster.getGemPrice())) {
					GameApp.getInstance().getPlayerData().spendCrystals(booster.getGemPrice(), OriginType.extend_boost_time, booster.getId());

					extendTimer();
					secondlyAct();
					checkCrystalAvailability();
				} else {
					GameApp.getInstance().getDialogManager().showNotEnoughCrystals(booster.getGemPrice());
				}
			}
		});


		tokenButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				if (GameApp.getInstance().getPlayerData().canAffordTokens(booster.getTokenPrice())) {
					GameApp.getInstance().getPlayerData().spendTokens(booster.getTokenPrice(), OriginType.extend_boost_time, booster.getId());

					extendTimer();
					secondlyAct();
					checkTokenAvailability();
				} else {
					GameApp.getInstance().getDialogManager().showInfoDialog(LocalizationKey.NOT_ENOUGH_TOKENS);
				}
			}
		});


		contentTable.add(titleTable).growX().height(100).row();

		contentTable.add(content).growX().height(107).pad(33, 36, 0, 54).row();

		contentTable.add(durationLabel).grow().padTop(50).padBottom(30).row();

		contentTable.add(actionContainer).height(144).growX();

		Table timeTableContainer = new Table();
		Table boostIndicatorContainer = new Table();

		// The time box and the progress bar share one cell; the bar's container is aligned to the
		// bottom, so the bar overlays the lower edge of the time box.
		content.stack(timeTableContainer, boostIndicatorContainer).grow();

		timeTableContainer.add(timeTable).width(282).growY();

		boostIndicatorContainer.bottom();
		boostIndicatorContainer.add(boostIndicator).growX().height(37);

		setCloseButtonOffset(65);
		addCloseBtn();
		addDecor();
	}

	/**
	 * Refreshes affordability, reads the remaining time for boostKey, and locks every payment
	 * button (half alpha, not touchable) once the remaining time plus a quarter of one duration
	 * reaches the cap. With cap 3600 and duration 1200 the quarter is 300: at 2700 left, 3000
	 * stays below the cap and the buttons stay active; at 3300 left the sum reaches 3600 and they
	 * lock.
	 */
	private void secondlyAct () {
		checkCrystalAvailability();
		checkTokenAvailability();

		timeLeft = GameApp.getInstance().getTimerManager().getTimeLeft(boostKey);

		if (timeLeft + (duration / 4) >= limit.getLongValue()) {
			// The ad button is left as it is when the player owns the no-ads offer.
			if (!GameApp.getInstance().getPlayerData().hasNoAdsOffer()) {
				adButton.getColor().a = 0.5f;
				adButton.setTouchable(Touchable.disabled);
			}

			gemButton.getColor().a = 0.5f;
			gemButton.setTouchable(Touchable.disabled);
			tokenButton.getColor().a = 0.5f;
			tokenButton.setTouchable(Touchable.disabled);
		} else {
			if (!GameApp.getInstance().getPlayerData().hasNoAdsOffer()) {
				adButton.getColor().a = 1;
				adButton.setTouchable(Touchable.enabled);
			}

			gemButton.getColor().a = 1;
			gemButton.setTouchable(Touchable.enabled);
			tokenButton.getColor().a = 1;
			tokenButton.setTouchable(Touchable.enabled);
		}

		timeLabel.setKeyedText(LocalizationKey.COMMON_TEXT, TimeFormatter.formatShort((int) timeLeft));
	}

	/**
	 * Runs secondlyAct about once a second. At 60 fps delta is about 0.0167, so the refresh fires
	 * once the accumulated time reaches about 1.008. Resetting to 0 drops any time past the
	 * threshold.
	 */
	@Override
	public void act(float delta) {
		super.act(delta);

		actTimer += delta;

		if (actTimer >= 1 + (delta / 2)) {
			secondlyAct();

			actTimer = 0;
		}
	}

	/**
	 * booster is assigned first because the availability checks just below read its prices. The
	 * action row then gets at most one button, picked in this order: free or free-with-ad gives
	 * the ad button, then gem, then token. If none of these matches, the row stays empty.
	 * secondlyAct runs only after limit, duration and boostKey are set, because it reads all
	 * three.
	 */
	public void showBooster(BuildingBoosterData boosterData, NumericConfig limit, String key) {
		this.booster = boosterData;

		checkCrystalAvailability();
		checkTokenAvailability();

		// Removes the button placed by the previous call, so buttons don't pile up across
		// boosters.
		actionContainer.clearChildren();

		if (!buttonCache.containsKey(key)) {
			TimerButton button = ButtonFactory.createSizedEmptyButton();
			button.setBackground(FontFactory.getFont("ui-main-green-button"));
			button.setRunning(true);

			// A completed ad extends the boost and refreshes the dialog, the same as a paid click.
			button.configureAdForGoal(() -> {
				 extendTimer();
				 secondlyAct();
		   }, VideoAdViewEvent.Goal.extend_boost_time);

			buttonCache.put(key, button);
		}

		this.adButton = buttonCache.get(key);

		if (booster.isFree() || booster.isFreeWithVideoAd()) {
			actionContainer.add(adButton).grow();
		} else if (booster.isGem()) {
			actionContainer.add(gemButton).grow();
			gemButton.setAmount(booster.getGemPrice());
		} else if (booster.isToken()) {
			actionContainer.add(tokenButton).grow();
			tokenButton.setAmount(booster.getTokenPrice());
		}

		this.limit = limit;
		this.duration = booster.getDuration();
		this.boostKey = key;

		boostIndicator.setSource(limit);
		multiplierLabel.setKeyedText(LocalizationKey.COMMON_MULT, booster.getMultiplier());
		String time = TimeFormatter.formatTime(booster.getDuration(), true);
		durationLabel.setKeyedText(LocalizationKey.EXTEND_BOOST_DURATION, time);

		adButton.setTitleText(LocalizationKey.EXTEND_BOOST, time);
		gemButton.setTitleText(LocalizationKey.EXTEND_BOOST, time);
		tokenButton.setCostText(LocalizationKey.EXTEND_BOOST, time);

		secondlyAct();

		super.show();
	}

	private void checkCrystalAvailability() {
		gemButton.setAvailable(GameApp.getInstance().getPlayerData().canAffordCrystals(booster.getGemPrice()));
	}

	private void checkTokenAvailability() {
		tokenButton.setAvailable(GameApp.getInstance().getPlayerData().canAffordTokens(booster.getTokenPrice()));
	}

	/**
	 * Reschedules the timer to the cached remaining time plus one duration, capped at the limit.
	 * For example, 3000 left, duration 1200 and cap 3600 give min(4200, 3600) = 3600.
	 */
	private void extendTimer () {
		GameApp.getInstance().getTimerManager().rescheduleTimer(boostKey, Math.min(timeLeft + duration, limit.getLongValue()));
	}
}
