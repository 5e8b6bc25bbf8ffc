/*
 * Fans each received packet out to registered MessageListener instances in insertion order;
 * ConnectionHandler calls it after the state listeners.
 */
package q.a.e0.f.i.listener;

import androidx.annotation.NonNull;

import java.util.concurrent.CopyOnWriteArraySet;

import tcp.protocol.ProtocolPacket;

public final class MessageListenerSet implements MessageListener {

    public final CopyOnWriteArraySet<MessageListener> listeners = new CopyOnWriteArraySet<>();

    public void add(@NonNull MessageListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onMessage(ProtocolPacket message) {
        for (MessageListener listener : listeners) {
            // Null entries are skipped, and a listener that throws stops delivery to the listeners
            // after it.
            if (listener != null) {
                listener.onMessage(message);
            }
        }
    }

    public void remove(@NonNull MessageListener listener) {
        listeners.remove(listener);
    }
}
