/*
 * Shows a dialog listing building boosters, each as a row with a title, a duration, a multiplier
 * and one action button, and reports the chosen booster id to a listener supplied by the caller.
 * showBoosters rebuilds the visible list from the given data, reusing one BoosterItem per booster
 * id. It refreshes each row's crystal affordability, stores the listener, asks the ads manager to
 * prepare a video ad and then shows the dialog. Each row picks a free, video-ad or crystal button
 * from its data. Every successful path calls the stored listener and hides the dialog, so
 * showBoosters must run before any row button can be tapped.
 */
package com.dralevia.digdeep.ui.dialogs;

import app.callbacks.VideoAdCallback;
import app.game.GameScreen;
import app.input.TapListener;
import app.text.StringKey;
import app.ui.ButtonFactory;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;
import app.ui.WrappedLabel;
import com.badlogic.gdx.scenes.scene2d.f_2;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.h_2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.b_2;
import com.badlogic.gdx.utils.c0_2;
import com.dralevia.digdeep.data.gamedata.BuildingBoosterData;
import com.dralevia.digdeep.ui.buttons.CallbackButton;
import com.dralevia.digdeep.ui.buttons.GemCurrencyButton;
import com.dralevia.digdeep.ui.buttons.VideoAdButton;
import com.dralevia.digdeep.utils.PrefSizeWidget;
import com.dralevia.digdeep.utils.SpriteCache;
import com.dralevia.digdeep.utils.TimeFormatCache;

public class BoosterDialog2 extends BaseDialog implements DialogMarker {

	/**
	 * Set on each showBoosters call and read by every row callback through the outer instance, so
	 * rows built earlier always report to the most recent caller.
	 */
	private BoosterSelectListener boosterListener;

	private WrappedLabel titleLabel;


	private Table listTable;
	/**
	 * Rows cached by booster id: a row is built once and reused on later showBoosters calls, so
	 * its button listeners and clickable registrations are set up once per id.
	 */
	private c0_2<String, BoosterItem> itemsById = new c0_2<>();

	public BoosterDialog2() {
		setPrefSize(1280, 996);
		setBackground(SpriteCache.get("ui-small-dialog-background"));
		top();

		titleLabel = WidgetRegistry.makeWrappedLabel(StringKey.DIALOG_BOOSTER_TITLE, WidgetRegistry.SizeClass.SIZE_60, MarkupColor.JASMINE);
		titleLabel.e(Align.center);

		add(titleLabel).z(113, 200, 20, 200).n().K();

		listTable = new Table();
		listTable.top();
		add(listTable).m().z(0, 113, 0, 113);

		setCloseButtonOffset(65);

		addCloseBtn();
	}

	/**
	 * Returns the cached row, which exists only after showBoosters has received a booster with
	 * this id.
	 */
	public BoosterItem getItem(String boosterId) {
		return itemsById.j(boosterId);
	}

	public void showBoosters(BoosterSelectListener listener, b_2<BuildingBoosterData> boosters) {

		// Clears the layout but not the cache, so boosters left out of this call keep their row
		// objects but are not displayed.
		listTable.clearChildren();
		for (BuildingBoosterData booster : boosters) {
			if(!itemsById.e(booster.getId())) {
				BoosterItem item = new BoosterItem(booster);
				itemsById.u(booster.getId(), item);
			}

			BoosterItem item = itemsById.j(booster.getId());

			listTable.add(item).n().C(32).K();

			// Rechecked on every show because the crystal balance may have changed since the row
			// was built or last shown.
			item.updateAvailability();

			item.onShow();
		}
		boosterListener = listener;
		// Prepared up front so a video-ad row is ready when tapped; watchAdForBooster prepares
		// again before showing the ad.
		GameScreen.getContext().getAdsManager().prepareVideoAd();
		super.show();
	}

	/**
	 * One booster row; the price is read once at construction, so a cached row keeps the price it
	 * was built with even if the same id later arrives with different data.
	 */
	public class BoosterItem extends PrefSizeWidget {

		private final CallbackButton freeButton;
		private final GemCurrencyButton boostButton;

		private final int price;

