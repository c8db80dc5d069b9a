/*
 * Base event payload holding one segment number, which is zero until the setter runs.
 */
package com.dralevia.digdeep.events;

public class SegmentChangeEvent extends Event {
    private int segment;

    public int getSegment() {
        return segment;
    }

    public void setSegment(int segment) {
        this.segment = segment;
    }
}
