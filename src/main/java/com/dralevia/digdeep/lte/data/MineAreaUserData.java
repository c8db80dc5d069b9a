package com.dralevia.digdeep.lte.data;

/**
 * Saved state of one event mine area. Segment defaults to 1, so a fresh area starts at its first
 * segment; an area is not built until its construction finishes.
 */
public class MineAreaUserData {
	private String id;
	private boolean built;
	private String boosterId;
	private int segment = 1;

	public String getBoosterId () {
		return boosterId;
	}

	public String getId () {
		return id;
	}

	public int getSegment () {
		return segment;
	}

	public boolean isBuilt () {
		return built;
	}

	public void setBoosterId (String boosterId) {
		this.boosterId = boosterId;
	}

	public void setBuilt (boolean built) {
		this.built = built;
	}

	public void setId (String id) {
		this.id = id;
	}

	public void setSegment (int segment) {
		this.segment = segment;
	}
}
