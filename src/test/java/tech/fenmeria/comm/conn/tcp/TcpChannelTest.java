/*
 * Checks that a connect timeout set on an already created TCP channel reaches the underlying
 * channel's configuration, while the write timeout given to the factory is kept. A loopback server
 * socket accepts the connection, and the result callback reports success as a Long timestamp.
 */
package tech.fenmeria.comm.conn.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.annotation.NonNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import app.channel.MessageChannel;
import app.conn.address.PeerAddress;
import tech.fenmeria.comm.conn.tcp_channel.TcpChannelFactory;

/**
 * A TCP channel connecting to a loopback server with the timeouts its caller set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TcpChannelTest {

    @Test
    public void connectTimeoutAppliesToTheConnectionAndLeavesTheWriteTimeout() throws Exception {
        // Port 0 lets the system pick a free port; a backlog of 1 is enough for the single
        // connection.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            TcpChannel<Object> channel = (TcpChannel<Object>) new TcpChannelFactory<Object>()
                    .setWriteTimeout(8000)
                    .createChannel(new PeerAddress("127.0.0.1", server.getLocalPort()));
            // Set after the factory built the channel and before newCall, so the connection the
            // call makes uses 3000 ms.
            channel.setConnectTimeout(3000);

            BlockingQueue<Object> result = new ArrayBlockingQueue<>(1);
            channel.newCall(new MessageChannel.ResultCallback() {
                @Override public void onSuccess(long callTimestamp) { result.add(callTimestamp); }
                @Override public void onFailure(long callTimestamp, @NonNull String errorMessage) { result.add(errorMessage); }
                @Override public void onException(long callTimestamp, @NonNull Exception exception) { result.add(exception); }
            });
            // The callback adds a Long on success, a String on failure and the Exception
            // otherwise; the 10-second poll outlasts the 3-second connect timeout.
            Object connected = result.poll(10, TimeUnit.SECONDS);
            try {
                assertTrue(String.valueOf(connected), connected instanceof Long);
                assertEquals(3000, channel.channel.config().getConnectTimeoutMillis());
                assertEquals(8000, channel.writeTimeout);
            } finally {
                channel.close();
            }
        }
    }
}
