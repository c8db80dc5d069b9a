/*
 * Tracks one daily quest: its type and extra text, current against required progress, its reward
 * and whether it was claimed.
 */
package com.dralevia.digdeep.data.userdata;

import com.dralevia.digdeep.data.rewardData.AbstractRewardData;

public class DailyQuestUserData {
	private String type;
	private String extraData;
	private long progress;
	private long requiredProgress;
	private AbstractRewardData rewardData;
	private boolean claimed;

	/**
	 * The no-argument constructor leaves the strings and reward null, progress at zero and claimed
	 * false.
	 */
	public DailyQuestUserData() {
	}

	/**
	 * Progress starts at zero and the quest unclaimed; afterwards only progress and claimed can
	 * change.
	 */
	public DailyQuestUserData (String type, String extraData, long requiredProgress, AbstractRewardData rewardData) {
		this.type = type;
		this.extraData = extraData;
		this.requiredProgress = requiredProgress;
		this.rewardData = rewardData;
	}

	public String getExtraData () {
		return extraData;
	}

	public long getProgress () {
		return progress;
	}

	public long getRequiredProgress () {
		return requiredProgress;
	}

	public AbstractRewardData getRewardData () {
		return rewardData;
	}

	public String getType () {
		return type;
	}

	public boolean isClaimed () {
		return claimed;
	}

	public void setClaimed (boolean claimed) {
		this.claimed = claimed;
	}

	public void setProgress (long progress) {
		this.progress = progress;
	}
}
