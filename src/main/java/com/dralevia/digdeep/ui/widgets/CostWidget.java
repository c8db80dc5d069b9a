/*
 * Builds a cost display on a BackgroundPane by layering a top-left image, a centered image and a
 * bottom amount label into one stack so that they overlap. Both images start without a drawable
 * and are exposed as protected fields. The amount changes only through setAmountText.
 */
package com.dralevia.digdeep.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.NumberFormatter;

import fonts.Fonts.FontStyle;
import scene.TintedDrawable;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;

public class CostWidget extends BackgroundPane {
	protected final Image firstImage;
	protected final Image secondImage;
	protected final Label amountLabel;

	public CostWidget(TintedDrawable background) {
		// Uses SIZE_40 for the amount label when no size class is given.
		this(background, WidgetRegistry.SizeClass.SIZE_40);
	}

	public CostWidget(TintedDrawable background, WidgetRegistry.SizeClass costLabelSize) {
		setBackground(background);

		Table imageLevel0 = new Table();
		Table imageLevel1 = new Table();
		Table labelsTable = new Table();

		firstImage = new Image();
		secondImage = new Image();

		firstImage.setScaling(Scaling.b);
		secondImage.setScaling(Scaling.b);

		Table textColumn = new Table();
		textColumn.bottom();

		amountLabel = WidgetRegistry.newLabel("", costLabelSize, FontStyle.BOLD, MarkupColor.BONE);
		amountLabel.e(Align.right);

		textColumn.add(amountLabel).n().E(20);

		imageLevel0.top().left();
		imageLevel0.add(firstImage).y(-4).P(70);

		imageLevel1.add(secondImage).m().y(15);

		labelsTable.bottom();
		labelsTable.add(textColumn).n().C(10);

		// Stack arguments set the paint order: labelsTable is passed last, so the amount draws
		// over both images.
		stack(imageLevel0, imageLevel1, labelsTable).m();
	}

	public void setAmountText(int value) {
		// Formats the int with NumberFormatter.formatCompact before handing it to the label, so
		// the label never receives the raw number.
		amountLabel.k(NumberFormatter.formatCompact(value));
	}
}
