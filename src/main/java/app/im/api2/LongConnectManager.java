/*
 * Fans out messages pushed over the long connection to registered JsonCallback listeners. register
 * attaches one ConnectionListener to PushClient and unregister detaches it. The registered flag
 * keeps that listener from being added or removed twice. Each incoming payload is split into its
 * message entries, and every entry's push type and body are passed to each listener in the order
 * the listeners were added.
 */
package app.im.api2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.im.sdk.callback.JsonCallback;
import app.log.IkLog;
import app.sdk.push.client.PushClient;
import app.message.dispatch.MessageHandler;

public class LongConnectManager {
    public ConnectionListener connectionListener = new ConnectionListener();
    public boolean registered = false;
    public List<JsonCallback> listeners = new ArrayList<>();

    private void notifyListeners(@NonNull String pushType, @Nullable JSONObject jsonObject) {
        for (JsonCallback listener : listeners) {
            listener.onJsonResult(pushType, jsonObject);
        }
    }

    /**
     * Returns the instance held by SingletonHolder, which is created when that holder class is
     * first loaded.
     */
    public static LongConnectManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public void register() {
        if (!registered) {
            PushClient.getInstance().addMessageListener(connectionListener);
            registered = true;
        }
    }

    public void unregister() {
        if (registered) {
            PushClient.getInstance().removeListener(connectionListener);
            registered = false;
        }
    }

    public void addListener(JsonCallback listener) {
        // Adding the same listener again (judged by equals) is ignored, so each listener is called
        // once per message entry.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(JsonCallback listener) {
        listeners.remove(listener);
    }

    public LongConnectManager() {
    }

    public static class SingletonHolder {
        public static final LongConnectManager instance = new LongConnectManager();

        public static LongConnectManager getInstance() {
            return instance;
        }
    }

    public class ConnectionListener implements MessageHandler {
        @Override
        public void onMessage(JSONObject json) {
            if (json != null) {
                // 下行数据: ms 为消息数组, 每项的 tp 为推送类型, bd 为消息体
                JSONArray array = json.optJSONArray("ms");
                // A payload without an ms array is dropped silently, unlike a null payload, which
                // is logged.
                if (array == null) return;
                for (int index = 0; index < array.length(); index++) {
                    JSONObject jsonObj = array.optJSONObject(index);
                    // Entries that are not objects are skipped. A missing tp yields an empty
                    // string from optString, a missing bd yields null, and both are still
                    // delivered.
                    if (jsonObj == null) continue;
                    String pushType = jsonObj.optString("tp");
                    JSONObject jsonObject = jsonObj.optJSONObject("bd");
                    if (pushType != null) {
                        notifyListeners(pushType, jsonObject);
                    }
                }
            } else {
                IkLog.logInfo("NWIMSDK", "ImLongConnectManager 收到的下行, 数据为空");
            }
        }
    }
}
