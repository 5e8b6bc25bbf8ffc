/*
 * Declares the page callbacks that this package's action consumers cast their argument to before
 * handing it to a ConnStateManager notify method. CallbackFirer holds static no-op counterparts.
 * Every method is abstract, so an implementation must supply each one, even those it ignores.
 */
package app.cache.ops;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import q.a.g.d.d.c0.handshake.event.HandshakeResultEvent;
import app.login.event.LoginResultEvent;
import q.a.g.d.d.a0.a.connect.events.ConnectAddresses;
import q.a.g.d.d.a0.a.connect.events.ConnectCancel;
import q.a.g.d.d.a0.a.connect.events.ConnectFail;
import q.a.g.d.d.a0.a.connect.events.ConnectFailures;
import q.a.g.d.d.a0.a.connect.events.ConnectRecord;
import q.a.g.d.d.a0.a.connect.events.ConnectSuccess;
import conn.frame.Packet;

/**
 * 页面回调。
 */
public interface PageCallback {

    // === 1. 核心回调 ===

    void onStart();

    void onReset();

    void onPageChanged(long pageNumber);

    /**
     * The parameter is an untyped Object, so an implementation must check the type itself before
     * casting.
     */
    void onEvent(@NonNull Object event);

    // === 2. 连接事件 ===

    void onSummaryChanged(@NonNull ConnectFailures event);

    void onInfoChanged(@NonNull ConnectAddresses event);

    void onDetailsChanged(@NonNull ConnectRecord event);

    // === 3. 成员事件 ===

    void onItemsSet(@NonNull List<ConnectFail> addresses);

    void onUpdatesChanged(@NonNull List<ConnectCancel> updates);

    /**
     * Source is the only parameter marked Nullable, so an implementation must handle a call that
     * carries no list.
     */
    void onGroupChanged(@NonNull ConnectSuccess event, @Nullable List<ConnectFail> source);

    // === 4. 条目事件 ===

    void onEntryAdded(@NonNull HandshakeResultEvent event);

    void onEntryRemoved(@NonNull HandshakeResultEvent event);

    // === 5. 通用事件 ===

    void onRefAdded(@NonNull LoginResultEvent ref);

    void onRefRemoved(@NonNull LoginResultEvent ref);

    // === 6. 请求数据 ===

    void onRequest(@NonNull Packet dispatch);

    /**
     * The total page count is a long, and nothing in this interface limits its range.
     */
    void onSizeChanged(long totalPages);

    void onStop();

    void onClose();
}
