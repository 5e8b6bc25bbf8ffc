/*
 * Provides a static no-op counterpart for each PageListener callback; each one takes the listener
 * first and then that callback's parameters. Every body is empty, so a call never touches the
 * listener or the event. An implementation can forward a callback it has no interest in to the
 * matching method here.
 */
package app.cache.listener;

import q.a.g.d.d.c0.handshake.event.HandshakeResultEvent;
import app.login.event.LoginResultEvent;
import q.a.g.d.d.a0.a.connect.events.ConnectCancel;
import q.a.g.d.d.a0.a.connect.events.ConnectFail;
import q.a.g.d.d.a0.a.connect.events.ConnectSuccess;
import app.conn.address.PeerAddress;

/**
 * PageListener 各回调的空默认实现。
 */
public final class PageListenerDispatch {

    /**
     * Nothing in this method reads or stores the event, so a null event would pass without any
     * effect.
     */
    public static void onPageUpdated(PageListener listener, ConnectCancel event) {
    }

    public static void onItemsChanged(PageListener listener, ConnectFail event) {
    }

    public static void onPageLoaded(PageListener listener, PeerAddress event) {
    }

    public static void onGroupChanged(PageListener listener, ConnectSuccess event) {
    }

    public static void onRefAdded(PageListener listener, LoginResultEvent event) {
    }

    public static void onRefRemoved(PageListener listener, LoginResultEvent event) {
    }

    public static void onEntryAdded(PageListener listener, HandshakeResultEvent event) {
    }

    public static void onEntryRemoved(PageListener listener, HandshakeResultEvent event) {
    }

    /**
     * The page methods keep the interface's order of a long page number followed by a PeerAddress,
     * so a forwarding implementation can pass its arguments straight through.
     */
    public static void onPageFetched(PageListener listener, long pageNumber, PeerAddress address) {
    }

    public static void onPageReleased(PageListener listener, long pageNumber, PeerAddress address) {
    }

    public static void onPageCleared(PageListener listener, long pageNumber, PeerAddress address) {
    }
}
