/*
 * Reports how many slot indices an implementing object exposes.
 */
package com.dralevia.digdeep.data;

public interface ISlottable {

    int getSlotIndexCount();
}
