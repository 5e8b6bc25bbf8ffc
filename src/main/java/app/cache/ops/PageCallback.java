package app.cache.ops;

import f.b.l0;
import f.b.n0;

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
     * This takes Object, so implementations must check the event type themselves.
     */
    void onEvent(@l0 Object event);

    // === 2. 连接事件 ===

    void onSummaryChanged(@l0 ConnectFailures event);

    void onInfoChanged(@l0 ConnectAddresses event);

    void onDetailsChanged(@l0 ConnectRecord event);

    // === 3. 成员事件 ===

    void onItemsSet(@l0 List<ConnectFail> addresses);

    /**
     * The element type is ConnectCancel, while onItemsSet and onGroupChanged carry ConnectFail
     * lists.
     */
    void onUpdatesChanged(@l0 List<ConnectCancel> updates);

    /**
     * source is the only nullable list parameter here, so implementations must handle a null list.
     */
    void onGroupChanged(@l0 ConnectSuccess event, @n0 List<ConnectFail> source);

    // === 4. 条目事件 ===

    void onEntryAdded(@l0 HandshakeResultEvent event);

    void onEntryRemoved(@l0 HandshakeResultEvent event);

    // === 5. 通用事件 ===

    void onRefAdded(@l0 LoginResultEvent ref);

    void onRefRemoved(@l0 LoginResultEvent ref);

    // === 6. 请求数据 ===

    void onRequest(@l0 Packet dispatch);

    void onSizeChanged(long totalPages);

    void onStop();

    void onClose();
}