		public BoosterItem(final BuildingBoosterData data) {
			setPrefHeightOnly(195f);
			setBackground(SpriteCache.get("ui-warehouse-machine-sell-button-background"));

			WrappedLabel titleLabel = WidgetRegistry.makeWrappedLabel(data.getTitleKey(), WidgetRegistry.SizeClass.SIZE_40, MarkupColor.JASMINE);
			WrappedLabel descLabel = WidgetRegistry.makeEmptyLabel(WidgetRegistry.SizeClass.SIZE_36, MarkupColor.MOUNTAIN_MEADOW);
			descLabel.setFormattedText(StringKey.DIALOG_BOOSTER_DURATION, TimeFormatCache.format(data.getDuration(), true));

			h_2 multiplierLabel = WidgetRegistry.makeTextLabel("x" + data.getMultiplier(), WidgetRegistry.SizeClass.SIZE_60, MarkupColor.MOUNTAIN_MEADOW);
			VideoAdButton videoAdButton = ButtonFactory.createVideoAdButton();
			freeButton = ButtonFactory.createCallbackButton(StringKey.COMMON_FREE);
			boostButton = ButtonFactory.createGemButton(StringKey.COMMON_BOOST);
			price = data.getPrice();
			boostButton.setAmount(price);

			Table labelBtnTable = new Table();
			labelBtnTable.add(titleLabel).n().K();
			labelBtnTable.add(descLabel).F(20).n();

			Table labelBtnTable2 = new Table();
			labelBtnTable2.right();
			labelBtnTable2.add(multiplierLabel).n();

			Table contentTable = new Table();
			// Only one button is placed: isFree takes precedence over isFreeWithVideoAd, and a
			// booster that is neither costs crystals. All three buttons still get listeners and
			// are registered below, including the two not added.
			if(data.isFree()) {
				contentTable.add(freeButton).Q(343, 145).z(27, 19.5f, 27, 29);
			}
			else if (data.isFreeWithVideoAd()) {
				contentTable.add(videoAdButton).Q(343, 145).z(27, 19.5f, 27, 29);
			}
			else {
				contentTable.add(boostButton).Q(343, 145).z(27, 19.5f, 27, 29);
			}

			add(labelBtnTable).m();
			add(labelBtnTable2);
			add(contentTable);


			//add listeners
			freeButton.setOnClick(new Runnable() {
				@Override
				public void run () {
					boosterListener.onBoosterSelected(data.getId());
					GameScreen.getContext().getSaveManager().save();
					GameScreen.getContext().getSaveManager().forceSave();
					hide();
				}
			});

			videoAdButton.setOnComplete(() -> {
				watchAdForBooster(data, videoAdButton);
			});

			boostButton.addListener(new TapListener() {
				@Override
				public void l (f_2 event, float x, float y) {
					super.l(event, x, y);
					GameScreen.getContext().getAudioManager().postGlobalEvent(1584507803L);
					// Crystals are spent only when the player can afford the price; otherwise the
					// shortfall dialog receives the price and this dialog stays open.
					if(GameScreen.getContext().getPlayerData().canAffordCrystals(price)) {
						GameScreen.getContext().getPlayerData().spendCrystals(price);
						boosterListener.onBoosterSelected(data.getId());
						GameScreen.getContext().getSaveManager().save();
						GameScreen.getContext().getSaveManager().forceSave();
						hide();
					}
					else {
						GameScreen.getContext().getDialogManager().showNotEnoughCrystals(price);
					}
				}
			});

			GameScreen.getContext().getClickableRegistry().registerClickableUIElement(boostButton);
			GameScreen.getContext().getClickableRegistry().registerClickableUIElement(videoAdButton);
			GameScreen.getContext().getClickableRegistry().registerClickableUIElement(freeButton);
		}

		/**
		 * The callback is installed before the ad is shown so that finishing the ad grants the
		 * booster; unlike the free and crystal paths, no save is triggered here.
		 */
		private void watchAdForBooster (BuildingBoosterData data, VideoAdButton videoAdButton) {
			GameScreen.getContext().getAudioManager().postGlobalEvent(1584507803L);

			GameScreen.getContext().getAdsManager().prepareVideoAd();
			GameScreen.getContext().getAdsManager().setVideoAdCallback(new VideoAdCallback() {
				@Override
				public void onAdWatched () {
					GameScreen.getContext().getAdLimitTracker().update();
					boosterListener.onBoosterSelected(data.getId());
					hide();
				}
			});
			GameScreen.getContext().getAdsManager().showVideoAd();
		}

		/**
		 * Only the crystal button reflects affordability; the free and video-ad buttons are not
		 * changed here.
		 */
		public void updateAvailability () {
			boolean x = GameScreen.getContext().getPlayerData().canAffordCrystals(price);
			boostButton.setAvailable(x);
		}

		public CallbackButton getFreeButton () {
			return freeButton;
		}

		public void onShow () {
		}
	}

	/**
	 * Implemented by the caller of showBoosters to apply the booster whose id it receives.
	 */
	public interface BoosterSelectListener {
		void onBoosterSelected (String boosterId);
	}

}
