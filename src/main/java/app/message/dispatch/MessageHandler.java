/*
 * Callback that receives each pushed message as a JSON object.
 */
package app.message.dispatch;

import org.json.JSONObject;

public interface MessageHandler {
    /**
     * 处理推送过来的消息
     */
    void onMessage(JSONObject json);
}
