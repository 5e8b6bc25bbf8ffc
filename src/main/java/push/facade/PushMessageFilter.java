package push.facade;

import android.content.Context;

import org.json.JSONObject;

public final class PushMessageFilter {

    /**
     * 判定是否要接收该 Push Msg，当前总是接收
     *
     * @param context  上下文
     * @param payload JSON 消息
     * @return 是否接收
     */
    public static boolean accept(PushMessageCallback callback, Context context, int msgId, JSONObject payload) {
        // Ignores every argument; every callback and message passes.
        return true;
    }


}
