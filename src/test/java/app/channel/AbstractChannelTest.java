/*
 * Runs as plain JUnit, without Robolectric, on a minimal channel whose transport methods do
 * nothing, so only the listener bookkeeping from AbstractChannel is exercised. Each test registers
 * one listener, triggers an event, removes the listener, triggers a second event, and expects only
 * the first to be recorded.
 */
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
import app.conn.event.ConnEventListener;
import app.conn.event.payload.DisconnectEvent;
import app.conn.event.payload.ErrorEvent;
import app.conn.event.payload.ResponseEvent;
import app.conn.listener.ConnectionStateListener;

/**
 * Message listeners of a channel: an added listener receives the messages, a removed one no longer
 * does. A send callback receives the channel's traffic events until removed.
 */
public class AbstractChannelTest {

    /**
     * sendInternal discards the message, so whatever reaches the message listeners comes from the
     * base class's sendMessage. isActive reports true.
     */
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
        // The same listener instance is kept so it can be passed to removeMessageListener below.
        ValueListener<String> listener = received::add;

        channel.addMessageListener(listener);
        channel.sendMessage("first");
        channel.removeMessageListener(listener);
        channel.sendMessage("second");

        // Exactly one element: the first message was delivered once and the one sent after removal
        // was not delivered.
        assertEquals(Arrays.asList("first"), received);
    }

    @Test
    public void sendCallbackReceivesTrafficEventsUntilRemoved() {
        PlainChannel channel = new PlainChannel();
        List<Object> received = new ArrayList<>();
        // Only onEvent records anything, since the error, disconnect and response hooks are empty,
        // so the assertion counts generic events only.
        ConnEventListener listener = new ConnEventListener() {
            @Override public void onEvent(@NonNull Object event) { received.add(event); }
            @Override public void onError(@NonNull ErrorEvent error) { }
            @Override public void onDisconnect(@NonNull DisconnectEvent event) { }
            @Override public void onResponse(@NonNull ResponseEvent response) { }
        };

        channel.addSendCallback(listener);
        // setTag triggers the event here, and the assertion shows that the recorded event equals
        // the tag value.
        channel.setTag("first");
        // Registration goes through addSendCallback but removal through removeTrafficListener; the
        // test expects both to act on the same listener.
        channel.removeTrafficListener(listener);
        channel.setTag("second");

        assertEquals(Arrays.asList("first"), received);
    }
}
