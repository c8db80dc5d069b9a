package com.dralevia.digdeep.events.lte;

import com.dralevia.digdeep.events.Event;

/**
 * Names the robot part (resource) that has just been produced.
 */
public class LTERobotPartReadyEvent extends Event {
    private String resource;

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }
}
