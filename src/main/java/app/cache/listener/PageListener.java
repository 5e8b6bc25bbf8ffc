/*
 * Declares page-level callbacks on top of ConnEventListener, and PageListenerGroup invokes them
 * only on registered listeners that implement this interface. Connection, login and handshake
 * results each arrive as their own event object, while the page variants pair a long page number
 * with a PeerAddress. Every method is abstract, so an implementation must supply all of them.
 */
package app.cache.listener;

import androidx.annotation.NonNull;

import q.a.g.d.d.c0.handshake.event.HandshakeResultEvent;
import app.login.event.LoginResultEvent;
import q.a.g.d.d.a0.a.connect.events.ConnectCancel;
import q.a.g.d.d.a0.a.connect.events.ConnectFail;
import q.a.g.d.d.a0.a.connect.events.ConnectSuccess;
import app.conn.event.ConnEventListener;
import app.conn.address.PeerAddress;

/**
 * 页面级事件监听器。
 */
public interface PageListener extends ConnEventListener {

    // === 1. 连接事件 ===

    void onPageUpdated(@NonNull ConnectCancel event);

    void onItemsChanged(@NonNull ConnectFail event);

    /**
     * Invoked by PageListenerGroup.notifyPageSourced.
     */
    void onPageLoaded(@NonNull PeerAddress event);

    void onGroupChanged(@NonNull ConnectSuccess event);

    // === 2. 成员事件 ===

    void onRefAdded(@NonNull LoginResultEvent event);

    void onRefRemoved(@NonNull LoginResultEvent event);

    /**
     * Invoked by PageListenerGroup.notifyPageLoaded, with the same page number and address.
     */
    void onPageCleared(long pageNumber, @NonNull PeerAddress address);

    void onPageFetched(long pageNumber, @NonNull PeerAddress address);

    // === 3. 条目事件 ===

    void onEntryAdded(@NonNull HandshakeResultEvent event);

    void onEntryRemoved(@NonNull HandshakeResultEvent event);

    // === 4. 页面生命周期 ===

    void onPageReleased(long pageNumber, @NonNull PeerAddress address);
}
