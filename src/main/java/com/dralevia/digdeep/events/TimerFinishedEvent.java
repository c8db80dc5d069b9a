/*
 * Event payload that names a timer by a string key and flags whether that timer finished offline.
 */
package com.dralevia.digdeep.events;

public class TimerFinishedEvent extends Event {

    private boolean finishedOffline;
    private String timerKey;

    /**
     * Clears the offline flag after the base reset but leaves timerKey as it was, so a reused
     * event keeps its old key until setTimerKey is called.
     */
    @Override
    public void reset() {
        super.reset();
        finishedOffline = false;
    }

    public boolean finishedOffline() {
        return finishedOffline;
    }

    public String getTimerKey() {
        return timerKey;
    }

    public void setFinishedOffline(boolean finishedOffline) {
        this.finishedOffline = finishedOffline;
    }

    public void setTimerKey(String timerKey) {
        this.timerKey = timerKey;
    }
}
