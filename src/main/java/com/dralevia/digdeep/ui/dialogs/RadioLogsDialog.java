/*
 * Dialog listing entries from the game data's log appearance order under a fixed title inside a
 * scroll pane. The list is rebuilt from game data on every show, so logs added while the dialog
 * was hidden appear the next time it opens.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.digdeep.ui.widgets.CountTooltip;
import com.dralevia.digdeep.utils.SpriteCache;

import fonts.FontManager;
import app.game.GameScreen;
import app.text.KeyPrefix;
import app.text.KeySuffix;
import app.text.StringKey;
import app.ui.MarkupColor;
import app.ui.UiFactory;
import app.ui.WidgetRegistry;
import app.ui.WrappedLabel;

public class RadioLogsDialog extends BaseDialog implements DialogMarker {
	private WrappedLabel titleLabel;
	private Table logsTable;
	private ScrollPane logsScrollPane;

	public RadioLogsDialog() {
		setPrefSize(1728, 1341);

		setBackground(SpriteCache.get("ui-small-dialog-background"));

		titleLabel = WidgetRegistry.newTrackedArgButton(StringKey.RADIO_LOGS, WidgetRegistry.FontSize.SIZE_60, FontManager.FontStyle.BOLD,
				MarkupColor.LIGHT_YELLOW);
		titleLabel.e(1);
		add(titleLabel).n().z(122, 100, 38, 100).K();

		logsTable = new Table();
		logsTable.top();
		logsScrollPane = new ScrollPane(logsTable);

		add(logsScrollPane).m().z(0, 140, 100, 140);

		setCloseButtonOffset(65);
		addCloseBtn();
	}

	@Override
	public void show() {
		super.show();
		// Without clearing, rows from the previous show would remain and be listed twice.
		logsTable.clearChildren();

		// newest logs first; logs without a title are skipped
		for (int i = GameScreen.getContext().getGameData().getLogsAppearingOrder().e - 1; i >= 0; i--) {
			Integer id = GameScreen.getContext().getGameData().getLogsAppearingOrder().get(i);

			// The id is concatenated into a key built from the LOG prefix and TITLE suffix; a
			// lookup that resolves to StringKey.EMPTY means there is no title text for that id, so
			// no row is added.
			if (StringKey.lookup(KeyPrefix.LOG, "" + id, KeySuffix.TITLE) == StringKey.EMPTY) {
				continue;
			}
			final CountTooltip countTooltip = UiFactory.createCounterWidget(id);
			logsTable.add(countTooltip).C(37).n().K();
		}
	}
}
