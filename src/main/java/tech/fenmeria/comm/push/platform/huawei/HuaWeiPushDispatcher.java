/*
 * An Activity opened with a Huawei notification payload in the "data" extra. It closes at once
 * when the payload is empty; otherwise it hands the payload to NotificationHandler under the
 * Huawei platform id.
 */
package tech.fenmeria.comm.push.platform.huawei;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import push.notification.NotificationHandler;

public class HuaWeiPushDispatcher extends Activity {
    @Override // android.app.Activity
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(1);
        final String data = getIntent().getStringExtra("data");
        if (TextUtils.isEmpty(data)) {
            finish();
        } else {
            // The posted task runs after onCreate returns. It calls finish first and then handles
            // the payload, using this Activity as the context.
            new Handler().post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    finish();

                    NotificationHandler.handle(HuaWeiPushDispatcher.this, HuaWeiPushPlugin.PLATFORM_ID, data);
                }
            });
        }
    }
}
