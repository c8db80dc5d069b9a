/*
 * Keeps a level and a collectable amount that grows by addition or is overwritten.
 */
package com.dralevia.digdeep.data.userdata;

public class TelroNorUserData {
	private long collectableAmount;
	private int level = 0;

	public TelroNorUserData () {
	}

	public void addLevel () {
		level++;
	}

	/**
	 * Adds to the running total; a negative value lowers it.
	 */
	public void addCollectableAmount (long value) {
		collectableAmount += value;
	}

	public long getCollectableAmount () {
		return collectableAmount;
	}

	public int getLevel () {
		return level;
	}

	public void setCollectableAmount (long collectableAmount) {
		this.collectableAmount = collectableAmount;
	}
}
