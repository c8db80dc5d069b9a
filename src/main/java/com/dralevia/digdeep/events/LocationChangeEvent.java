/*
 * Event reporting a LocationMode change, holding both the new location and the one it replaced.
 */
package com.dralevia.digdeep.events;

import com.dralevia.digdeep.managers.NavigationManager;

public class LocationChangeEvent extends Event {

    private NavigationManager.LocationMode location;
    private NavigationManager.LocationMode prevLocation;


    public NavigationManager.LocationMode getLocation() {
        return location;
    }

    public NavigationManager.LocationMode getPrevLocation() {
        return prevLocation;
    }

    /**
     * Only prevLocation is nulled here, and location keeps its old value, so a sender reusing the
     * instance has to call setLocation again.
     */
    @Override
    public void reset() {
        super.reset();
        prevLocation = null;
    }

    public void setLocation(NavigationManager.LocationMode location) {
        this.location = location;
    }

    public void setPrevLocation(NavigationManager.LocationMode prevLocation) {
        this.prevLocation = prevLocation;
    }
}
