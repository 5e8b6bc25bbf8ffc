/*
 * Handles pass-through messages. It parses the JSON, drops messages without a "taskid" or with one
 * seen before, reports arrival, then posts delivery to the main thread. There the callbacks from
 * LubanCommClient, not those in PushFacade, each receive the payload.
 */
package push.passthrough;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import app.push2.LubanCommClient;
import push.facade.PushMessageCallback;
import app.push.report.PushReport;
import app.log.IkLog;

/**
 * <p>Info</p>
 * 透传消息处理
 */
public class PassThroughHandler {
    public static final String TAG = "PassThroughHandler";

    /**
     * Task ids seen during the life of the process; the synchronized wrapper lets messages from
     * several threads share it.
     */
    public static final Set<String> receivedTaskIds = Collections.synchronizedSet(new HashSet<>());
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static String toChannelString(int channelType) {
        return String.valueOf(channelType);
    }

    public static void handle(Context context, int channelType, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        IkLog.logDebug(TAG, String.format(Locale.US, "收到透传消息：channelType = %d, msg = %s", channelType, msg));

        JSONObject payload = null;
        try {
            payload = new JSONObject(msg);
        } catch (JSONException e) {
            e.printStackTrace();
             IkLog.logError(TAG, "收到透传消息解析失败~ " + Log.getStackTraceString(e));
            return;
        }

        // 从 Extra 中提取 taskid，作为去重检查的依据
        String taskId = payload.optString("taskid");
        // A message without a taskid is dropped entirely, with no arrival report and no callback.
        if (TextUtils.isEmpty(taskId)) {
             IkLog.logError(TAG, "收到透传消息, task is empty");
            return;
        }

        // add returns false when the id is already present, so checking and recording happen in
        // one call; a second message with taskid "t1" is dropped.
        if (!receivedTaskIds.add(taskId)) {
             IkLog.logError(TAG, "收到重复的透传消息~" + ":" + taskId);
            return;
        }

        receivedTaskIds.add(taskId);

        // Arrival is reported on the calling thread before the callbacks are queued.
        PushReport.reportArrive(context, toChannelString(channelType), payload);
        JSONObject finalPayload = payload;
        // Posting to the main looper makes callbacks run on the main thread, whatever thread
        // delivered the message.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The list is read when the task runs, not when the message arrives.
                List<PushMessageCallback> callbacks = LubanCommClient.getInstance().getPushChannels();
                for (PushMessageCallback callback : callbacks) {
                    callback.onPassThroughMessage(context, channelType, finalPayload);
                }
            }
        });
    }


}
