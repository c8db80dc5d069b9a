/*
 * Builds a scene2d panel for an upcoming-building controller, with a title label, a divider image
 * and a required-level label stacked over a dark grey background at 50 percent opacity. The
 * constructor lays out these widgets once, and setTitle and setRequiredLevel then change only the
 * label text.
 */
package com.dralevia.digdeep.ui.controllers;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.digdeep.controllers.UpcomingBuildingController;
import com.dralevia.digdeep.utils.SpriteCache;

import app.text.StringKey;
import app.ui.MarkupColor;
import app.ui.NamedColor;
import app.ui.Opacity;
import app.ui.WidgetRegistry;
import app.ui.WrappedLabel;

public class RequirementBuildingPanel extends BaseControllerUI {

	private WrappedLabel titleLabel;

	private WrappedLabel requiredLevelLabel;

	public RequirementBuildingPanel(UpcomingBuildingController controller) {
		super(controller);

		setPrefSize(550, 483);

		contentTable.setBackground(SpriteCache.getWithTintAndOpacity("ui-white-square", Opacity.OPACITY_50, NamedColor.DARK_GREY));

		// Keeps the rows at the top of the panel instead of centred in the 483-high area.
		contentTable.top();

		// The divider image goes in its own table, added after the title and before the level
		// label.
		Table dividerTable = new Table();
		dividerTable.add(new Image(SpriteCache.get("ui-divider"))).W(355);

		titleLabel = WidgetRegistry.newTrackedEmptyButton(WidgetRegistry.SizeClass.SIZE_40, MarkupColor.JASMINE_LIGHT);
		titleLabel.e(1);

		contentTable.add(titleLabel).n().K();
		contentTable.add(dividerTable).W(355).p(6).F(5).K();

		requiredLevelLabel = WidgetRegistry.newTrackedEmptyButton(WidgetRegistry.SizeClass.SIZE_36, MarkupColor.DEEP_CARROT_ORANGE_LIGHT);
		requiredLevelLabel.e(1);

		contentTable.add(requiredLevelLabel).n().F(20).C(40);
	}

	public void setTitle(StringKey key) {
		this.titleLabel.setKey(key);
	}

	public void setRequiredLevel(int level) {
		// The level fills the argument of the COMMON_REQ_LEVEL key, so the wording comes from that
		// key's text.
		this.requiredLevelLabel.setKeyWithArgs(StringKey.COMMON_REQ_LEVEL, level);
	}
}
