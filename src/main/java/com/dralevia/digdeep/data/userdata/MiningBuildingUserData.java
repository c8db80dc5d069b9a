/*
 * Stores a mining building's level, the mine and segment it belongs to, and an assigned master id.
 */
package com.dralevia.digdeep.data.userdata;

public class MiningBuildingUserData {
	private int level;

	private String mineId;
	private int segment;
	private String masterId;

	public MiningBuildingUserData () {

	}

	/**
	 * Level starts at 0 and masterId stays null until set.
	 */
	public MiningBuildingUserData (String mineId, int segment) {
		this.mineId = mineId;
		this.segment = segment;
	}

	public int getLevel () {
		return level;
	}

	public String getMasterId () {
		return masterId;
	}

	public String getMineId () {
		return mineId;
	}

	public int getSegment () {
		return segment;
	}

	public void setLevel (int level) {
		this.level = level;
	}

	public void setMasterId (String masterId) {
		this.masterId = masterId;
	}

	public void setMineId (String mineId) {
		this.mineId = mineId;
	}

	public void setSegment (int segment) {
		this.segment = segment;
	}

	/**
	 * Adds one to level with no upper bound; starting from 0, two calls give level 2.
	 */
	public void upgradeLevel () {
		level++;
	}
}
