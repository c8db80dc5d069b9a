/*
 * Gives an event's name and writes its parameters into a GameBundle the caller supplies.
 */
package com.dralevia.digdeep.events.firebase;

public interface IFirebaseEvent {

    String getName();
    void getParams(GameBundle bundle);


}
