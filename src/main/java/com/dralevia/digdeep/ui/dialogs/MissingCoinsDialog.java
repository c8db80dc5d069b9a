/*
 * Offers ways to cover a coin shortfall: a rewarded video that grants exactly the missing coins,
 * or a crystal payment for them. setMissingCoins computes the shortfall, rebuilds the button row
 * from the options that apply, and shows the dialog only if at least one option was added.
 * Otherwise it calls the game helper's sell-resources help. Both rewards go through grantCoins,
 * which flies coins, credits the player, saves and hides.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.ui.buttons.GemButton;
import com.dralevia.digdeep.ui.buttons.TimerButton;
import com.dralevia.digdeep.utils.FontFactory;

import app.context.GameApp;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.locale.LocalizationKey;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

import app.assets.GameResourceManager;

import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class MissingCoinsDialog extends BaseDialog implements SaveDialogMarker {

	private Table buttonRow;
	private AutoFitLabel titleLabel;
	private final TimerButton getCoinsButton;
	private final GemButton buyCrystalsButton;
	/**
	 * Set by setMissingCoins and read when coins are granted, so the grant uses the shortfall from
	 * the latest call.
	 */
	private long missingCoins;
	/**
	 * Recomputed by each setMissingCoins call and read by the crystal button's listener at click
	 * time.
	 */
	private int crystalCost;

	public MissingCoinsDialog() {
		this.setPrefSize(1280, 700);


		setBackground(FontFactory.getFont("ui-small-dialog-background"));

		titleLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.YELLOWISHORANGE);
		titleLabel.setAlignment(Align.center);
		titleLabel.setWrap(true);

		this.add(titleLabel).growX().pad(150, 100, 70, 100).row();

		getCoinsButton = ButtonFactory.createSizedActionButton(LocalizationKey.GET, LabelFactory.FontSize.SIZE_60);
		getCoinsButton.setBackground(FontFactory.getFont("ui-main-green-button"));
		// Configured here with the field's initial value. setMissingCoins reconfigures it with the
		// real shortfall and a callback before the dialog shows.
		getCoinsButton.configureAd(() -> watchAdForCoins(), VideoAdViewEvent.Goal.get_enough_coins, VideoAdViewEvent.Reward.sc,
			missingCoins);

		buyCrystalsButton = ButtonFactory.createCoinButton(LocalizationKey.GET_NOW);
		buyCrystalsButton.addListener(new ClickListener() {
			@Override public void clicked(InputEvent inputEvent, float x, float y) {
				super.clicked(inputEvent, x, y);


				// Affordability is checked again at click time; if the player can't pay, the click
				// does nothing.
				if (GameApp.getInstance().getPlayerData().canAffordCrystals(crystalCost)) {
					GameApp.getInstance().getPlayerData().spendCrystals(crystalCost, OriginType.missing_coins_dialog, Origin.buy_coins);
					grantCoins(Origin.buy_coins);
				}
			}
		});

		//button row
		buttonRow = new Table();
		this.add(buttonRow).growX();

		setCloseButtonOffset(65);
		addCloseBtn();

		addDecor();
	}

	private void watchAdForCoins() {
		grantCoins(Origin.ad_watch);
		hide();
	}

	private void watchAdForRemainingCoins() {
		grantCoins(Origin.ad_watch);
		hide();
	}

	private void grantCoins(Origin origin) {
		// Order is effect, credit, save, then forced save.
		GameApp.getInstance().getEffectsManager().flyCoins(new Vector2(getWidth() / 2, getHeight() / 2), missingCoins);
		GameApp.getInstance().getPlayerData().addCoins(missingCoins, OriginType.missing_coins_dialog, origin);
		GameApp.getInstance().getSaveManager().save();
		GameApp.getInstance().getSaveManager().forceSave();
		hide();
	}

	public void setMissingCoins(long coins) {
		buttonRow.clearChildren();
		long levelAmount = GameApp.getInstance().getPlayerData().getLevelCoinsAmount();
		// Shortfall is the target minus the current balance; a 5000 cost with 3200 held gives
		// 1800.
		missingCoins = coins - GameApp.getInstance().getPlayerData().getCoins();

		boolean showAdButton = false;
		getCoinsButton.configureAd(() -> watchAdForRemainingCoins(), VideoAdViewEvent.Goal.get_enough_coins, VideoAdViewEvent.Reward.sc, missingCoins);
		titleLabel.setKeyedText(LocalizationKey.MISSING_COINS_TEXT, missingCoins);

		boolean showCrystalButton = false;

		// The ad option appears only for a shortfall from 85% up to, but not including, 150% of
		// the level coin amount. With levelAmount 2000 the range is 1700 to 2999, so 1800
		// qualifies.
		if (missingCoins >= (0.85f * levelAmount) && missingCoins < (levelAmount * 1.5f)) {
			showAdButton = true;
			buttonRow.add(getCoinsButton).size(420, 170).pad(50);
		}

		// A shortfall below one level amount costs 1 crystal. Larger ones cost the whole number of
		// level amounts, truncated, so 4500 over 2000 costs 2.
		if (missingCoins < levelAmount) {
			crystalCost = 1;
		} else {
			crystalCost = (int) (missingCoins / levelAmount);
		}
		if (crystalCost > 0) {
			if (GameApp.getInstance().getPlayerData().canAffordCrystals(crystalCost)) {
				showCrystalButton = true;
				buyCrystalsButton.setAmount(crystalCost);
				buttonRow.add(buyCrystalsButton).size(420, 170).pad(50);
			}
		}
		// With neither button added, the dialog is never shown and the player is sent to sell
		// resources instead.
		if (!showAdButton && !showCrystalButton) {
			GameApp.getInstance().getGameHelperManager().helpWithSellResources();
		} else {
			super.show();
		}
	}
}
