/*
 * A menu button with a 120-unit icon and an optional round count badge, which setNotification
 * shows or hides.
 */
package com.dralevia.digdeep.ui.buttons;

import app.assets.GameResourceManager;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class MenuIconButton extends AnimatedButton<MenuIconButton> {
	private final Table badge;
	private final AutoFitLabel countLabel;

	public MenuIconButton() {
		add(new Image(FontFactory.getFont("ui-menu-inactive-icon"))).size(120);
		countLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD,
				TextColor.JASMINE);

		badge = new BackgroundTable();
		badge.setSize(67, 67);
		badge.setBackground(FontFactory.getFont("ui-notification-circle"));
		badge.add(countLabel).padBottom(10f);
	}

	public void setNotification(int amount) {
		// The badge is detached first so repeated calls never stack copies. Zero or negative
		// amounts leave it hidden.
		badge.remove();

		if (amount > 0) {
			countLabel.setKeyedText(LocalizationKey.COMMON_TEXT, amount);
			badge.setPosition(0, 0);
			// addActor places the badge as a free child at the bottom-left corner, outside the
			// table's cell layout.
			addActor(badge);
		}
	}
}
