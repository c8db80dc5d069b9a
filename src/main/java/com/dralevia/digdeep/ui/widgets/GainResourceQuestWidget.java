/*
 * Shows the description of a GainResourceDailyQuest beside an icon of the material that quest asks
 * for, inside a background container. Any other quest type falls back to the parent's description
 * layout. The quest comes from the field set by the parent constructor.
 */
package com.dralevia.digdeep.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.quests.dailyQuests.AbstractDailyQuest;
import com.dralevia.digdeep.quests.dailyQuests.GainResourceDailyQuest;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.MaterialImageCache;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class GainResourceQuestWidget extends DailyQuestWidget2 {

	public GainResourceQuestWidget (AbstractDailyQuest quest) {
		super (quest);
	}

	@Override
	protected void addDescription (ScrollPane description) {
		// The type check guards the cast below, so other quest types never reach it and cannot
		// throw ClassCastException.
		if (quest instanceof GainResourceDailyQuest) {
			Table iconCont = new BackgroundTable();

			Drawable materialDrawable = MaterialImageCache.getMaterialDrawable(((GainResourceDailyQuest) quest).getMaterialData());
			Image icon = new Image(materialDrawable);
			icon.setScaling(Scaling.fit);

			// A 100 px icon cell with 10 px padding on every side, and the description fills
			// whatever width and height is left.
			iconCont.add(icon).size(100).pad(10);
			iconCont.add(description).grow();

			// The container has a fixed width of 474 and stretches vertically, padded 15 top, 18
			// left, 15 bottom and 0 right.
			add(iconCont).growY().width(474).pad(15, 18, 15, 0);
		} else {
			super.addDescription(description);
		}
	}
}
