/*
 * Subtype of SegmentChangeEvent that adds nothing and carries only the inherited segment number.
 */
package com.dralevia.digdeep.events;

public class SegmentChangeEndEvent extends SegmentChangeEvent {
}
