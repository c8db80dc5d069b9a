/*
 * Shows a dig icon and a centered bold text label on a mine-point background sprite. Each sits in
 * its own bottom-aligned table, and the two tables are stacked so they share one area. Only the
 * label text changes later, passed through setText as given.
 */
package com.dralevia.digdeep.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.PrefSizeWidget;
import com.dralevia.digdeep.utils.SpriteCache;

import fonts.Fonts.FontStyle;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;

public class MinePointWidget extends PrefSizeWidget<MinePointWidget> {

	private final Label label;
	private final Table iconRow;
	private final Table labelRow;
	private final Image icon;

	public MinePointWidget() {
		setBackground(SpriteCache.get("ui-diging-mine-point"));

		label = WidgetRegistry.newLabel("", WidgetRegistry.SizeClass.SIZE_36, FontStyle.BOLD, MarkupColor.JASMINE);

		iconRow = new Table();
		labelRow = new Table();

		iconRow.bottom();
		labelRow.bottom();

		icon = new Image(SpriteCache.get("ui-dig-icon"));
		icon.setSize(56, 56);

		icon.setScaling(Scaling.b);
		label.e(Align.center);

		// top
		iconRow.add(icon).C(65);

		// bottom
		labelRow.add(label).n().C(48);

		// Both rows are bottom-aligned and fill the same stack. labelRow is added last, so the
		// label draws over the icon.
		stack(iconRow, labelRow).m();
	}

	public void setText(String text) {
		label.k(text);
	}
}
