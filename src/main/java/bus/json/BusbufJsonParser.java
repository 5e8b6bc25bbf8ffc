/*
 * Unpacks a JSON payload and hands each object it contains to a JsonCallback. parseString parses
 * the text and passes the result to parseObject, which looks for a bus_buf node. An object there
 * is delivered once, an array goes through parseArray, and any other value is an error. A payload
 * without that node is delivered whole. Failures arrive through onError instead of being thrown,
 * so a callback gets either one or more onObject calls or a single onError, never both.
 */
package bus.json;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.log.IkLog;

public class BusbufJsonParser {
    public static final String BUS_BUF_KEY = "bus_buf";
    public static final String LOG_TAG     = "LubanComm_BusbufJsonParser";

    /**
     * Elements that are not JSONObject are logged with their index and skipped. For example, [{a},
     * 5, {b}] gives two onObject calls and no error, while [1, 2] logs both elements and then
     * calls onError once.
     */
    public static void parseArray(@NonNull JSONArray array, @NonNull JsonCallback callback) {
        int validObjectCount = 0;
        final int arrayLength = array.length();

        // An empty array is reported without entering the loop.
        if (arrayLength == 0) {
            callback.onError("数据异常，bus_buf数组为空");
            return;
        }

        for (int i = 0; i < arrayLength; i++) {
            final Object objectJson = array.opt(i);
            if (!(objectJson instanceof JSONObject)) {
                IkLog.logError(LOG_TAG, "bus_buf数组第" + i + "个数据不是对象，不合法，已经过滤");
            } else {
                validObjectCount++;
                callback.onObject(((JSONObject) objectJson));
            }
        }
        // The error fires only when every element was skipped, and only after all the per-element
        // logging.
        if (validObjectCount == 0) {
            callback.onError("数据异常，bus_buf数组的数据不合规");
        }
    }

    @WorkerThread
    public static void parseString(@NonNull String realContent, @NonNull JsonCallback callback) {
        // Empty text is reported before any parsing is attempted.
        if (TextUtils.isEmpty(realContent)) {
            callback.onError("数据体为空");
            return;
        }
        try {
            final JSONObject json = new JSONObject(realContent);
            parseObject(json, callback);
        } catch (JSONException e) {
            callback.onError("数据解析异常, 具体请查阅控制台日志");
            IkLog.logError(LOG_TAG, "数据解析异常, 具体请查阅控制台日志 e = " + e);
            e.printStackTrace();
        }
    }

    @WorkerThread
    public static void parseObject(@Nullable JSONObject content, @NonNull JsonCallback callback) {
        // A null object is reported through onError.
        if (content == null) {
            callback.onError("数据体为空");
            return;
        }

        // opt gives null only when the key is absent; an explicit JSON null is JSONObject.NULL, so
        // it lands in the error branch.
        final Object busBufJson = content.opt(BUS_BUF_KEY);
        if (busBufJson != null) {
            if (busBufJson instanceof JSONObject) {
                callback.onObject(((JSONObject) busBufJson));
            } else if (busBufJson instanceof JSONArray) {
                parseArray((JSONArray) busBufJson, callback);
            } else {
                callback.onError("bus_buf节点的数据必须是对象或者数组，而目前为：" + busBufJson.toString());
            }
        } else {
            // With no bus_buf node, the whole payload counts as the single object.
            callback.onObject(content);
        }
    }
}
