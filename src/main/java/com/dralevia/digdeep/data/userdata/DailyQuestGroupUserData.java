/*
 * Collects daily quests into one list with one group reward; callers append quests, read the live
 * list and reset it for reuse.
 */
package com.dralevia.digdeep.data.userdata;

import com.badlogic.gdx.utils.Array;
import com.dralevia.digdeep.data.rewardData.AbstractRewardData;

public class DailyQuestGroupUserData {
	private Array<DailyQuestUserData> questsList;
	private AbstractRewardData rewardData;

	public DailyQuestGroupUserData() {
		questsList = new Array<>();
	}
	/**
	 * Keeps the same list instance, so a list returned earlier by getQuestsList also becomes
	 * empty.
	 */
	public void clear () {
		questsList.clear();
		rewardData = null;
	}

	public void addQuest (DailyQuestUserData questUserData) {
		questsList.add(questUserData);
	}

	public Array<DailyQuestUserData> getQuestsList () {
		return questsList;
	}

	public AbstractRewardData getRewardData () {
		return rewardData;
	}

	public void setRewardData (AbstractRewardData rewardData) {
		this.rewardData = rewardData;
	}
}
