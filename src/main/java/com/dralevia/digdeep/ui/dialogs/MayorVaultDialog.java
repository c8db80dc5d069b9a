/*
 * Shows the mayor's vault: the saved amount, a progress bar from zero to a cap that grows with the
 * vault index, and a button that starts the vault purchase. show reads everything fresh from
 * player data, lays the dialog out and then places two value labels on the bar by hand. hide tells
 * the HUD vault widget to update its amount.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.NumberFormatter;
import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.quest.AnimatedProgress;
import app.quest.QuestProgress;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class MayorVaultDialog extends BaseDialog implements SaveDialogMarker{
	private final NotificationTextButton vaultBreakButton;
	private final AutoFitLabel savedAmountLabel;
	private final AutoFitLabel maxAmountLabel;

	private final AutoFitLabel vaultAmountLabel;
	private QuestProgress vaultProgress;

	public MayorVaultDialog () {
		setPrefSize(930, 1091);
		setBackground(FontFactory.getFont("ui-small-dialog-background"));

		Image mayorArt = new Image(new com.badlogic.gdx.graphics.Texture(com.badlogic.gdx.Gdx.files.internal("images/ui-mayors_vault_dialog_art.png")));
		mayorArt.setScaling(Scaling.fit);

		vaultBreakButton = ButtonFactory.createStyledButton(
				"ui-main-green-button",
				LocalizationKey.VAULT_BREAK_NOW,
				LabelFactory.FontSize.SIZE_60,
				TextColor.WHITE,
				2.99f
		);

		// No purchase starts while the vault is empty; show also disables the button in that case.
		vaultBreakButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				if (GameApp.getInstance().getPlayerData().getVaultAmount() > 0) {
					GameApp.getInstance().getPurchaseManager().purchase("metropolis.basic.mayor_vault", OriginType.vault);
				}
			}
		});

		vaultProgress = new AnimatedProgress(
				ColorPalette.PINE_TREE,
				ColorPalette.MIDDLE_GREEN,
				ColorPalette.DARK_GREEN,
				"ui-quest-progress-fill",
				false
		);

		savedAmountLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.MEDIUM_SEA_GREEN);
		savedAmountLabel.setAlignment(Align.center);
		// Both value labels are plain children of the bar, not cells, so show has to position them
		// itself.
		vaultProgress.addActor(savedAmountLabel);
		savedAmountLabel.setWidth(100);

		maxAmountLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.MEDIUM_SEA_GREEN);
		maxAmountLabel.setAlignment(Align.center);
		vaultProgress.addActor(maxAmountLabel);
		maxAmountLabel.setWidth(100);


		Table content = new BackgroundTable();

		content.setBackground(FontFactory.getFont("ui-tooltip-background"));

		mayorArt.setHeight(420);
		mayorArt.setPosition(15, 7);
		content.addActor(mayorArt);

		Label title = LabelFactory.createFormattedLabel(LocalizationKey.VAULT_TITLE, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
		title.setAlignment(Align.center);

		Label dealDescriptionLabel = LabelFactory.createFormattedLabel(LocalizationKey.VAULT_DEAL_DESCRIPTION, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.BONE);

		Label youSavedLabel = LabelFactory.createFormattedLabel(LocalizationKey.VAULT_YOU_HAVE_SAVED, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.YELLOW);
		Label dealExplanationLabel = LabelFactory.createFormattedLabel(LocalizationKey.VAULT_DEAL_EXPLANATION, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
		vaultAmountLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_120, GameResourceManager.FontStyle.SHOP_FONT, TextColor.BONE);

		dealDescriptionLabel.setWrap(true);
		dealDescriptionLabel.setAlignment(Align.center);

		youSavedLabel.setAlignment(Align.center);
		dealExplanationLabel.setWrap(true);
		dealExplanationLabel.setAlignment(Align.center);

		vaultAmountLabel.setAlignment(Align.center);

		top();

		add(title).growX().pad(50, 50+70, 0, 50+70).row();
		add(content).padTop(50).size(813, 361).row();
		add(dealDescriptionLabel).growX().pad(40, 40+160, 0, 40+160).row();
		add(vaultProgress).growX().pad(50, 50+100, 0, 50+100).height(30).row();
		add(vaultBreakButton).size(564, 144).padTop(50).row();
		add(dealExplanationLabel).growX().pad(40, 40+160, 0, 40+160);

		Table vaultInfoTable = new Table();

		// The info column starts 80 units before the art's right edge, so it overlaps the art
		// slightly.
		content.add(vaultInfoTable).grow().padLeft(mayorArt.getWidth() - 80);

		vaultInfoTable.top();
		vaultInfoTable.add(youSavedLabel).growX().padRight(20).padTop(20).row();

		Image gemsIcon = new Image(FontFactory.getFont("ui-shop-gem-pack"));
		gemsIcon.setScaling(Scaling.fit);

		vaultInfoTable.add(gemsIcon).size(200).padTop(10).row();
		vaultAmountLabel.setPosition(10, 90);
		// The amount label spans the same width as the info column: the panel width of 813 minus
		// the art width plus the 80 overlap.
		vaultAmountLabel.setWidth(813 - mayorArt.getWidth() + 80);

		vaultInfoTable.addActor(vaultAmountLabel);

		setCloseButtonOffset(65);
		addCloseBtn();

		addDecor(Align.topLeft, Align.bottomRight);
	}

	@Override
	public void hide() {
		super.hide();

		GameApp.getInstance().getHud().getVaultWidget().updateAmount();
	}

	@Override
	public void show() {
		super.show();

		// Every value is read again on each show, so the dialog reflects the current vault even
		// though it is built only once.
		int vaultAmount = GameApp.getInstance().getPlayerData().getVaultAmount();

		vaultAmountLabel.setKeyedText(LocalizationKey.COMMON_TEXT, NumberFormatter.formatShortIfLarge(vaultAmount,5));

		int maxVaultAmount = getMaxAmount();

		vaultProgress.setValue(vaultAmount);
		vaultProgress.setMaxValue(maxVaultAmount);

		// When the vault is at or above the cap, the saved label shows the FULL text and both
		// labels turn dark green.
		if (vaultAmount >= maxVaultAmount) {
			savedAmountLabel.setTextKey(LocalizationKey.FULL);
			savedAmountLabel.setColor(ColorPalette.DARK_GREEN.getColor());
			maxAmountLabel.setColor(ColorPalette.DARK_GREEN.getColor());
		} else {
			savedAmountLabel.setKeyedText(LocalizationKey.COMMON_TEXT, vaultAmount);
			savedAmountLabel.setColor(TextColor.MEDIUM_SEA_GREEN.getColor());
			maxAmountLabel.setColor(TextColor.MEDIUM_SEA_GREEN.getColor());
		}

		maxAmountLabel.setKeyedText(LocalizationKey.COMMON_TEXT, maxVaultAmount);

		// Forces layout so the bar has its real width before the labels are placed against it.
		layout();

		// Centers the cap label on the bar's right end, above the bar.
		maxAmountLabel.setPosition(vaultProgress.getWidth() - maxAmountLabel.getWidth() / 2, 30 + 7);
		// Centers the saved label under the point on the bar that matches the amount. For example,
		// bar width 600, cap 200, amount 50: 600 / 200 * 50 = 150, minus half the label width of
		// 100 gives x = 100.
		savedAmountLabel.setPosition((vaultProgress.getWidth() / (float) maxVaultAmount) * vaultAmount - savedAmountLabel.getWidth() / 2, -45);

		if (vaultAmount > 0) {
			vaultBreakButton.setTouchable(Touchable.enabled);
			vaultBreakButton.getColor().a = 1f;
		} else {
			vaultBreakButton.setTouchable(Touchable.disabled);
			vaultBreakButton.getColor().a = 0.5f;
		}
	}

	/**
	 * The cap is 150 plus 50 for each vault index: index 0 gives 150, index 3 gives 300.
	 */
	public int getMaxAmount() {
		return 150 + (GameApp.getInstance().getPlayerData().getCurrentVaultIndex() * 50);
	}
}
