/*
 * Logs the vivo message id (0 when the extra is absent) and the "data" extra, closes at once when
 * data is empty, and otherwise defers finishing and passing the payload to NotificationHandler
 * with the vivo platform id.
 */
package tech.fenmeria.comm.push.platform.vivo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.sdk.comm.push.log.PushLog;
import push.notification.NotificationHandler;

/**
 * 处理vivo推送通知的点击，将数据交给通知处理
 */
public class VIVOPushDispatcher extends Activity {
    public static final String TAG = "VIVOPushDispatcher";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window.FEATURE_NO_TITLE
        getWindow().requestFeature(1);
        Intent intent = getIntent();

        long messageId = intent.getLongExtra("vivo_push_messageId", 0);
        final String data = intent.getStringExtra("data");
        PushLog.info(TAG, "onCreate messageId:" + messageId);
        PushLog.info(TAG, "onCreate data:" + data);
        if (TextUtils.isEmpty(data)) {
            finish();
            return;
        }

        // Posted to the main looper, so onCreate completes first; finish is called before the
        // handler runs, so the handler receives an activity that is already finishing.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                finish();
                NotificationHandler.handle(VIVOPushDispatcher.this, VivoPushPlugin.PLATFORM_ID, data);
            }
        });
    }
}
