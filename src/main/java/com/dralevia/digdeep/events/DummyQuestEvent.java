package com.dralevia.digdeep.events;

/**
 * Carries the parameter a DummyQuest waits for.
 */
public class DummyQuestEvent extends Event {
    private String param;

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
