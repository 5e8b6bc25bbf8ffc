/*
 * Adapts an AsyncMessageDispatcher to a raw Consumer so parsed JSON can be handed back to it
 * through the static dispatch method.
 */
package app.message.dispatch;

import org.json.JSONObject;

import java.util.function.Consumer;

public final class DispatchListener implements Consumer {
    public final AsyncMessageDispatcher dispatcher;

    public DispatchListener(AsyncMessageDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }


    /** {@inheritDoc} */
    @Override public Consumer andThen(Consumer newNext) {
        return Consumer.super.andThen(newNext);
    }

    /** {@inheritDoc} */
    @Override public final void accept(Object json) {
        // Anything other than a JSONObject fails here with ClassCastException.
        AsyncMessageDispatcher.dispatch(dispatcher, (JSONObject) json);
    }
}
