/*
 * A fixed dialog telling the player the mine is finished, with its title drawn at the top of a
 * full-size art panel and only a close button for control.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.utils.FontFactory;
import app.assets.GameResourceManager;
import app.locale.LocalizationKey;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class MineFinishDialog extends BaseDialog implements SaveDialogMarker{
	public MineFinishDialog() {
		setPrefSize(1151, 772);
		setBackground(FontFactory.getFont("ui-small-dialog-background"));

		Table artTable = new Table();
		artTable.setBackground(FontFactory.getFont("ui-mine-end-image"));

		add(artTable).grow().pad(23, 27, 24, 27);

		Label title = LabelFactory.createFormattedLabel(LocalizationKey.DIALOG_INFO_MINE_FINISH, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);

		title.setAlignment(Align.center);

		artTable.top();
		// The title sits inside the art table, so it draws over the image and stays pinned to its
		// top.
		artTable.add(title).growX().pad(40, 40+15, 0, 40+15);

		setCloseButtonOffset(65);
		addCloseBtn();
	}
}
