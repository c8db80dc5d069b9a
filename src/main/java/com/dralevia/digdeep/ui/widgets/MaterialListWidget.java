/*
 * Lists materials with their fractional share shown as a whole percent, and each icon opens a
 * tooltip for its material when tapped. With two or fewer entries, each material gets its own row
 * with icon, localised name and percent. With more than two, all icons share one row and all
 * percents share a second row beneath, in the same iteration order, so the nth percent lands under
 * the nth icon. Each call to setMaterials rebuilds the whole content.
 */
package com.dralevia.digdeep.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.MaterialImageCache;

import app.assets.GameResourceManager;
import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import app.locale.KeyPrefix;
import app.locale.LocalizationKey;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class MaterialListWidget extends BackgroundTable {

	public void setMaterials(ObjectMap<String, Float> materials) {
		// Clearing first makes setMaterials replace the previous list instead of appending to it.
		clearChildren();

		setBackground(FontFactory.getFont("ui-stat-icon-background"));

		Table iconCol = new Table();
		Table textCol = new Table();

		// The two column tables are attached only in the many-entry layout. In the short layout,
		// cells go straight into this table instead.
		if (materials.size > 2) {
			add(iconCol).growX().row();
			add(textCol).growX();
		}

		for (ObjectMap.Entry<String, Float> materialEntry : materials) {
			// Entries come in ObjectMap iteration order, which does not follow insertion order.
			// The material is resolved from the shared game data by the map key.
			final MaterialData material = GameApp.getInstance().getGameData().getMaterialById(materialEntry.key);

			final Image icon = new Image(MaterialImageCache.getMaterialDrawable(material));
			icon.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);

					GameApp.getInstance().getTooltipManager().showMaterialTooltip(material, icon);
					// Cancelling stops the tap from propagating, so click listeners on ancestor
					// actors do not also fire.
					event.cancel();
				}
			});
			final float value = materialEntry.value;

			icon.setScaling(Scaling.fit);

			if (materials.size <= 2) {
				add(icon).size(55).padRight(5).pad(10);
				// The cast truncates toward zero: 0.375 becomes 37 and shows "37%", and 1.0 shows
				// "100%".
				String valueText = ((int) (value * 100)) + "%";
				final Label nameLabel = LabelFactory.createStyledLabel(LocalizationKey.lookup(KeyPrefix.MATERIAL, material.getId()), LabelFactory.FontSize.SIZE_36, TextColor.BONE);
				final Label valueLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.BONE, valueText);

				nameLabel.setAlignment(Align.left);
				valueLabel.setAlignment(Align.right);

				// A zero preferred width combined with growX makes the name take only the leftover
				// width. This keeps a long name from pushing the percent label out of the row.
				add(nameLabel).growX().width(0);
				add(valueLabel).pad(10);
				row();
			} else {
				// Every icon cell expands equally, so the icons spread evenly across the full
				// width of the row.
				iconCol.add(icon).expandX().size(55);
				String valueText = ((int) (value * 100)) + "%";
				final Label valueLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.BONE, valueText);
				valueLabel.setAlignment(Align.center);
				textCol.add(valueLabel).growX();
			}
		}
	}

}
