/*
 * Shows a framed material icon with an amount label beneath it, and a tap asks the game's tooltip
 * manager to show that material's tooltip. setAvailableCount and setRequiredCount store their
 * count and then call refresh, which rebuilds the label from both fields. In fraction mode refresh
 * also swaps the overlay frame and the colour markup depending on whether the requirement is met.
 * Without fraction mode only the required count is shown.
 */
package com.dralevia.digdeep.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.f_2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.utils.MaterialDrawables;
import com.dralevia.digdeep.utils.NumberFormatter;
import com.dralevia.digdeep.utils.PrefSizeWidget;
import com.dralevia.digdeep.utils.SpriteCache;

import app.game.GameScreen;
import scene.TapListener;
import app.ui.MarkupColor;
import app.ui.Opacity;
import app.ui.WidgetRegistry;

/**
 * Compact material widget containing drawable material icon and amount.
 * Different colors will be used for text based on the status of the amount
 * comparison.
 */
public class MaterialStatWidget extends PrefSizeWidget {
	/**
	 * Fixed at construction; it selects between a plain required count and the available/required
	 * form.
	 */
	private final boolean showFraction;
	private final Table frameTable;
	private final Table overlayTable;
	private final Image iconImage;
	private final Label amountLabel;
	/**
	 * colorStart is chosen by showSufficient or showInsufficient, and colorEnd is fixed to JASMINE
	 * markup, so only the available number takes the status colour.
	 */
	private String colorStart, colorEnd;
	private int availableCount, requiredCount;

	public MaterialStatWidget(MaterialData materialData, boolean hasFraction) {
		showFraction = hasFraction;
		frameTable = new Table();
		this.overlayTable = new Table();

		frameTable.setBackground(SpriteCache.get("ui-stat-icon-background"));

		iconImage = new Image();
		iconImage.setScaling(Scaling.b);

		frameTable.add(iconImage).m().K();

		amountLabel = WidgetRegistry.newSimpleLabel("", WidgetRegistry.SizeClass.SIZE_36, MarkupColor.JASMINE);

		amountLabel.e(Align.center);

		// overlayTable is stacked after frameTable, so the not-enough frame draws above the icon.
		stack(frameTable, overlayTable).P(108).K();

		setTouchable(Touchable.enabled);
		add(amountLabel);

		addListener(new TapListener() {
			@Override
			public void clicked(f_2 event, float x, float y) {
				super.clicked(event, x, y);
				GameScreen.getContext().getTooltipManager().showMaterialTooltip(materialData, MaterialStatWidget.this);
				event.a();
			}
		});

		colorEnd = MarkupColor.JASMINE.getMarkup();

		iconImage.b(MaterialDrawables.getDrawable(materialData));
	}

	public void setAvailableCount(int value) {
		availableCount = value;
		refresh();
	}

	public void showSufficient() {
		overlayTable.setBackground(SpriteCache.getWithOpacity("ui-not-enough-frame", Opacity.OPACITY_0));
		colorStart = MarkupColor.JASMINE.getMarkup();
	}

	public void setRequiredCount(int value) {
		requiredCount = value;
		refresh();
	}

	public void showInsufficient() {
		overlayTable.setBackground(SpriteCache.get("ui-not-enough-frame"));
		colorStart = MarkupColor.DEEP_CARROT_ORANGE.getMarkup();
	}

	public void refresh() {
		// Without fraction mode the styling is always sufficient, and availableCount is ignored.
		if (!showFraction) {
			showSufficient();
			String formatCompact = NumberFormatter.formatCompact(requiredCount);
			amountLabel.k(formatCompact);
			return;
		}

		// Equality counts as enough: 5 required with 5 available gives JASMINE, while 6 required
		// with 5 available gives DEEP_CARROT_ORANGE plus the not-enough frame.
		if (requiredCount > availableCount) {
			showInsufficient();
		} else {
			showSufficient();
		}

		// Example: with 7 available and 12 required, the text is colorStart, then formatPadded(7,
		// 3), then colorEnd, then "/12". The required count is appended without formatting.
		amountLabel.k(colorStart + NumberFormatter.formatPadded(availableCount, 3) + colorEnd + "/" + requiredCount);
	}
}
