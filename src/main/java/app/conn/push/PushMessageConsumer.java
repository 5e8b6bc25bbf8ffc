/*
 * Delivers each object it is given to observers unchanged, through PushConnManager.notifyPush,
 * after casting it to JSONObject.
 */
package app.conn.push;

import org.json.JSONObject;

import java.util.function.Consumer;

public final class PushMessageConsumer implements Consumer {

    public final PushConnManager manager;

    public PushMessageConsumer(PushConnManager manager) {
        this.manager = manager;
    }

    @Override
    public final void accept(Object o) {
        manager.notifyPush((JSONObject) o);
    }
}
