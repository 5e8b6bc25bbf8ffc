/*
 * An Observer whose update arguments are push JSON objects, with onPush as the typed entry point.
 */
package app.conn.push;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public interface PushMessageListener extends Observer {
    void onPush(JSONObject message);

    @Override
    void update(Observable observable, Object arg);
}
