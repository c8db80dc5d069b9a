/*
 * Shows the offer to double the income that the inner buildings have waiting, either as a free
 * claim or behind a rewarded video. The constructor builds the fixed layout once. show() picks
 * which of the two buttons fills the button slot, fires an analytics event, totals every inner
 * building's collectable amount and wires both buttons to that total. Either button's action
 * collects each building at a 2x scale, deactivates the renderer's coin, forces a save, flies
 * coins and then hides. Hiding runs the callback that show() stored.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.appsflyer.RewardedVideoClickEvent;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.ui.buttons.CallbackButton;
import com.dralevia.digdeep.ui.buttons.TimerButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.NumberFormatter;

import app.context.GameApp;

import com.badlogic.gdx.Gdx;

import telronor.TelroNor;

import com.badlogic.gdx.graphics.Texture;

import app.locale.LocalizationKey;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

import app.assets.GameResourceManager;

import building.view.CityCouncilView;

import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class DoubleIncomeDialog extends BaseDialog implements SaveDialogMarker {

	private final CallbackButton claimFreeButton;
	private final TimerButton videoButton;
	private final AutoFitLabel amountLabel;
	/**
	 * Holds one of the two buttons at a time, because show() clears it before adding the chosen
	 * one.
	 */
	private Table buttonContainer;
	/**
	 * Set by show() and passed to the base hide(), so the caller's callback runs when the dialog
	 * closes, not when it opens.
	 */
	private Runnable hideCallback;

	public DoubleIncomeDialog() {
		Label title = LabelFactory.createFormattedLabel(
			LocalizationKey.INNER_BUILDING_DOUBLE_INCOME, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
		title.setAlignment(Align.center);

		buttonContainer = new Table();

		claimFreeButton = ButtonFactory.createArgsBoostButton(LocalizationKey.CLAIM_ALL_FOR_FREE, 2f);
		videoButton = ButtonFactory.createArgsActionButton(LocalizationKey.INNER_BUILDING_DOUBLE_INCOME_BTN_TEXT, 2f);

		Texture region = new Texture(Gdx.files.internal("images/ui-mayors_vault_dialog_art.png"));
		Image backgroundImage = new Image(region);
		backgroundImage.setScaling(Scaling.fit);

		BackgroundTable backgroundFrame = new BackgroundTable();
		backgroundFrame.setBackground(FontFactory.getFont("ui-tooltip-background"));

		backgroundImage.setHeight(420f);
		backgroundImage.setPosition(15, 7);
		backgroundFrame.addActor(backgroundImage);

		amountLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_120, GameResourceManager.FontStyle.SHOP_FONT, TextColor.BONE);
		AutoFitLabel titleLabel = LabelFactory.createFormattedLabel(LocalizationKey.INNER_BUILDING_YOU_HAVE_EARNED,
			LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.YELLOW);

		Table titleTable = new Table();
		// Only the art's height was set, so its width is still its texture width; the title column
		// starts that far in, minus 80 units of overlap.
		backgroundFrame.add(titleTable).grow().padLeft(backgroundImage.getWidth() - 80f);

		titleTable.top();
		titleTable.add(titleLabel).growX().padRight(20).padTop(20).row();

		Image resourceIcon = new Image(FontFactory.getFont("ui-shop-coins-pack-1"));
		resourceIcon.setScaling(Scaling.fit);
		titleTable.add(resourceIcon).size(200f).padTop(10).row();

		// The amount label is added as a free actor rather than a cell, so it is placed at (10,
		// 90) by hand. Its width is the frame's 813 minus the same column offset that padLeft uses
		// above.
		amountLabel.setPosition(10, 90);
		amountLabel.setWidth((813 - backgroundImage.getWidth() + 80));

		titleTable.addActor(amountLabel);

		this.top();
		// width(0) keeps the title text's preferred width from widening the dialog, and growX then
		// stretches it between the 150-unit side pads.
		this.add(title).growX().width(0f).height(80).pad(50, 150, 0, 150).row();
		this.add(backgroundFrame).padTop(100).size(813, 361).row();
		this.add(buttonContainer).size(560, 172).padTop(50);

		setPrefSize(1000, 900);

		setupSmallDialog(Align.topLeft);
	}

	@Override
	public void show(Runnable hideCallback) {
		// The base dialog gets an empty callback; the real one is kept for hide().
		super.show(() -> {});
//add button
			if (GameApp.getInstance().getPlayerData().isVideoButtonFree(2)) {
				buttonContainer.clearChildren();
				buttonContainer.add(claimFreeButton).grow();
			} else {
				buttonContainer.clearChildren();
				buttonContainer.add(videoButton).grow();
			}


		// Fired on every show, before the player presses anything, and tagged with the
		// double-income goal and the current game mode.
		RewardedVideoClickEvent event = EventManager.getInstance().obtainEvent(RewardedVideoClickEvent.class);
		event.setPlacement(VideoAdViewEvent.Goal.double_inner_building_income);
		event.setPlacementType(GameApp.getInstance().getNavigationManager().getGameMode());
		EventManager.getInstance().fireEvent(event);

		this.hideCallback = hideCallback;

		// The running total is cast to int after each addition, so any fraction is dropped per
		// building rather than once at the end.
		int amount = 0;
		for (TelroNor telroNor : GameApp.getInstance().getBaseBuildingController().getInnerBuildingsList()) {
			amount = (int) (amount + telroNor.getCollectableAmount());
		}

		// amount is reassigned in the loop and so can't be captured by the lambdas; this copy
		// freezes the pre-doubling total that the coin effect displays.
		int snappedAmount = amount;
		// The listener is replaced on every show so that it captures the current total. It repeats
		// applyDoubleIncome's steps, but first locks the free slot.
		claimFreeButton.setOnClick(new Runnable() {
			@Override
			public void run() {
				GameApp.getInstance().getPlayerData().lockFreeVideoButton(2);

				for (TelroNor telroNor : GameApp.getInstance().getBaseBuildingController().getInnerBuildingsList()) {
					telroNor.collectScaled(2f);
				}
				((CityCouncilView) GameApp.getInstance().getBaseBuildingController().getRenderer()).deactivateCoin();

				GameApp.getInstance().getSaveManager().forceSave();

				GameApp.getInstance().getEffectsManager().flyCoins(localToStageCoordinates(new Vector2(getPrefWidth() / 2, getPrefHeight() / 2)), snappedAmount);

				DoubleIncomeDialog.this.hide();
			}
		});

		// The button is given twice the total as its reward value (1500 collectable gives 3000),
		// while its callback flies the undoubled snapshot.
		videoButton.configureAd(() -> {
			applyDoubleIncome(snappedAmount);
		}, VideoAdViewEvent.Goal.double_inner_building_income, VideoAdViewEvent.Reward.sc, (long) (amount * 2f));
		
		// The label shows the pre-doubling total.
		amountLabel.setKeyedText(LocalizationKey.COMMON_TEXT, NumberFormatter.formatShortIfLarge(amount, 5));


	}

	/**
	 * Reward path for the video button: the same collect, deactivate, save, fly and hide sequence
	 * as the free button, without locking the free slot. amount only drives the effect;
	 * collectScaled decides what is actually collected.
	 */
	private void applyDoubleIncome(int amount) {
		for (TelroNor telroNor : GameApp.getInstance().getBaseBuildingController().getInnerBuildingsList()) {
			telroNor.collectScaled(2f);
		}
		((CityCouncilView) GameApp.getInstance().getBaseBuildingController().getRenderer()).deactivateCoin();

		GameApp.getInstance().getSaveManager().forceSave();

		GameApp.getInstance().getEffectsManager()
			.flyCoins(localToStageCoordinates(new Vector2(getPrefWidth() / 2, getPrefHeight() / 2)), amount);

		hide();
	}


	/**
	 * Both button actions close through here, so the callback from the last show() runs.
	 */
	@Override
	public void hide() {
		super.hide(hideCallback);
	}
}
