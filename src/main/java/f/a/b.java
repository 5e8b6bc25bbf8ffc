package f.a;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Callback for the system back button, with an enabled flag and a list of cancellables.
 */
public abstract class b {
    /**
     * Copy-on-write, so d() walks a snapshot and a cancellable may remove itself through e() while
     * being cancelled. Duplicates are kept, and e() removes one at a time.
     */
    public CopyOnWriteArrayList<a> b = new CopyOnWriteArrayList<>();
    public boolean a;

    public b(boolean enabled) {
        a = enabled;
    }

    /**
     * Adds a cancellable that {@link #d()} will cancel.
     */
    public void a(@NonNull a cancellable) {
        b.add(cancellable);
    }

    /**
     * Whether this callback is enabled.
     */
    @MainThread
    public final boolean c() {
        return a;
    }

    /**
     * Cancels every added cancellable.
     */
    @MainThread
    public final void d() {
        // Cancelling does not clear the list; entries stay until passed to e().
        for (a cancellable : b) {
            cancellable.cancel();
        }
    }

    /**
     * Removes a previously added cancellable.
     */
    public void e(@NonNull a cancellable) {
        b.remove(cancellable);
    }

    /**
     * Set the enabled state of this callback.
     */
    @MainThread
    public final void f(boolean enabled) {
        a = enabled;
    }

    @MainThread
    public abstract void b();
}
