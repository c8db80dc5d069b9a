/*
 * The constructor lays out a description, a row holding a level badge and two icon counters, and a
 * load button wired to the save manager's loadFromServer. Nothing is displayed until updateValues,
 * which shows the dialog, attaches the close button and writes the three numbers into the row. The
 * dialog keeps no save data of its own; callers supply the values each time.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.b_2;
import com.badlogic.gdx.scenes.scene2d.f_2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.digdeep.ui.widgets.LevelBadge;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.NumberFormatter;
import com.dralevia.digdeep.utils.SpriteCache;

import fonts.FontManager;
import app.game.GameScreen;
import input.TapListener;
import app.text.StringKey;
import app.ui.ButtonFactory;
import app.ui.MarkupColor;
import app.ui.UiFactory;
import app.ui.WidgetRegistry;

/**
 * Dialog that shows the player level, coins and gems and lets the player
 * load the save from the server.
 */
public class SaveLoadDialog extends BaseDialog implements DialogMarker {

	private final LevelBadge loadInfoTable;
	private final IconCounterRow coinsRow;
	private final IconCounterRow gemsRow;

	public SaveLoadDialog() {

		setBackground(SpriteCache.get("ui-small-dialog-background"));

		setPrefWidthOnly(861);

		Label descriptionLabel =
				WidgetRegistry.newTrackedArgButton(StringKey.DIALOG_SETTINGS_LOAD_DESCRIPTION, WidgetRegistry.FontSize.SIZE_40, FontManager.FontStyle.ITALIC, MarkupColor.BONE);
		descriptionLabel.e(1);
		descriptionLabel.m(true);

		loadInfoTable = UiFactory.createBasicWidget();
		coinsRow = new IconCounterRow("ui-coins-icon");
		gemsRow = new IconCounterRow("ui-gem-icon");

		Table rowsTable = new BackgroundPane();

		b_2 loadButton = ButtonFactory.newLabeledButton("ui-secondary-green-button", StringKey.DIALOG_SETTINGS_LOAD, WidgetRegistry.FontSize.SIZE_40, MarkupColor.BONE);
		loadButton.addListener(new TapListener() {
			@Override
			public void onTap(f_2 event, float x, float y) {
				super.onTap(event, x, y);

				// Only starts the server load; the dialog is not hidden here and no result is
				// handled in this listener.
				GameScreen.getContext().getSaveManager().loadFromServer();

			}
		});

		// Components
		add(descriptionLabel).n().z(100, 150, 0, 150).K();
		add(rowsTable).n().z(40, 80, 10, 80).K();
			rowsTable.add(loadInfoTable).P(204).h();
			rowsTable.add(coinsRow).h();
			rowsTable.add(gemsRow).h();

		add(loadButton).Q(343, 110).z(40, 80, 120, 80);

		// Only the offset is set here; the close button itself is attached in updateValues.
		setCloseButtonOffset(65);
	}

	public void updateValues (int levelNumber, int coins, int gems) {
		// This method is also how the dialog is displayed, so callers pass the values to show
		// instead of calling show directly; the close button is detached and re-attached on every
		// call.
		super.show();

		removeCloseBtn();
		addCloseBtn();

		loadInfoTable.setLevel(levelNumber);
		coinsRow.setAmount(coins);
		gemsRow.setAmount(gems);
	}

	private static class IconCounterRow extends BackgroundPane {
		private final Label amountLabel;

		public IconCounterRow(String iconSpritePath) {
			// Starts the counter at zero.
			this(iconSpritePath, 0);
		}

		public IconCounterRow(String iconSpritePath, int amount) {
			Image icon = new Image(SpriteCache.get(iconSpritePath));
			// The initial text is the plain decimal value, while setAmount switches to
			// formatCompact, so the same amount can render differently depending on which path set
			// it.
			amountLabel = WidgetRegistry.newLabel(String.valueOf(amount), WidgetRegistry.FontSize.SIZE_60, FontManager.FontStyle.BOLD, MarkupColor.BONE);

			icon.c(com.badlogic.gdx.utils.l0_2.b);
			amountLabel.e(1);

			add(icon).P(100).F(15).K();
			add(amountLabel).n();
		}

		public void setAmount(int amount) {
			amountLabel.k(NumberFormatter.formatCompact(amount));
		}
	}
}
