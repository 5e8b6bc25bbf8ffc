/*
 * Holds one subscription, made of an event-name pattern, a message-type pattern and a handler. It
 * forwards a message to that handler once for each part that matches both patterns.
 */
package app.message.dispatch;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.misc.LogHelper;

public class MessageFilter {

    public String eventName;
    public String msgType;
    public MessageHandler handler;

    public MessageFilter(String eventName, String msgType, MessageHandler handler) {
        this.eventName = eventName;
        this.msgType = msgType;
        this.handler = handler;
    }

    /**
     * 是否匹配，匹配规则为事件名称和数据包类型都相同，"*" 匹配任意值。
     */
    private boolean matches(String eventName, String msgType) {
        // 匹配事件名称成功
        return (TextUtils.equals(this.eventName, "*") || TextUtils.equals(this.eventName, eventName)) &&
                // 匹配数据包类型成功
                (TextUtils.equals(this.msgType, "*") || TextUtils.equals(this.msgType, msgType));
    }

    /**
     * 匹配消息到回调
     * @param ms    服务器发送的消息包括消息内容和关联消息类型
     *              回调的 ms 只会包含你匹配成功的消息类型
     */
    public void dispatch(String eventName, JSONArray ms, JSONObject json) {
        // With no "ms" entries the message is matched against an empty type, so only filters whose
        // type is "*" or empty fire.
        if (ms == null || ms.length() < 1) {
            if (matches(eventName, "")) {
                handler.onMessage(json);
            }
            return;
        }

        String messageType;  // 消息类型
        JSONObject msObject;

        int len = ms.length();
        for (int i = 0; i < len; i++) {
            msObject = ms.optJSONObject(i);
            // Entries that are not JSON objects are skipped.
            if (msObject == null) {
                continue;
            }
            // A missing "tp" reads as an empty string.
            messageType = msObject.optString("tp");

            // 匹配成功
            if (matches(eventName, messageType)) {
                JSONArray array = new JSONArray();
                array.put(msObject);
                try {
                    // Overwrites "ms" on the shared object with just this entry, so each call sees
                    // one entry; a message whose array holds two entries of type "a" reaches an
                    // "a" filter twice.
                    json.put("ms", array);
                } catch (JSONException e) {
                    LogHelper.warn(TAG, "更新ms失败 -> " + Log.getStackTraceString(e));
                }
                handler.onMessage(json);
            }
        }
    }

    public static final String TAG = "MsgDispatcher";
}
