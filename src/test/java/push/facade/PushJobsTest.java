package push.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static app.user.profile.TestLogins.loginWithLink;
import static app.user.profile.TestLogins.waitInRealTime;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.hms.push.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import app.atom.model.AtomManager;
import app.push2.LubanCommClient;
import longlink.LongLinkServer;
import stubs.backend.CommonHandlers;
import tech.fenmeria.comm.push.platform.huawei.HuaWeiMessageService;
import tech.fenmeria.comm.push.platform.huawei.HuaWeiPushDispatcher;
import tech.fenmeria.comm.push.platform.huawei.HuaWeiPushPlugin;
import app.user.profile.WithLink;

/**
 * Push after login: the vendor token (HMS gives the app's HuaWeiMessageService a new token) is
 * registered for the user at the push-register URL (RegisterHelper); a long-link push with an
 * alert shows a system notification while the app is in the background; pass-through messages
 * (long link or vendor) reach the app's push callbacks once per task id; a tapped vendor
 * notification hands its link to the callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest extends WithLink {

    @Test
    public void registerNotifyAndPassThrough() throws Exception {
        link = new LongLinkServer().start(0);
        long uid = loginWithLink(link, "13800138371");
        Application app = RuntimeEnvironment.getApplication();

        // registration waits for the device id of the anti-fraud SDK (not in this build): it reports one
        AtomManager.getInstance().atomModel.smid = "sm-device-1";
        AtomManager.getInstance().initSmidAndOaid();
        // the login's registration then reaches each vendor plugin; HMS gives the app a token
        waitInRealTime(() -> HuaWeiPushPlugin.registeredUid == uid);
        assertEquals(uid, HuaWeiPushPlugin.registeredUid);
        HuaWeiMessageService service = Robolectric.buildService(HuaWeiMessageService.class).create().get();
        service.onNewToken("hw-token-1");
        String key = String.valueOf(uid);
        waitInRealTime(() -> CommonHandlers.PUSH_TOKENS.getOrDefault(key, "").contains("hw-token-1"));
        JsonObject registered = JsonParser.parseString(CommonHandlers.PUSH_TOKENS.get(key)).getAsJsonObject();
        assertEquals(2, registered.get("platform").getAsInt());
        JsonObject meta = registered.getAsJsonArray("meta").get(0).getAsJsonObject();
        assertEquals(HuaWeiPushPlugin.PLATFORM_ID, meta.get("push_type").getAsInt());
        assertEquals("hw-token-1", meta.get("token").getAsString());

        // notification: the app is in the background, a long-link push carries an alert
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.emptyList());
        JSONObject alert = new JSONObject().put("title", "Lan").put("body", "hello there");
        link.push(uid, new JSONObject().put("taskid", "n-1")
                .put("body", new JSONObject().put("aps", new JSONObject().put("alert", alert))), false);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitInRealTime(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Lan", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("hello there", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));

        // pass-through: a push without an alert body, over the long link and from the vendor
        BlockingQueue<JSONObject> passed = new ArrayBlockingQueue<>(8);
        BlockingQueue<String> clicked = new ArrayBlockingQueue<>(2);
        LubanCommClient.getInstance().setPushChannelListener(new PushMessageCallback() {
            @Override
            public void onPassThroughMessage(@NonNull Context context, int channelType, @NonNull JSONObject content) {
                passed.add(content);
            }

            @Override
            public boolean shouldHandleNotification(@NonNull Context context, int channelType, @NonNull JSONObject content) {
                return channelType == HuaWeiPushPlugin.PLATFORM_ID;
            }

            @Override
            public void onNotificationClicked(@NonNull Context context, int channelType, @NonNull String link) {
                clicked.add(link);
            }
        });
        JSONObject data = new JSONObject().put("taskid", "p-1").put("type", "hello");
        link.push(uid, data, false);
        waitInRealTime(() -> !passed.isEmpty());
        assertEquals("hello", passed.poll().getString("type"));
        // the same task again (over another channel) is dropped
        service.onMessageReceived(new RemoteMessage(data.toString()));
        service.onMessageReceived(new RemoteMessage(new JSONObject().put("taskid", "p-2").put("type", "vendor").toString()));
        waitInRealTime(() -> !passed.isEmpty());
        assertEquals("vendor", passed.poll().getString("type"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(passed.poll());

        // a tapped vendor notification: its dispatcher hands the link to the callbacks
        Intent tap = new Intent(app, HuaWeiPushDispatcher.class)
                .putExtra("data", new JSONObject().put("taskid", "c-1").put("link", "xiangyue://tab/main").toString());
        Robolectric.buildActivity(HuaWeiPushDispatcher.class, tap).setup();
        waitInRealTime(() -> !clicked.isEmpty());
        assertEquals("xiangyue://tab/main", clicked.poll());
    }
}
