/*
 * Forwards each object it is given to PushConnManager.collectPushItem along with one shared list.
 * That list gathers the task ids that need an ack during a single onRequest call.
 */
package app.conn.push;

import java.util.List;

import org.json.JSONObject;

import java.util.function.Consumer;

public final class NeedAckConsumer implements Consumer {

    public final PushConnManager manager;
    public final List list;

    public NeedAckConsumer(PushConnManager manager, List list) {
        this.manager = manager;
        this.list = list;
    }

    @Override
    public final void accept(Object o) {
        manager.collectPushItem(list, (JSONObject) o);
    }
}
