package com.dralevia.digdeep.utils;

import com.badlogic.gdx.utils.Array;
import math.RandomUtils;

public class RandomPicker {

    /**
     * An empty list makes the range 0..-1.
     */
    public static <T> T pickRandom(Array<T> list) {
        return list.get(RandomUtils.random(0, list.size-1));
    }

}
