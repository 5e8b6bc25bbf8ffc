package app.message.dispatch;

import org.json.JSONObject;

import lib.util.function.Sink;
import lib.util.function.SinkDefaults;

/**
 * Sink that passes each JSON object it receives to every handler of one AsyncMessageDispatcher.
 */
public final class DispatchListener implements Sink {
    public final AsyncMessageDispatcher dispatcher;

    public DispatchListener(AsyncMessageDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }


    /** {@inheritDoc} */
    @Override public Sink andThen(Sink newNext) {
        return SinkDefaults.andThen(this, newNext);
    }

    /** {@inheritDoc} */
    @Override public final void accept(Object json) {
        // The cast throws ClassCastException for anything but a JSONObject.
        AsyncMessageDispatcher.dispatch(dispatcher, (JSONObject) json);
    }
}
