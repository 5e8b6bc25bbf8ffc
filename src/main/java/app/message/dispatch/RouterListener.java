/*
 * Adapts a MessageRouter to a raw Consumer so parsed JSON reaches its filters through
 * MessageRouter.dispatchTo.
 */
package app.message.dispatch;

import org.json.JSONObject;

import java.util.function.Consumer;

public final class RouterListener implements Consumer {
    public final MessageRouter router;

    public RouterListener(MessageRouter router) {
        this.router = router;
    }


    /** {@inheritDoc} */
    @Override public Consumer andThen(Consumer newNext) {
        return Consumer.super.andThen(newNext);
    }

    /** {@inheritDoc} */
    @Override public final void accept(Object json) {
        // A non-JSONObject argument fails here with ClassCastException.
        MessageRouter.dispatchTo(router, (JSONObject) json);
    }
}
