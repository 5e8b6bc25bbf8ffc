/*
 * Provides static no-op methods that mirror PageCallback's callbacks; each takes the callback
 * first and then that callback's parameters. Every body is empty, so a call has no effect on the
 * callback or its arguments. An implementation can forward callbacks it ignores to these methods.
 */
package app.cache.ops;

import java.util.List;

import q.a.g.d.d.c0.handshake.event.HandshakeResultEvent;
import app.login.event.LoginResultEvent;
import q.a.g.d.d.a0.a.connect.events.ConnectAddresses;
import q.a.g.d.d.a0.a.connect.events.ConnectFailures;
import q.a.g.d.d.a0.a.connect.events.ConnectRecord;
import q.a.g.d.d.a0.a.connect.events.ConnectSuccess;
import conn.frame.Packet;

/**
 * PageCallback 各回调的空默认实现。
 */
public final class CallbackFirer {

    public static void fireSummary(PageCallback listener, ConnectFailures event) {
    }

    public static void fireInfo(PageCallback listener, ConnectAddresses event) {
    }

    public static void fireDetail(PageCallback listener, ConnectRecord event) {
    }

    /**
     * The lists here are raw, unlike PageCallback's typed lists, so any element type compiles, and
     * nothing inside reads the lists.
     */
    public static void fireItemsAdded(PageCallback listener, List addresses) {
    }

    public static void fireItemsRemoved(PageCallback listener, List updates) {
    }

    public static void fireStart(PageCallback listener) {
    }

    /**
     * The source list may be null, matching the Nullable list in onGroupChanged, and the empty
     * body accepts it.
     */
    public static void fireGroup(PageCallback listener, ConnectSuccess payload, List source) {
    }

    public static void fireStop(PageCallback listener) {
    }

    public static void fireEntryAdded(PageCallback listener, HandshakeResultEvent event) {
    }

    /**
     * The value is accepted over the whole long range because it is never read.
     */
    public static void fireSize(PageCallback listener, long value) {
    }

    public static void fireEntryRemoved(PageCallback listener, HandshakeResultEvent event) {
    }

    public static void fireRefAdded(PageCallback listener, LoginResultEvent ref) {
    }

    public static void firePageChanged(PageCallback listener, long index) {
    }

    public static void fireRefRemoved(PageCallback listener, LoginResultEvent ref) {
    }

    public static void fireReset(PageCallback listener) {
    }

    /**
     * The packet is neither read nor kept.
     */
    public static void fireRequest(PageCallback listener, Packet dispatch) {
    }

    public static void fireClose(PageCallback listener) {
    }

    public static void fireEvent(PageCallback listener, Object event) {
    }
}
