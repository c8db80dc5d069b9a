package com.dralevia.digdeep.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.k_2;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.quests.dailyQuests.AbstractDailyQuest;
import com.dralevia.digdeep.quests.dailyQuests.GainResourceDailyQuest;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.MaterialImageCache;

import app.drawable.Drawable2;

public class GainResourceQuestWidget extends DailyQuestWidget2 {

	public GainResourceQuestWidget (AbstractDailyQuest quest) {
		super (quest);
	}

	/**
	 * Only gain-resource quests get a 100 px material icon beside the description. Other quest
	 * types fall back to the parent layout.
	 */
	@Override
	protected void addDescription (k_2 description) {
		if (quest instanceof GainResourceDailyQuest) {
			Table iconCont = new BackgroundTable();

			Drawable2 materialDrawable = MaterialImageCache.getMaterialDrawable(((GainResourceDailyQuest) quest).getMaterialData());
			Image icon = new Image(materialDrawable);
			icon.d(Scaling.b);

			iconCont.add(icon).Q(100).A(10);
			iconCont.add(description).n();

			add(iconCont).p().X(474).B(15, 18, 15, 0);
		} else {
			super.addDescription(description);
		}
	}
}
