/*
 * Returns a random element of a libGDX Array, each index equally likely; the array must not be
 * empty.
 */
package com.dralevia.digdeep.utils;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.MathUtils;

public class RandomPicker {

    public static <T> T pickRandom(Array<T> list) {
        return list.get(MathUtils.random(0, list.size-1));
    }

}
