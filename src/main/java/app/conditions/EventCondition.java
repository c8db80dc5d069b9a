package app.conditions;

import com.badlogic.gdx.utils.b_2;
import com.badlogic.gdx.utils.y_2;
import com.dralevia.digdeep.events.Event;

/**
 * Subclasses read their target from JSON in parseValue and test events in matches. id and params
 * are filled separately through parseId and setParams, and params stays null until setParams is
 * called.
 */
public abstract class EventCondition<T extends Event> {

    private int id;
    private b_2<ConditionParam> params;

    public int getId() {
        return id;
    }

    public b_2<ConditionParam> getParams() {
        return params;
    }

    public void parseId(y_2 jsonValue) {
        this.id = jsonValue.x("id");
    }

    public void setParams(b_2<ConditionParam> params) {
        this.params = params;
    }

    public abstract void parseValue(y_2 jsonValue);

    public abstract boolean matches(T event);

    public static class ConditionParam {
        public String name;
        public Object value;
    }
}
