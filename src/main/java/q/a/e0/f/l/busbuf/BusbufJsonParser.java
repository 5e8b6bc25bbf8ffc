/*
 * Parses JSON text and passes each resulting JSON object to a JsonCallback, or reports an error
 * message through it. A top-level bus_buf entry decides the result: an object is passed on, each
 * object element of an array is passed on in order, and any other value is an error. Without
 * bus_buf, the whole top-level object is passed on. Callbacks run on the calling thread, and one
 * call yields either one or more onObject calls or a single onError.
 */
package q.a.e0.f.l.busbuf;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;
import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.log.IkLog;

/**
 * 说明：busbuf 解析器
 */
public class BusbufJsonParser {

    public static final String TAG = "TcpPing_BusbufJsonParser";

    public static final String BUS_BUF_KEY = "bus_buf";

    public static void parseArray(@NonNull JSONArray array, @NonNull JsonCallback callback) {

        // An empty array is an error, while an array with only some object elements succeeds with
        // those objects.
        if (array.length() == 0) {
            callback.onError("数据异常，bus_buf数组为空");
            return;
        }

        int objectCount = 0;
        for (int i = 0; i < array.length(); i++) {

            Object object = array.opt(i);

            if (object instanceof JSONObject) {
                objectCount++;
                callback.onObject((JSONObject) object);
            } else {
                // Non-object elements, JSON nulls included, are skipped with a log line and no
                // callback.
                IkLog.logError(TAG, "bus_buf数组第" + i + "个数据不是对象，不合法，已经过滤");
            }
        }

        // For example, [1, "x"] logs two skips and then reports an error, while [1, {}] delivers
        // one object and no error.
        if (objectCount == 0) {
            callback.onError("数据异常，bus_buf数组的数据不合规");
        }

    }

    @WorkerThread
    public static void parse(@NonNull String json, @NonNull JsonCallback callback) {

        if (TextUtils.isEmpty(json)) {
            callback.onError("数据体为空");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);

            // opt gives null for a missing key, so an absent bus_buf falls through to the
            // whole-object branch, while a JSON null value is neither object nor array and is
            // reported as an error.
            Object busBufValue = jsonObject.opt(BUS_BUF_KEY);
            if (busBufValue != null) { // bus_buf存在

                if (busBufValue instanceof JSONObject) { // bus_buf是对象的情况
                    callback.onObject((JSONObject) busBufValue);
                } else if (busBufValue instanceof JSONArray) { // bus_buf是数组的情况
                    parseArray((JSONArray) busBufValue, callback);
                } else { // bus_buf的值不合法
                    callback.onError("bus_buf节点的数据必须是对象或者数组，而目前为：" + busBufValue.toString());
                }

            } else {
                callback.onObject(jsonObject);
            }

        } catch (JSONException e) {
            // Reached when the text is not valid JSON or its top level is not an object; the
            // callback gets no detail, which goes only to the printed stack trace.
            callback.onError("数据解析异常, 具体请查阅控制台日志");
            IkLog.logError(TAG, "数据解析异常, 具体请查阅控制台日志");
            e.printStackTrace();
        }
    }

}
