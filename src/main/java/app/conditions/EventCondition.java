/*
 * Base for conditions tested against one event type T: parseId reads the integer "id", each
 * subclass's parseValue reads its own fields, and matches decides per event. Params are kept as
 * the array given to setParams, and ConditionParam is a bare name and value pair.
 */
package app.conditions;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.dralevia.digdeep.events.Event;

public abstract class EventCondition<T extends Event> {

    private int id;
    private Array<ConditionParam> params;

    public int getId() {
        return id;
    }

    public Array<ConditionParam> getParams() {
        return params;
    }

    public void parseId(JsonValue jsonValue) {
        this.id = jsonValue.getInt("id");
    }

    public void setParams(Array<ConditionParam> params) {
        this.params = params;
    }

    public abstract void parseValue(JsonValue jsonValue);

    public abstract boolean matches(T event);

    public static class ConditionParam {
        public String name;
        public Object value;
    }
}
