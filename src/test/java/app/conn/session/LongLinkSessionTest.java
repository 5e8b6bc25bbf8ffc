package app.conn.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import app.codec.unsigned.UInt64;
import app.config6.ConfigurationManager;
import app.config6.SdkConfig;
import app.conn.address.PeerAddress;
import app.conn.address.PlainAddress;
import app.connection.ConnectionFactory;
import app.connection.IpManager;
import app.crypto.rsa.RsaKeyStore;
import app.message.dispatch.AsyncMessageDispatcher;
import longlink.LongLinkServer;

/**
 * The long link against the stand-in server: connect over TCP, RSA/RC4 handshake, login, then a
 * push from the server reaches the app's message dispatcher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35)
public class LongLinkSessionTest {

    private LongLinkServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void connectsLogsInAndReceivesPush() throws Exception {
        server = new LongLinkServer().start(0);
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(RsaKeyStore.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(RsaKeyStore.PUBLIC_KEY_KEY, server.rotatedPublicKey())
                .putInt(RsaKeyStore.PUBLIC_ID_KEY, server.publicId)
                .commit();

        // What ConnClient's constructor sets up.
        ConfigurationManager.getInstance().setContext(app);
        SdkConfig config = new SdkConfig();
        config.transport = new ConnectionFactory();
        config.rsaManager = new RsaKeyStore(app);
        config.rawConfig = () -> new JSONObject();
        AsyncMessageDispatcher dispatcher = new AsyncMessageDispatcher();
        BlockingQueue<JSONObject> received = new ArrayBlockingQueue<>(4);
        // Every inbound body reaches the dispatcher (the login reply too); keep the business pushes.
        dispatcher.addHandler(json -> {
            if (json.has("b")) {
                received.add(json);
            }
        });
        config.dataListeners = Collections.singletonList(dispatcher);
        ConfigurationManager.getInstance().setConfig(config);
        IpManager.updateAddresses("tcp", Collections.<PeerAddress>singletonList(
                new PlainAddress("127.0.0.1", server.getPort(), System.currentTimeMillis())));

        BlockingQueue<Object> result = new ArrayBlockingQueue<>(1);
        ConnManager manager = new ConnManager(config.getTransport(), config.getLifecycleListeners(),
                config.getDataListeners(), config.getChannels());
        manager.connect(UInt64.of(1001L), new SessionCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                result.add("ok");
            }

            @Override
            public void onFailure(int errorCode, Throwable error, JSONObject extra) {
                result.add(errorCode + " " + error);
            }
        }, new HashMap<>());

        assertEquals("ok", result.poll(20, TimeUnit.SECONDS));
        assertTrue(server.isLoggedIn(1001L));

        JSONObject item = new JSONObject().put("b", new JSONObject().put("ev", "im.n.new_msg"));
        assertNotNull(server.push(1001L, item, false));
        JSONObject got = received.poll(10, TimeUnit.SECONDS);
        assertNotNull(got);
        assertEquals("im.n.new_msg", got.getJSONObject("b").getString("ev"));
        manager.reset();
    }
}
