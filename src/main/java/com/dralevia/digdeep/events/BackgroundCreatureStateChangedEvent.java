/*
 * Event that records visibility, background index, a start string and an animation index.
 */
package com.dralevia.digdeep.events;

public class BackgroundCreatureStateChangedEvent extends Event {
    public boolean visible;
    public int bgIndex;
    public String start;
    public int animIndex;

    /**
     * The parameter order differs from the field order: isShow sets visible, index sets bgIndex
     * and animationId sets animIndex.
     */
    public void set(boolean isShow, int index, String start, int animationId) {
        this.visible = isShow;
        this. bgIndex = index;
        this.animIndex = animationId;
        this.start = start;
    }
}
