package com.dralevia.digdeep.managers;

/**
 * The features that open at level 11: enabled on reaching it (and disabled below it once the UI is
 * ready), suspended while the limited-time event is shown and resumed back in the city.
 */
public class LevelFeatureManager {

    private boolean enabled;
    private boolean lteMode;

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }

    public void onLteMode() {
        lteMode = true;
    }

    public void onCityMode() {
        lteMode = false;
    }

    public boolean isActive() {
        return enabled && !lteMode;
    }
}
