/*
 * Carries a background id and an animation name in an Event that implements none of the analytics
 * interfaces; both fields stay null until set.
 */
package com.dralevia.digdeep.events.analytics;

import com.dralevia.digdeep.events.Event;

public class BackgroundTriggerActionEndEvent extends Event {
    private String bg;
    private String animation;

    public String getAnimation() {
        return animation;
    }

    public String getBg() {
        return bg;
    }

    public void setAnimation(String animation) {
        this.animation = animation;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }
}
