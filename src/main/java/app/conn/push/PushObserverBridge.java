/*
 * Turns an Observer update into an onPush call by casting the argument to JSONObject; the
 * Observable argument is ignored.
 */
package app.conn.push;

import java.util.Observable;

import org.json.JSONObject;

public final class PushObserverBridge {

    public static void dispatchUpdate(PushMessageListener pushMessageListener, Observable observable, Object obj) {
        pushMessageListener.onPush((JSONObject) obj);
    }

}
