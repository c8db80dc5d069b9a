/*
 * Event payload whose int log id has a setter but no getter, so readers use the public field.
 */
package com.dralevia.digdeep.events;

public class RadioLogReadEvent extends Event {
    public int logId;

    public void setLogId(int logId) {
        this.logId = logId;
    }
}
