package app.common.user;

import androidx.annotation.NonNull;

import app.im.api2.LongConnectManager;
import app.im.sdk.callback.JsonCallback;
import app.log.IkLog;
import app.push2.LubanCommClient;
import im.sdk.ImCenter;

/**
 * The logged-in user's long link: connect starts the link for the IM user's uid, subscribe
 * routes its downstream messages ("ms" items by type) to the listeners registered here.
 */
public class LongConnectionManager {

    public static final String TAG = "LongConnectionManager";

    /** Whether the user passed the real-name check; cert-only messages are dropped while false. */
    public static volatile boolean hasCert = false;

    public static final LongConnectionManager instance = new LongConnectionManager();

    public static LongConnectionManager getInstance() {
        return instance;
    }

    /** Starts routing downstream messages to the registered listeners. */
    public void subscribe() {
        LongConnectManager.getInstance().register();
    }

    public void unsubscribe() {
        LongConnectManager.getInstance().unregister();
    }

    /** Connects, handshakes and logs in the long link as the current IM user. */
    public void connect() {
        long uid = ImCenter.getInstance().getUid();
        LubanCommClient.getInstance().start(uid, (code, message, payload) ->
                IkLog.logInfo(TAG, "start uid=" + uid + " code=" + code + " msg=" + message));
    }

    /** The listener gets each downstream message's type ("tp") and body ("bd"). */
    public void registerListener(@NonNull JsonCallback listener) {
        LongConnectManager.getInstance().addListener(listener);
    }

    public void unregisterListener(@NonNull JsonCallback listener) {
        LongConnectManager.getInstance().removeListener(listener);
    }
}
