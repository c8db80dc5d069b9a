package com.dralevia.digdeep.events;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * A touch that reached the UI stage uncancelled: stage coordinates and the actor hit.
 */
public class UIStageClickedEvent extends Event {
    private float x;
    private float y;

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    private Actor target;

    public Actor getTarget() {
        return target;
    }

    public void setTarget(Actor target) {
        this.target = target;
    }
}
