package app.push2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import app.conn.send.OutboundMessage;
import app.core.connect.ConnConfigRefreshExecutor;
import app.crypto.rsa.RsaKeyStore;
import app.dns.config.TimeConfig;
import app.util.misc.AppContextHolder;
import conn.constant.Cmd;
import longlink.LongLinkServer;

/**
 * The long link through LubanCommClient against the stand-in server: the connection config's
 * single_ips points at the server, start(uid) connects, handshakes (RSA/RC4) and logs in (the client
 * then reports itself connected), a business message reaches the server and is answered, and a
 * push from the server reaches the app's message listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35)
public class LubanCommClientTest {

    private LongLinkServer server;

    @After
    public void tearDown() {
        LubanCommClient.getInstance().stop(null);
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void startLogsInAndReceivesPush() throws Exception {
        server = new LongLinkServer().start(0);
        Application app = RuntimeEnvironment.getApplication();
        LubanCommClient client = LubanCommClient.getInstance();
        client.init(app, new NotificationConfig() {
            @Override
            public boolean isEnabled() {
                return false;
            }

            @Override
            public void configureChannel(NotificationManager manager) {
            }
        });
        // The client keeps the Application it was first started with (an earlier test's, in one JVM).
        AppContextHolder.appContext.getSharedPreferences(RsaKeyStore.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(RsaKeyStore.PUBLIC_KEY_KEY, server.rotatedPublicKey())
                .putInt(RsaKeyStore.PUBLIC_ID_KEY, server.publicId)
                .commit();
        // The connection config as the config server sends it.
        TimeConfig config = new Gson().fromJson(server.configJson(7).toString(), TimeConfig.class);
        ConnConfigRefreshExecutor.getInstance().networkListener.onSuccess(config);

        BlockingQueue<JSONObject> received = new ArrayBlockingQueue<>(4);
        // Every inbound body reaches the listener (the login reply too); keep the business pushes.
        client.addMessageListener(json -> {
            if (json.has("b")) {
                received.add(json);
            }
        });
        BlockingQueue<Integer> codes = new ArrayBlockingQueue<>(1);
        client.start(1001L, (code, message, payload) -> codes.add(code));

        assertEquals(Integer.valueOf(0), codes.poll(30, TimeUnit.SECONDS));
        assertTrue(server.isLoggedIn(1001L));
        assertTrue(client.isConnected());

        // A business message on the logged-in link reaches the server and its answer comes back.
        BlockingQueue<JSONObject> upstream = new ArrayBlockingQueue<>(4);
        server.setUpstreamHandler((uid, request) -> {
            upstream.add(request);
            return new JSONObject();
        });
        BlockingQueue<Integer> sent = new ArrayBlockingQueue<>(1);
        client.sendMessage(OutboundMessage.newBuilder(Cmd.COMMON, new JSONObject().put("hb", 1001))
                .setPriority((code, message, payload) -> sent.add(code)).build());
        assertEquals(Integer.valueOf(0), sent.poll(30, TimeUnit.SECONDS));
        assertEquals(1001, upstream.poll(1, TimeUnit.SECONDS).getInt("hb"));

        JSONObject item = new JSONObject().put("b", new JSONObject().put("ev", "im.n.new_msg"));
        assertNotNull(server.push(1001L, item, false));
        JSONObject got = received.poll(30, TimeUnit.SECONDS);
        assertNotNull(got);
        assertEquals("im.n.new_msg", got.getJSONObject("b").getString("ev"));
    }

    @Test
    public void ackStatusListenerGetsPushesUntilRemoved() throws Exception {
        ConnectionManager manager = new ConnectionManager();
        java.util.List<String> pushes = new java.util.ArrayList<>();
        app.conn.push.PushMessageListener listener = new app.conn.push.PushMessageListener() {
            @Override
            public void onPush(JSONObject message) {
                pushes.add(message.optString("taskid"));
            }

            @Override
            public void update(java.util.Observable observable, Object arg) {
                app.conn.push.PushObserverBridge.dispatchUpdate(this, observable, arg);
            }
        };

        manager.setAckStatusListener(listener);
        manager.getAckTracker().notifyPush(new JSONObject().put("taskid", "a"));
        manager.removeAckStatusListener(listener);
        manager.getAckTracker().notifyPush(new JSONObject().put("taskid", "b"));

        assertEquals(java.util.Collections.singletonList("a"), pushes);
    }
}
