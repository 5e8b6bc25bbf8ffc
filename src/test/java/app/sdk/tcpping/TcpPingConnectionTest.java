package app.sdk.tcpping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import app.crypto.rsa.RsaKeyStore;
import longlink.LongLinkServer;
import tcpping.connection.ConnectCallback;
import tcpping.report.PingCallback;
import tcpping.report.PingReport;

/**
 * The TCP ping probe against the long-link server: connect, handshake (RSA/RC4) and login, then a
 * 64-byte ping whose answer gives the report its request cost; each phase's cost is reported.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TcpPingConnectionTest {

    private LongLinkServer link;
    private TcpPingConnection connection;

    @After
    public void tearDown() {
        if (connection != null) {
            connection.reset();
        }
        if (link != null) {
            link.stop();
        }
    }

    @Test
    public void connectsLogsInAndPings() throws Exception {
        link = new LongLinkServer().start(0);
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(RsaKeyStore.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(RsaKeyStore.PUBLIC_KEY_KEY, link.rotatedPublicKey())
                .putInt(RsaKeyStore.PUBLIC_ID_KEY, link.publicId)
                .commit();
        connection = new TcpPingConnection(app, "127.0.0.1", link.getPort(), 7777, 5);

        BlockingQueue<Object> connected = new ArrayBlockingQueue<>(1);
        connection.sendRequest(4242L, new ConnectCallback() {
            @Override
            public void onConnected(long connectCost) {
                connected.add(connectCost);
            }

            @Override
            public void onConnectFailed(int errCode, @NonNull Throwable t, long connectCost) {
                connected.add(t);
            }
        });
        Object result = connected.poll(15, TimeUnit.SECONDS);
        assertTrue(String.valueOf(result), result instanceof Long);
        assertTrue(link.isLoggedIn(4242L));

        BlockingQueue<PingReport> reports = new ArrayBlockingQueue<>(1);
        connection.startPing(64, 5, new PingCallback() {
            @Override
            public void onSuccess(@NonNull PingReport report) {
                reports.add(report);
            }

            @Override
            public void onFailure(int errorCode, @NonNull String errorMessage, @Nullable Throwable t, @NonNull PingReport report) {
                reports.add(report);
            }
        });
        PingReport report = reports.poll(10, TimeUnit.SECONDS);
        assertTrue(String.valueOf(report), report != null && report.success);
        assertEquals(1, link.pingsAnswered.get());
        assertEquals(64, report.data.packetSize);
        assertTrue(report.data.tcpRequestCost >= 0);
        assertTrue(String.valueOf(report.data), report.data.tcpLoginCost >= 0 && report.data.tcpHandshakeCost >= 0);
    }
}
