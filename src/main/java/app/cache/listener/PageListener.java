package app.cache.listener;

import f.b.l0;

import q.a.g.d.d.c0.handshake.event.HandshakeResultEvent;
import app.login.event.LoginResultEvent;
import q.a.g.d.d.a0.a.connect.events.ConnectCancel;
import q.a.g.d.d.a0.a.connect.events.ConnectFail;
import q.a.g.d.d.a0.a.connect.events.ConnectSuccess;
import app.conn.event.EventListener2;
import app.conn.address.PeerAddress;

/**
 * 页面级事件监听器。
 */
public interface PageListener extends EventListener2 {

    // === 1. 连接事件 ===

    void onPageUpdated(@l0 ConnectCancel event);

    void onItemsChanged(@l0 ConnectFail event);

    /**
     * This callback takes a PeerAddress rather than an event object, unlike the other callbacks in
     * this group.
     */
    void onPageLoaded(@l0 PeerAddress event);

    void onGroupChanged(@l0 ConnectSuccess event);

    // === 2. 成员事件 ===

    void onRefAdded(@l0 LoginResultEvent event);

    void onRefRemoved(@l0 LoginResultEvent event);

    /**
     * PageListenerGroup forwards the page number and address to these page callbacks as received,
     * with no validation.
     */
    void onPageCleared(long pageNumber, @l0 PeerAddress address);

    void onPageFetched(long pageNumber, @l0 PeerAddress address);

    // === 3. 条目事件 ===

    void onEntryAdded(@l0 HandshakeResultEvent event);

    void onEntryRemoved(@l0 HandshakeResultEvent event);

    // === 4. 页面生命周期 ===

    void onPageReleased(long pageNumber, @l0 PeerAddress address);
}
