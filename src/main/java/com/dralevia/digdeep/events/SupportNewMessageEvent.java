/*
 * Event payload with an int newMessages value; the field is package-private and is zero until it
 * is set.
 */
package com.dralevia.digdeep.events;

public class SupportNewMessageEvent extends Event {
    int newMessages;

    public int getNewMessages() {
        return newMessages;
    }

    public void setNewMessages(int newMessages) {
        this.newMessages = newMessages;
    }
}
