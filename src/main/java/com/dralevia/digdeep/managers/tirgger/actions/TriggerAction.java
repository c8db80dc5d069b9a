/*
 * Base for trigger actions, with a default payload of null.
 */
package com.dralevia.digdeep.managers.tirgger.actions;

import com.badlogic.gdx.utils.JsonValue;

public abstract class TriggerAction {
    public abstract void execute(Object obj);

    /**
     * Subclasses override this only when they read params.
     */
    public Object createPayload(JsonValue actionRoot) {
        return null;
    }
}
