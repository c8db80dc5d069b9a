/*
 * Rebuilds a panel of material icons with their drop percentages each time setMaterials is called.
 * Each entry's key is looked up as a material, shown as a tappable icon that opens its tooltip,
 * and paired with a whole-number percentage. When probabilities.d exceeds 2, icons and percentages
 * go in two side-by-side columns. Otherwise each material gets its own row with icon, localized
 * name and percentage.
 */
package com.dralevia.digdeep.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.c0_2;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.MaterialDrawables;
import com.dralevia.digdeep.utils.SpriteCache;
import app.game.GameScreen;
import app.media.GameResourceManager;
import app.text.KeyPrefix;
import app.text.StringKey;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;
import listeners.TapListener;

public class MaterialStatsWidget extends BackgroundPane {

	public void setMaterials (c0_2<String, Float> probabilities) {
		// Clearing first makes each call replace the previous layout instead of appending to it.
		clearChildren();

		setBackground(SpriteCache.get("ui-stat-icon-background"));

		Table left = new Table();
		Table right = new Table();

		// The two column tables are attached only in the multi-column case; otherwise entries are
		// added straight to this pane.
		if(probabilities.d > 2) {
			add(left).n().K();
			add(right).n();
		}

		for (c0_2.b_2<String, Float> probability : probabilities) {
			// The entry's key a is used as the material id, and its value b is the probability
			// printed below.
			MaterialData material = GameScreen.getContext().getGameData().getMaterialById(probability.a);

			Image image = new Image(MaterialDrawables.getDrawable(material));
			// The listener captures this iteration's material and image, so each icon opens the
			// tooltip for its own material, anchored at that icon.
			image.addListener(new TapListener() {
				@Override
				public void clicked (InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					GameScreen.getContext().getTooltipManager().showMaterialTooltip(material, image);

					event.a();
				}
			});
			image.setScaling(Scaling.b);
			if(probabilities.d > 2) {
				left.add(image).i().P(55);
			} else {
				add(image).P(55).E(5).y(10f);
			}

			// The cast truncates rather than rounds, so 0.457 becomes 45.7 and then "45%".
			int intFormat = (int)(probability.b * 100);
			String format = intFormat + "%";

			if(probabilities.d > 2) {
				Label label = WidgetRegistry.newLabel("" + format, WidgetRegistry.SizeClass.SIZE_36, GameResourceManager.FontStyle.BOLD, MarkupColor.BONE);
				label.e(1);

				right.add(label).n();
			} else {
				Label keyLabel = WidgetRegistry.newTrackedPlainButton(StringKey.lookup(KeyPrefix.MATERIAL, material.getId()), WidgetRegistry.SizeClass.SIZE_36, MarkupColor.BONE);
				Label percent = WidgetRegistry.newLabel("" + format, WidgetRegistry.SizeClass.SIZE_36, GameResourceManager.FontStyle.BOLD, MarkupColor.BONE);

				keyLabel.e(8);
				percent.e(16);

				add(keyLabel).n();
				add(percent).y(10f);

				row();
			}

		}
	}
}
