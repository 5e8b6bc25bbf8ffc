/*
 * Forwards each object it is given to PushConnManager.collectAckItem with one shared list. The
 * list gathers the task ids confirmed by a single LIST_RESPONSE packet.
 */
package app.conn.push;

import java.util.List;

import org.json.JSONObject;

import java.util.function.Consumer;

public final class TaskAckConsumer implements Consumer {

    public final PushConnManager manager;
    public final List list;

    public TaskAckConsumer(PushConnManager manager, List list) {
        this.manager = manager;
        this.list = list;
    }

    @Override
    public final void accept(Object o) {
        manager.collectAckItem(list, (JSONObject) o);
    }
}
