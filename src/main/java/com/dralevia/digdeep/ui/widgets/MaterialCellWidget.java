/*
 * Shows one material as its icon followed by a centered bold amount label. The icon drawable is
 * resolved once from the MaterialData in the constructor. Only the amount changes afterwards.
 */
package com.dralevia.digdeep.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.utils.MaterialDrawables;
import com.dralevia.digdeep.utils.PrefSizeWidget;

import fonts.Fonts.FontStyle;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;

public class MaterialCellWidget extends PrefSizeWidget<MaterialCellWidget> {

	private final Image icon;
	private final Label amountLabel;

	public MaterialCellWidget(MaterialData materialData) {
		icon = new Image(MaterialDrawables.getDrawable(materialData));
		amountLabel = WidgetRegistry.newLabel("", WidgetRegistry.SizeClass.SIZE_40, FontStyle.BOLD, MarkupColor.JASMINE);

		icon.setScaling(Scaling.b);
		amountLabel.e(Align.center);

		add(icon).P(70);
		add(amountLabel).n().C(10);

	}

	public void setAmount(int amount) {
		// Unlike the other widgets here, the int goes to the label with no NumberFormatter step.
		amountLabel.l(amount);
	}
}
