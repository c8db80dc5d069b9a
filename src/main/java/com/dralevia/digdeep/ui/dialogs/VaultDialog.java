/*
 * Builds a fixed-size vault offer dialog. It stacks a title, an art pane, a description, a
 * purchase button and an explanation. The pane holds a row with a saved-amount label, a gem icon
 * and a gem count. Tapping the button passes the product id and the vault origin to the game's
 * purchase manager. The gem count label is the only field; the constructor creates it empty and
 * show fills it each time the dialog opens, while hide refreshes the main layout's vault widget.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.b_2;
import com.badlogic.gdx.scenes.scene2d.f_2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.NumberFormatter;
import com.dralevia.digdeep.utils.SpriteCache;

import app.game.GameScreen;
import graphics.Texture;
import input.TapListener;
import app.media.GameResourceManager;
import platform.AppHolder;
import app.text.StringKey;
import app.ui.ButtonFactory;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;

public class VaultDialog extends BaseDialog implements DialogMarker {
	private final Label gemCountLabel;

	public VaultDialog() {
		super();

		setPrefSize(930, 1091);

		setBackground(SpriteCache.get("ui-small-dialog-background"));

		// A new Texture is loaded from the internal image file each time a dialog is built.
		Image dialogBGImage = new Image(new Texture(AppHolder.files.internal("images/ui-mayors_vault_dialog_art.png")));
		dialogBGImage.c(Scaling.b);

		b_2 breakVaultButton = ButtonFactory.newLabeledButton("ui-main-green-button", StringKey.VAULT_BREAK_NOW, WidgetRegistry.SizeClass.SIZE_60, MarkupColor.WHITE, 2.99f);
		breakVaultButton.addListener(new TapListener() {
			@Override
			public void clicked(f_2 event, float x, float y) {
				super.clicked(event, x, y);
				// The listener only starts the purchase; it does not react to the purchase result.
				GameScreen.getContext().getPurchaseManager().purchase("metropolis.basic.mayor_vault", OriginType.vault);
			}
		});

		BackgroundPane dealPane = new BackgroundPane();
		dealPane.setBackground(SpriteCache.get("ui-tooltip-background"));

		// The art is added to the pane with addActor rather than add, so its height and position
		// are set here directly.
		dialogBGImage.setHeight(420);
		dialogBGImage.setPosition(15, 7);

		dealPane.addActor(dialogBGImage);

		Label title = WidgetRegistry.newTrackedArgButton(StringKey.VAULT_TITLE, WidgetRegistry.SizeClass.SIZE_60, GameResourceManager.FontStyle.BOLD, MarkupColor.BONE);
		title.e(1);

		Label dealDescription = WidgetRegistry.newTrackedArgButton(StringKey.VAULT_DEAL_DESCRIPTION, WidgetRegistry.SizeClass.SIZE_36, GameResourceManager.FontStyle.BOLD, MarkupColor.BONE);
		Label youSavedLabel = WidgetRegistry.newTrackedArgButton(StringKey.VAULT_YOU_HAVE_SAVED, WidgetRegistry.SizeClass.SIZE_40, GameResourceManager.FontStyle.BOLD, MarkupColor.YELLOW);
		Label dealExplanation = WidgetRegistry.newTrackedArgButton(StringKey.VAULT_DEAL_EXPLANATION, WidgetRegistry.SizeClass.SIZE_36, GameResourceManager.FontStyle.BOLD, MarkupColor.BONE);

		// Created without text; show writes the gem count into it.
		gemCountLabel = WidgetRegistry.newTrackedButton(WidgetRegistry.SizeClass.SIZE_120, GameResourceManager.FontStyle.SHOP_FONT, MarkupColor.BONE);

		dealDescription.m(true);
		dealDescription.e(1);

		youSavedLabel.e(1);

		dealExplanation.m(true);
		dealExplanation.e(1);

		gemCountLabel.e(1);

		top();

		add(title).n().z(50, 120, 0, 120).K();
		add(dealPane).F(100).Q(813, 361).K();
		add(dealDescription).n().z(40, 210, 0, 200).K();
		add(breakVaultButton).Q(564, 144).F(30).K();
		add(dealExplanation).n().z(40, 210, 0, 200);
		Table saveRow = new Table();
		// The row's cell is given the art image's width less 80, which ties the row to whatever
		// width the image ends up with.
		dealPane.add(saveRow).m().D(dialogBGImage.getWidth() - 80);
		saveRow.top();
		saveRow.add(youSavedLabel).n().E(20).F(20).K();
		Image youSavedIcon = new Image(SpriteCache.get("ui-shop-gem-pack"));
		youSavedIcon.c(Scaling.b);
		saveRow.add(youSavedIcon).P(200).F(10).K();
		gemCountLabel.setPosition(10, 90);
		// 813 is the pane width passed at the dealPane row, so this label width is the complement
		// of the value used for the row cell. For example, art 600 wide gives the row 520 and this
		// label 293.
		gemCountLabel.setWidth(813-dialogBGImage.getWidth() + 80);

		// Added with addActor so the position set above is kept instead of being placed by the
		// row's cells.
		saveRow.addActor(gemCountLabel);


		setCloseButtonOffset(65);
		addCloseBtn();
		addDecor(10, 20);
	}

	@Override
	public void hide () {
		// The vault widget is refreshed after every close, whether or not a purchase was made.
		super.hide();
		final GameScreen game = GameScreen.getContext();
		game.getMainLayout().getVaultWidget().refresh();
	}

	@Override
	public void show () {
		super.show();
		int vaultIndex = GameScreen.getContext().getPlayerData().getCurrentVaultIndex();
		// The count grows linearly with the vault index. Index 0 gives 150 and index 3 gives 150 +
		// 60 = 210.
		int gemCount = 150 + vaultIndex * 20;
		gemCountLabel.k(NumberFormatter.formatAbbreviated(gemCount, 5));
	}
}
