/*
 * An Activity that receives a notification payload in the "data" extra. It finishes at once if the
 * payload is empty; otherwise it forwards the payload to NotificationHandler and then closes.
 */
package tech.fenmeria.comm.push.platform.ah;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import push.notification.NotificationHandler;

public class PushDispatcher extends Activity {

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(1);
        final String data = getIntent().getStringExtra("data");
        if (TextUtils.isEmpty(data)) {
            finish();
        } else {
            // Posting defers the handling to a later turn of this thread's looper, after onCreate
            // returns. Here the payload is handled before finish is called.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    NotificationHandler.handle(PushDispatcher.this, 6, data);
                    finish();
                }
            });
        }
    }
}
