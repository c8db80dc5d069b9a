/*
 * Dialog offering a reward for watching a video ad, with a card pack preview, a text prompt, a
 * panel showing a card chance and a coin range, and a watch button. The reward panel is filled
 * once in the constructor from the current level's coin amount and is not refreshed on later
 * shows. When the ad completes, the stored RewardCallback receives onSuccess and the dialog closes
 * through closeDialog. Any other hide reports onDismissed, so a completed ad does not also report
 * a dismissal.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.ui.buttons.VideoAdButton;
import com.dralevia.digdeep.ui.widgets.shop.cards.CardPackWidget;
import com.dralevia.digdeep.utils.CurrencyType;
import com.dralevia.digdeep.utils.ItemRarity;
import com.dralevia.digdeep.utils.NumberFormatter;
import com.dralevia.digdeep.utils.SpriteCache;

import app.callbacks.VideoAdCallback;
import app.game.GameScreen;
import app.text.StringKey;
import app.ui.ButtonFactory;
import app.ui.MarkupColor;
import app.ui.NamedColor;
import app.ui.WidgetRegistry;
import app.ui.WrappedLabel;

public class VideoRewardDialog2 extends BaseDialog {

	private CoinRewardTable coinRewardTable;
	private CardRarityTable cardRarityTable;
	/**
	 * Package-visible; each showWithListener call replaces it.
	 */
	RewardCallback rewardCallback;

	public VideoRewardDialog2() {
		setPrefSize(1151, 822).pad(30);
		setBackground(SpriteCache.get("ui-small-dialog-background"));

		WrappedLabel title = WidgetRegistry.newTrackedPlainButton(StringKey.VIDEO_REWARD, WidgetRegistry.FontSize.SIZE_60, MarkupColor.BONE);

		final VideoAdButton watchButton = ButtonFactory.freeButton();
		watchButton.setBackground(SpriteCache.get("ui-secondary-green-button"));

		final CardPackWidget.CardPackView cardPackView = CardPackWidget.CardPackView
				.create(CardPackWidget.getCardPackConfig("skin_1"));
		cardPackView.showUnknownCount();

		Label watchVideoLabel = WidgetRegistry.newTrackedPlainButton(StringKey.WATCH_VIDEO_FOR_CHANCE, WidgetRegistry.FontSize.SIZE_36, MarkupColor.BONE);
		watchVideoLabel.m(true);
		watchVideoLabel.e(1);

		// Must run before the reward setup at the end of the constructor, because it is what
		// assigns coinRewardTable and cardRarityTable.
		Table rewardTable = createRewardSection();

		Table rightSide = new Table();
		rightSide.add(watchVideoLabel).C(10).n();
		rightSide.row();
		rightSide.add(rewardTable).Q(613, 289);

		Table content = new Table();
		content.defaults().T(55);
		content.add(cardPackView).h().J();
		content.add(rightSide).h().r().W(613);

		add(title).i().F(65).C(33);
		row();
		add(content).j().b().C(38);
		row();
		add(watchButton).Q(437, 140).i().C(50);

		setCloseButtonOffset(65);
		addCloseBtn();

		watchButton.setOnComplete(() -> {
			onVideoButtonClicked(watchButton);
		});

		coinRewardTable.showReward(CurrencyType.COIN);
		// Example: a level coin amount of 50 yields the padded forms of 50 and 100, which
		// setAmounts joins with a hyphen. The 2L literal makes the doubling a long multiplication.
		String firstAmount = NumberFormatter.formatPadded(GameScreen.getContext().getGameData().getLevelCoinsAmount(), 3);
		String secondAmount = NumberFormatter.formatPadded(GameScreen.getContext().getGameData().getLevelCoinsAmount() * 2L, 3);
		coinRewardTable.setAmounts(firstAmount, secondAmount);

		// Fixed at construction to the common card icon and a 20 percent chance; nothing updates
		// them afterwards.
		cardRarityTable.showRarityIcon(ItemRarity.COMMON);
		cardRarityTable.setProbability(20);

	}




	private Table createRewardSection() {
		coinRewardTable = new CoinRewardTable();
		cardRarityTable = new CardRarityTable();

		Table rewardTable = new Table();
		rewardTable.setBackground(SpriteCache.getWithTint("ui-white-squircle-14", NamedColor.TAUPE_LIGHT));
		rewardTable.add(cardRarityTable).h().r();
		rewardTable.row();
		rewardTable.add(coinRewardTable).h().r();

		return rewardTable;
	}


	private void onVideoButtonClicked(final VideoAdButton button) {
		// Resets the ads manager before installing this dialog's callback and only then starts the
		// video, so the callback is in place when playback begins.
		GameScreen.getContext().getAudioController().postGlobalEvent(1584507803L);
		GameScreen.getContext().getAdsManager().reset();
		GameScreen.getContext().getAdsManager().setCallback(new VideoAdCallback() {
			@Override
			public void onVideoCompleted() {
				// onSuccess runs before the analytics event, tagged with the delivery car reward
				// goal, is fired and before the dialog closes.
				rewardCallback.onSuccess();
				VideoAdViewEvent videoAdViewEvent = EventManager.getInstance().obtainEvent(VideoAdViewEvent.class);
				videoAdViewEvent.setGoal(VideoAdViewEvent.Goal.delivery_car_reward);
				EventManager.getInstance().fireEvent(videoAdViewEvent);
				// closeDialog calls the base hide directly and skips the override below, so a
				// successful view does not also trigger onDismissed.
				closeDialog();
			}
		});
		GameScreen.getContext().getAdsManager().showVideo();
	}

	public void showWithListener(RewardCallback rewardCallback) {
		super.show();
		this.rewardCallback = rewardCallback;
	}

	@Override
	public void hide() {
		super.hide();
		// Requires showWithListener to have set rewardCallback first, since it is dereferenced
		// with no null check.
		rewardCallback.onDismissed();
	}

	public void closeDialog() {
		super.hide();
	}

	public interface RewardCallback {
		void onSuccess();
		void onDismissed();
	}

	/**
	 * One row of caption, currency icon and amount text; showReward picks the icon and caption by
	 * currency type and leaves both unchanged for any type other than COIN or CRYSTAL.
	 */
	private static class CoinRewardTable extends Table {
		private final WrappedLabel icon;
		private final Image iconImage;
		private final Label amountLabel;

		public CoinRewardTable() {
			this.icon = WidgetRegistry.newTrackedPlainButton(StringKey.EMPTY, WidgetRegistry.FontSize.SIZE_40, MarkupColor.BONE);
			this.iconImage = new Image();
			this.amountLabel = WidgetRegistry.newSimpleLabel("", WidgetRegistry.FontSize.SIZE_60, MarkupColor.YELLOW);

			add(icon).C(6).f(2).i().r().K();
			add(iconImage).P(68).E(20);
			add(amountLabel).i().r();

		}

		public void showReward(CurrencyType type) {
			if (type.equals(CurrencyType.COIN)) {
				iconImage.b(SpriteCache.get("ui-coins-icon"));
				icon.setKey(StringKey.REWARD_GOLD);
			} else if (type.equals(CurrencyType.CRYSTAL)) {
				iconImage.b(SpriteCache.get("ui-gem-icon"));
				icon.setKey(StringKey.REWARD_GEM);
			}
		}

		public void setAmounts(String firstAmount, String secondAmount) {
			// Shows the two strings exactly as given, joined by a hyphen.
			amountLabel.k(firstAmount + "-" + secondAmount);
		}
	}

	/**
	 * Same three-part row as CoinRewardTable, holding a card icon and a percentage; showRarityIcon
	 * sets the icon only for COMMON, RARE and EPIC and leaves it unchanged otherwise.
	 */
	private static class CardRarityTable extends Table {
		private final WrappedLabel rarityIcon;
		private final Image cardIconImage;

		private final Label probabilityLabel;

		private CardRarityTable() {
			this.rarityIcon = WidgetRegistry.newTrackedPlainButton(StringKey.MANAGER_CARD_PROBABILITY, WidgetRegistry.FontSize.SIZE_40, MarkupColor.BONE);
			this.cardIconImage = new Image();
			this.probabilityLabel = WidgetRegistry.newSimpleLabel("", WidgetRegistry.FontSize.SIZE_60, MarkupColor.YELLOW);

			add(rarityIcon).C(6).f(2).i().r().K();
			add(cardIconImage).Q(68, 74).E(20);
			add(probabilityLabel).i().r();
		}

		public void showRarityIcon(ItemRarity rarity) {
			if (rarity.equals(ItemRarity.COMMON)) {
				cardIconImage.b(SpriteCache.get("ui-cards-small-icon"));
			} else if (rarity.equals(ItemRarity.RARE)) {
				cardIconImage.b(SpriteCache.get("ui-cards-small-rare-icon"));
			} else if (rarity.equals(ItemRarity.EPIC)) {
				cardIconImage.b(SpriteCache.get("ui-cards-small-epic-icon"));
			}
		}

		public void setProbability(int probability) {
			// Appends a percent sign with no range check, so 20 shows as "20%".
			probabilityLabel.k(probability + "%");
		}
	}

}
