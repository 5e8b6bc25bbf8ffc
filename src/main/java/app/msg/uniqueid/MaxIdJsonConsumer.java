package app.msg.uniqueid;

import org.json.JSONObject;

import s.a.c.u;
import s.a.c.v;

/**
 * Writes the value it receives as max-id into the target JSON object. The value must be a Long.
 */
public final class MaxIdJsonConsumer implements v {

    public final JSONObject target;

    public MaxIdJsonConsumer(JSONObject target) {
        this.target = target;
    }

    @Override
    public v a(v next) {
        return u.a(this, next);
    }

    @Override
    public final void accept(Object value) {
        UniqueHelper.putMaxId(target, (Long) value);
    }
}
