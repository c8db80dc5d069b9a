package com.dralevia.digdeep.lte.data;

import com.badlogic.gdx.utils.Array;

/**
 * Saved robot parts of the event robot building, in the order they were produced.
 */
public class RobotData {
	private Array<String> parts = new Array<>();

	/**
	 * A part already held is not added twice.
	 */
	public void addPart (String partId) {
		if (!parts.contains(partId, false)) {
			parts.add(partId);
		}
	}

	public Array<String> getParts () {
		return parts;
	}

	public boolean hasPart (String partId) {
		return parts.contains(partId, false);
	}
}
