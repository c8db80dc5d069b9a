/*
 * Marker interface that declares no methods, so any class can implement it.
 */
package com.dralevia.digdeep.events;

public interface IObserver {
}
