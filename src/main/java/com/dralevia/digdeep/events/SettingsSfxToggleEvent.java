/*
 * Event payload with one flag for sound effects, which is false until setSfx is called.
 */
package com.dralevia.digdeep.events;

public class SettingsSfxToggleEvent extends Event {
    private boolean sfxIsOn;

    public boolean isSfxOn() {
        return sfxIsOn;
    }

    public void setSfx(boolean sfx) {
        this.sfxIsOn = sfx;
    }
}
