package app.channel;

import static org.junit.Assert.assertEquals;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.conn.address.PeerAddress;
import app.conn.callback.ValueListener;
import app.conn.listener.ConnectionStateListener;

/**
 * Message listeners of a channel: an added listener receives the messages, a removed one no longer
 * does.
 */
public class AbstractChannelTest {

    static class PlainChannel extends AbstractChannel<String> {
        @Override public void setConnectTimeout(long connectTimeout) { }
        @Override public void setWriteTimeout(long writeTimeout) { }
        @Override public void close() { }
        @Override public void sendInternal(@NonNull String message, @Nullable ConnectionStateListener listener) { }
        @NonNull @Override public Cancellable newCall(@Nullable ResultCallback resultCallback) { return null; }
        @NonNull @Override public PeerAddress getAddress() { return PeerAddress.emptyAddress; }
        @NonNull @Override public String getId() { return "plain"; }
        @NonNull @Override public String getType() { return "plain"; }
        @Override public boolean isActive() { return true; }
    }

    @Test
    public void addedListenerReceivesMessagesUntilRemoved() {
        PlainChannel channel = new PlainChannel();
        List<String> received = new ArrayList<>();
        ValueListener<String> listener = received::add;

        channel.addMessageListener(listener);
        channel.sendMessage("first");
        channel.removeMessageListener(listener);
        channel.sendMessage("second");

        assertEquals(Arrays.asList("first"), received);
    }
}
