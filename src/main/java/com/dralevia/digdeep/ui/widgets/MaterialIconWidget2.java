/*
 * Shows one material icon, fitted into a 140-unit cell, over a background that can be swapped. The
 * icon stays empty until setMaterial is called.
 */
package com.dralevia.digdeep.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.MaterialImageCache;
import com.dralevia.digdeep.utils.SizedTable;

public class MaterialIconWidget2 extends SizedTable {

	private Image icon;

	public MaterialIconWidget2(com.badlogic.gdx.scenes.scene2d.utils.Drawable background) {
		setBackground(background);

		icon = new Image();
		icon.setScaling(Scaling.fit);
		add(icon).size(140);
	}

	public void setIconName(String name) {
		// Replaces the background, not the icon, with a drawable looked up by name.
		setBackground(FontFactory.getFont(name));
	}

	public void setMaterial(MaterialData materialData) {
		icon.setDrawable(MaterialImageCache.getMaterialDrawable(materialData));
	}
}
