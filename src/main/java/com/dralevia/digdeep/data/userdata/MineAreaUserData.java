/*
 * Stores a mine area's id, its active booster id and its current segment.
 */
package com.dralevia.digdeep.data.userdata;

public class MineAreaUserData {
	private String id;
	private String activeBoosterID;
	/**
	 * Segment starts at 1, not 0, even when the empty constructor is used.
	 */
	private int segment = 1;

	public MineAreaUserData () {
	}

	public String getActiveBoosterID () {
		return activeBoosterID;
	}

	public String getId () {
		return id;
	}

	public int getSegment () {
		return segment;
	}

	public void setActiveBoosterID (String activeBoosterID) {
		this.activeBoosterID = activeBoosterID;
	}

	public void setId (String id) {
		this.id = id;
	}

	public void setSegment (int segment) {
		this.segment = segment;
	}
}
