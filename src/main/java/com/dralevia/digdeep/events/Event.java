/*
 * Poolable base for events whose empty reset leaves subclass fields untouched on reuse.
 */
package com.dralevia.digdeep.events;

import com.badlogic.gdx.utils.Pool;

public abstract class Event implements Pool.Poolable {
    @Override
    public void reset() {}
}
