/*
 * Initialises the long-link client with notifications disabled. It then sends one COMMON message
 * with a one-second timeout through a MessageSender built on the client's connection manager.
 * Result codes are pushed into a bounded queue by the callback given to setPriority, so the test
 * can wait for the first code and then check that no second one follows.
 */
package app.conn.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.app.NotificationManager;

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

import app.push2.LubanCommClient;
import app.push2.NotificationConfig;
import conn.constant.Cmd;

/**
 * A message that fails at the transport (the long link has no channel yet) reports that failure once,
 * and its timeout reports nothing after it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35)
public class MessageSenderTest {

    @After
    public void tearDown() {
        // Stops the shared singleton client after each test.
        LubanCommClient.getInstance().stop(null);
    }

    @Test
    public void transportFailureIsTheOnlyResult() throws Exception {
        LubanCommClient client = LubanCommClient.getInstance();
        client.init(RuntimeEnvironment.getApplication(), new NotificationConfig() {
            @Override
            public boolean isEnabled() {
                return false;
            }

            @Override
            public void configureChannel(NotificationManager manager) {
            }
        });
        // Capacity 2 holds the expected code plus one unexpected extra; add would throw on a
        // third.
        BlockingQueue<Integer> codes = new ArrayBlockingQueue<>(2);

        new MessageSender(client.connectionManager.getConnection().getConnectionManager())
                .send(OutboundMessage.newBuilder(Cmd.COMMON, new JSONObject().put("q", 1))
                        .setTimeoutSeconds(1)
                        .setPriority((code, message, payload) -> codes.add(code)).build());

        // The first result must be 2002, and it must arrive within five seconds.
        assertEquals(Integer.valueOf(2002), codes.poll(5, TimeUnit.SECONDS));
        // Three seconds is longer than the one-second timeout, so a report from the timeout would
        // have time to arrive here.
        assertNull(codes.poll(3, TimeUnit.SECONDS));
    }
}
