package app.sdk.tcpping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.user.profile.TestLogins.loginWithLink;
import static app.user.profile.TestLogins.waitFor;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import longlink.LongLinkServer;
import tcpping.connection.ConnectCallback;
import tcpping.report.PingCallback;
import tcpping.report.PingReport;
import app.user.profile.WithLink;

/**
 * The TCP ping probe against the long-link server, from the started app: connect, handshake (RSA/RC4) and login (a second link of the user), then a
 * 64-byte ping whose answer gives the report its request cost; each phase's cost is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class TcpPingConnectionTest extends WithLink {

    private TcpPingConnection connection;

    @After
    public void tearDown() {
        if (connection != null) {
            connection.reset();
        }
    }

    @Test
    public void connectsLogsInAndPings() throws Exception {
        link = new LongLinkServer().start(0);
        // the probe runs in the started app (its long-link SDK configured), as the network radar runs it
        long uid = loginWithLink(link, "13800138397");
        Application app = RuntimeEnvironment.getApplication();
        connection = new TcpPingConnection(app, "127.0.0.1", link.getPort(), 7777, 5);

        BlockingQueue<Object> connected = new ArrayBlockingQueue<>(1);
        connection.sendRequest(uid, new ConnectCallback() {
            @Override
            public void onConnected(long connectCost) {
                connected.add(connectCost);
            }

            @Override
            public void onConnectFailed(int errCode, @NonNull Throwable t, long connectCost) {
                connected.add(t);
            }
        });
        Object result = connected.poll(30, TimeUnit.SECONDS);
        assertTrue(String.valueOf(result), result instanceof Long);
        assertEquals(2, link.loggedInUids().size());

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
        PingReport report = reports.poll(30, TimeUnit.SECONDS);
        assertTrue(String.valueOf(report), report != null && report.success);
        // the stand-in counts the ping once its answer is sent
        waitFor(() -> link.pingsAnswered.get() == 1);
        assertEquals(1, link.pingsAnswered.get());
        assertEquals(64, report.data.packetSize);
        assertTrue(report.data.tcpRequestCost >= 0);
        assertTrue(String.valueOf(report.data), report.data.tcpLoginCost >= 0 && report.data.tcpHandshakeCost >= 0);
    }
}
