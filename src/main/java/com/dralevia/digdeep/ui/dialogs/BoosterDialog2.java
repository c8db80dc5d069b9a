package com.dralevia.digdeep.ui.dialogs;

import app.callbacks.VideoAdCallback;
import app.game.GameScreen;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.text.StringKey;
import app.ui.ButtonFactory;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;
import app.ui.WrappedLabel;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.data.gamedata.BuildingBoosterData;
import com.dralevia.digdeep.ui.buttons.CallbackButton;
import com.dralevia.digdeep.ui.buttons.GemCurrencyButton;
import com.dralevia.digdeep.ui.buttons.VideoAdButton;
import com.dralevia.digdeep.utils.PrefSizeWidget;
import com.dralevia.digdeep.utils.SpriteCache;
import com.dralevia.digdeep.utils.TimeFormatCache;

/**
 * Dialog listing building boosters; each entry is free, free after a video ad, or paid in
 * crystals, and the selection goes to the listener.
 */
public class BoosterDialog2 extends BaseDialog implements DialogMarker {

	private BoosterSelectListener boosterListener;

	private WrappedLabel titleLabel;


	private Table listTable;
	/**
	 * Items are cached by booster id and reused across calls to showBoosters, so each item's
	 * listeners and price come from the data it was first built with.
	 */
	private ObjectMap<String, BoosterItem> itemsById = new ObjectMap<>();

	public BoosterDialog2() {
		setPrefSize(1280, 996);
		setBackground(SpriteCache.get("ui-small-dialog-background"));
		top();

		titleLabel = WidgetRegistry.makeWrappedLabel(StringKey.DIALOG_BOOSTER_TITLE, WidgetRegistry.SizeClass.SIZE_60, MarkupColor.JASMINE);
		titleLabel.setAlignment(Align.center);

		add(titleLabel).pad(113, 200, 20, 200).growX().row();

		listTable = new Table();
		listTable.top();
		add(listTable).grow().pad(0, 113, 0, 113);

		setCloseButtonOffset(65);

		addCloseBtn();
	}

	public BoosterItem getItem(String boosterId) {
		return itemsById.get(boosterId);
	}

	public void showBoosters(BoosterSelectListener listener, Array<BuildingBoosterData> boosters) {

		// clearChildren only detaches the rows; cached items stay in itemsById.
		listTable.clearChildren();
		for (BuildingBoosterData booster : boosters) {
			if(!itemsById.containsKey(booster.getId())) {
				BoosterItem item = new BoosterItem(booster);
				itemsById.put(booster.getId(), item);
			}

			BoosterItem item = itemsById.get(booster.getId());

			listTable.add(item).growX().padBottom(32).row();

			// Affordability is checked on each show, since the crystal balance may have changed
			// since the item was built.
			item.updateAvailability();

			item.onShow();
		}
		// The listener is kept for the item callbacks, which read it at tap time.
		boosterListener = listener;
		GameScreen.getContext().getAdsManager().prepareVideoAd();
		super.show();
	}

	/**
	 * One booster row. Only one of the free, video-ad or crystal buttons is added, decided by the
	 * data's flags in that order.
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
			// Duration is formatted once at construction; a cached item keeps this text.
			descLabel.setFormattedText(StringKey.DIALOG_BOOSTER_DURATION, TimeFormatCache.format(data.getDuration(), true));

			Label multiplierLabel = WidgetRegistry.makeTextLabel("x" + data.getMultiplier(), WidgetRegistry.SizeClass.SIZE_60, MarkupColor.MOUNTAIN_MEADOW);
			VideoAdButton videoAdButton = ButtonFactory.createVideoAdButton();
			freeButton = ButtonFactory.createCallbackButton(StringKey.COMMON_FREE);
			boostButton = ButtonFactory.createGemButton(StringKey.COMMON_BOOST);
			price = data.getPrice();
			boostButton.setAmount(price);

			Table labelBtnTable = new Table();
			labelBtnTable.add(titleLabel).growX().row();
			labelBtnTable.add(descLabel).padTop(20).growX();

			Table labelBtnTable2 = new Table();
			labelBtnTable2.right();
			labelBtnTable2.add(multiplierLabel).growX();

			Table contentTable = new Table();
			if(data.isFree()) {
				contentTable.add(freeButton).size(343, 145).pad(27, 19.5f, 27, 29);
			}
			else if (data.isFreeWithVideoAd()) {
				contentTable.add(videoAdButton).size(343, 145).pad(27, 19.5f, 27, 29);
			}
			else {
				contentTable.add(boostButton).size(343, 145).pad(27, 19.5f, 27, 29);
			}

			add(labelBtnTable).grow();
			add(labelBtnTable2);
			add(contentTable);


			//add listeners
			freeButton.setOnClick(new Runnable() {
				@Override
				public void run () {
					// The selection is made and saved before the dialog hides.
					boosterListener.onBoosterSelected(data.getId());
					GameScreen.getContext().getSaveManager().save();
					GameScreen.getContext().getSaveManager().forceSave();
					hide();
				}
			});

			videoAdButton.setOnComplete(() -> {
				watchAdForBooster(data, videoAdButton);
			});

			boostButton.addListener(new ClickListener() {
				@Override
				public void l (InputEvent event, float x, float y) {
					super.l(event, x, y);
					GameScreen.getContext().getAudioManager().postGlobalEvent(1584507803L);
					// Crystals are spent only if the player can afford them; otherwise the
					// shortage dialog is shown with the full price.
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

			GameScreen.getContext().getInteractionManager().registerClickableUIElement(boostButton);
			GameScreen.getContext().getInteractionManager().registerClickableUIElement(videoAdButton);
			GameScreen.getContext().getInteractionManager().registerClickableUIElement(videoAdButton);
		}

		private void watchAdForBooster (BuildingBoosterData data, VideoAdButton videoAdButton) {
			GameScreen.getContext().getAudioManager().postGlobalEvent(1584507803L);

			GameScreen.getContext().getAdsManager().prepareVideoAd();
			// This replaces the shared ads manager callback; the booster applies only when the ad
			// reports it was watched.
			GameScreen.getContext().getAdsManager().setVideoAdCallback(new VideoAdCallback() {
				@Override
				public void onAdWatched () {
					// The ad limit tracker is updated before the booster is applied.
					GameScreen.getContext().getAdLimitTracker().update();
					boosterListener.onBoosterSelected(data.getId());
					hide();
				}
			});
			GameScreen.getContext().getAdsManager().showVideoAd();
		}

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

	public interface BoosterSelectListener {
		void onBoosterSelected (String boosterId);
	}

}
