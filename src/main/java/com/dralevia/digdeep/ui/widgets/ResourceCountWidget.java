/*
 * A resource tile whose background is the given drawable, with three stacked layers: a small icon
 * in the top-left corner, a value icon filling the centre inside an adjustable padding, and a
 * right-aligned bold count near the bottom. Both images start empty, and the protected fields let
 * subclasses assign their drawables. setCount turns an int into the label text through
 * NumberFormatter.
 */
package com.dralevia.digdeep.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.NumberFormatter;

import app.assets.GameResourceManager;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class ResourceCountWidget extends BackgroundTable {

	protected final Image iconImage;
	protected final Image valueIcon;
	protected final AutoFitLabel countLabel;
	private final Table iconHolder;
	/**
	 * Default gap around the value icon, 15 px. It is read when the constructor builds the icon's
	 * cell.
	 */
	private float padding = 15;

	public ResourceCountWidget (Drawable resourceIcon) {
		// Uses font size 40 for the count.
		this(resourceIcon, LabelFactory.FontSize.SIZE_40);
	}

	public void setPadding (float padding) {
		this.padding = padding;
		// The holder is cleared and the icon re-added, so its single cell picks up the new
		// padding.
		iconHolder.clearChildren();
		iconHolder.add(valueIcon).grow().pad(padding);
	}

	public ResourceCountWidget (Drawable resourceIcon, LabelFactory.FontSize labelFontSize) {
		setBackground(resourceIcon);
		Table iconTable = new Table();

		iconHolder = new Table();

		Table labelTable = new Table();

		iconImage = new Image();
		valueIcon = new Image();

		Scaling scaling = Scaling.fit;
		iconImage.setScaling(scaling);
		valueIcon.setScaling(scaling);

		Table countTable = new Table();
		countTable.bottom();
		countLabel = LabelFactory.createLabel(labelFontSize, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
		countLabel.setAlignment(Align.right);
		countTable.add(countLabel).growX().padRight(20);

		iconTable.top().left();
		// The negative padding lets the 70 px corner icon overhang its cell by 4 px on each side.
		iconTable.add(iconImage).pad(-4).size(70);
		iconHolder.add(valueIcon).grow().pad(padding);

		labelTable.bottom();
		labelTable.add(countTable).growX().padBottom(10);

		// Later layers are drawn over earlier ones, so the count sits above the value icon, which
		// sits above the corner icon.
		stack(iconTable, iconHolder, labelTable).grow();
	}

	/** Resizes the top-left icon's cell, 70 by default. */
	public void setIconSize (float size) {
		((Table) iconImage.getParent()).getCell(iconImage).size(size);
		// Invalidating up the hierarchy makes the parent tables recompute their layout with the
		// new cell size.
		iconImage.invalidateHierarchy();
	}

	public void setCount(int count) {
		countLabel.setKeyedText(LocalizationKey.COMMON_TEXT,
			NumberFormatter.format(count));
	}

}
