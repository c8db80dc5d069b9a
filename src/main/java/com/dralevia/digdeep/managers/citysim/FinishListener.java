/*
 * Callback for reporting that a city-simulation actor has finished.
 */
package com.dralevia.digdeep.managers.citysim;

public interface FinishListener {
    void reportFinish(CitySimActor actor);
}
