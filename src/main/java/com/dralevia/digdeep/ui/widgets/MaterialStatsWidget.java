package com.dralevia.digdeep.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.ObjectMap;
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
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Shows material drop chances. With more than two entries it uses icon and percent columns,
 * otherwise one row per material with its name.
 */
public class MaterialStatsWidget extends BackgroundPane {

	public void setMaterials (ObjectMap<String, Float> probabilities) {
		clearChildren();

		setBackground(SpriteCache.get("ui-stat-icon-background"));

		Table left = new Table();
		Table right = new Table();

		if(probabilities.size > 2) {
			add(left).growX().row();
			add(right).growX();
		}

		for (ObjectMap.Entry<String, Float> probability : probabilities) {
			MaterialData material = GameScreen.getContext().getGameData().getMaterialById(probability.key);

			Image image = new Image(MaterialDrawables.getDrawable(material));
			image.addListener(new ClickListener() {
				@Override
				public void clicked (InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					GameScreen.getContext().getTooltipManager().showMaterialTooltip(material, image);

					// Handles the event so the tap does not also reach parents under the icon.
					event.cancel();
				}
			});
			image.setScaling(Scaling.fit);
			if(probabilities.size > 2) {
				left.add(image).expandX().size(55);
			} else {
				add(image).size(55).padRight(5).pad(10f);
			}

			// Truncates toward zero, e.g. 0.257 shows as 25%.
			int intFormat = (int)(probability.value * 100);
			String format = intFormat + "%";

			if(probabilities.size > 2) {
				Label label = WidgetRegistry.newLabel("" + format, WidgetRegistry.SizeClass.SIZE_36, GameResourceManager.FontStyle.BOLD, MarkupColor.BONE);
				label.setAlignment(1);

				right.add(label).growX();
			} else {
				Label keyLabel = WidgetRegistry.newTrackedPlainButton(StringKey.lookup(KeyPrefix.MATERIAL, material.getId()), WidgetRegistry.SizeClass.SIZE_36, MarkupColor.BONE);
				Label percent = WidgetRegistry.newLabel("" + format, WidgetRegistry.SizeClass.SIZE_36, GameResourceManager.FontStyle.BOLD, MarkupColor.BONE);

				keyLabel.setAlignment(8);
				percent.setAlignment(16);

				add(keyLabel).growX();
				add(percent).pad(10f);

				row();
			}

		}
	}
}
