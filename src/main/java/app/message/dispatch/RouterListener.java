package app.message.dispatch;

import org.json.JSONObject;

import lib.util.function.Sink;
import lib.util.function.SinkDefaults;

/**
 * Sink that passes each JSON object it receives through every subscription of one MessageRouter.
 */
public final class RouterListener implements Sink {
    public final MessageRouter router;

    public RouterListener(MessageRouter router) {
        this.router = router;
    }


    /** {@inheritDoc} */
    @Override public Sink andThen(Sink newNext) {
        return SinkDefaults.andThen(this, newNext);
    }

    /** {@inheritDoc} */
    @Override public final void accept(Object json) {
        // The cast throws ClassCastException for anything but a JSONObject.
        MessageRouter.dispatchTo(router, (JSONObject) json);
    }
}
