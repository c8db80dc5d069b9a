/*
 * Picks a uniformly random element; MathUtils.random includes both bounds, so the last index can
 * be chosen.
 */
package com.dralevia.digdeep.utils;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

public class ArrayUtils {

	public static <T> T randomElement(Array<T> array) {
		return array.get(MathUtils.random(0, array.size - 1));
	}
}
