/*
 * Contract for an indexed bit set whose state lives in two longs that subclasses pack themselves.
 */
package com.dralevia.digdeep.utils;

public abstract class BitStore {
    protected long data;
    protected long chunkBitCountData;

    public abstract void clear();
    public abstract void insert(int index);
    public abstract void remove(int index);
    public abstract int read(int index);
    public abstract int getLastIndex();
}
