/*
 * Short-lived activity opened from an OPPO push notification: it closes at once when the intent
 * has no "data" extra, and otherwise finishes itself and passes the payload to NotificationHandler
 * under the OPPO platform id.
 */
package tech.fenmeria.comm.push.platform.oppo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import push.notification.NotificationHandler;

public class OppoPushDispatcher0 extends Activity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window.FEATURE_NO_TITLE
        getWindow().requestFeature(1);
        final String data = getIntent().getStringExtra("data");
        if (TextUtils.isEmpty(data)) {
            finish();
            return;
        }
        // Posted to the main looper, so onCreate returns before the activity finishes and the
        // payload is handled.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                finish();
                NotificationHandler.handle(OppoPushDispatcher0.this, OppoPushPlugin.PLATFORM_ID, data);
            }
        });
    }
}
