package app.conn.push;

import org.json.JSONObject;

import s.a.c.u;
import s.a.c.v;

/**
 * Handles pushes that arrive as requests, which need no ack bookkeeping.
 */
public final class PushMessageConsumer implements v {

    public final PushConnManager manager;

    public PushMessageConsumer(PushConnManager manager) {
        this.manager = manager;
    }

    @Override
    public v a(v other) {
        return u.a(this, other);
    }

    @Override
    public final void accept(Object o) {
        // Each item goes straight to observers.
        manager.notifyPush((JSONObject) o);
    }
}
