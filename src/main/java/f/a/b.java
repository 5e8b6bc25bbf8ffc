package f.a;

import f.b.i0;
import f.b.l0;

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
    public void a(@l0 a cancellable) {
        b.add(cancellable);
    }

    /**
     * Whether this callback is enabled.
     */
    @i0
    public final boolean c() {
        return a;
    }

    /**
     * Cancels every added cancellable.
     */
    @i0
    public final void d() {
        // Cancelling does not clear the list; entries stay until passed to e().
        for (a cancellable : b) {
            cancellable.cancel();
        }
    }

    /**
     * Removes a previously added cancellable.
     */
    public void e(@l0 a cancellable) {
        b.remove(cancellable);
    }

    /**
     * Set the enabled state of this callback.
     */
    @i0
    public final void f(boolean enabled) {
        a = enabled;
    }

    @i0
    public abstract void b();
}
