/*
 * Fans each exception out to registered listeners in insertion order, using a copy-on-write set so
 * listeners can be added or removed while dispatch runs.
 */
package q.a.e0.f.i.listener;

import androidx.annotation.NonNull;

import java.util.concurrent.CopyOnWriteArraySet;

public final class ExceptionListenerSet implements ExceptionListener {

    public final CopyOnWriteArraySet<ExceptionListener> listeners = new CopyOnWriteArraySet<>();

    public void add(@NonNull ExceptionListener listener) {
        listeners.add(listener);
    }

    public void remove(@NonNull ExceptionListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onException(Throwable cause) {
        for (ExceptionListener listener : listeners) {
            // Skips null entries, which the set accepts despite the NonNull hint on add.
            if (listener != null) {
                listener.onException(cause);
            }
        }
    }
}
