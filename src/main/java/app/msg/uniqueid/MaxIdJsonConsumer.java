/*
 * Consumer adapter for Optional.ifPresent that writes the received Long into the wrapped
 * JSONObject as max-id via UniqueHelper.putMaxId.
 */
package app.msg.uniqueid;

import org.json.JSONObject;

import java.util.function.Consumer;

public final class MaxIdJsonConsumer implements Consumer {

    public final JSONObject target;

    public MaxIdJsonConsumer(JSONObject target) {
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        UniqueHelper.putMaxId(target, (Long) value);
    }
}
