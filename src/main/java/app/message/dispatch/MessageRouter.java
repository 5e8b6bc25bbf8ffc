/*
 * Routes packets to handlers by event name and message type. onRequest passes a packet to
 * routeMessage, which parses it and hands it via CommonUtils.dispatchJson to a RouterListener that
 * calls back into dispatch. dispatch reads the event name from "b"."ev" and the "ms" array, then
 * offers the message to every MessageFilter in subscription order. subscribe and unsubscribe edit
 * that copy-on-write list, and the remaining PageCallback methods each forward to a CallbackFirer
 * method with this router.
 */
package app.message.dispatch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.cache.ops.CallbackFirer;
import app.cache.ops.PageCallback;
import q.a.g.d.d.a0.a.connect.events.ConnectAddresses;
import q.a.g.d.d.a0.a.connect.events.ConnectCancel;
import q.a.g.d.d.a0.a.connect.events.ConnectFail;
import q.a.g.d.d.a0.a.connect.events.ConnectFailures;
import q.a.g.d.d.a0.a.connect.events.ConnectRecord;
import q.a.g.d.d.a0.a.connect.events.ConnectSuccess;
import q.a.g.d.d.c0.handshake.event.HandshakeResultEvent;
import app.login.event.LoginResultEvent;
import app.util.misc.CommonUtils;
import conn.frame.Packet;

/**
 *<p>
 * 消息类型分发器：按照事件名称和消息类型分发，使调用方可针对不同的数据包类型使用不同的处理方式
 * </p>
 */
public class MessageRouter implements PageCallback {

    /**
     * 消息订阅列表
     */
    public final List<MessageFilter> subscriptions = new CopyOnWriteArrayList<>();


    @Override
    public void onRequest(@NonNull Packet packet) {
        routeMessage(packet);
    }

    /**
     * 解析 Packet 数据包
     */
    public final void routeMessage(@NonNull Packet packet) {
        // Parsing runs on the caller's thread; unlike AsyncMessageDispatcher, nothing is moved to
        // an executor.
        CommonUtils.dispatchJson(packet.getBodyJson(), new RouterListener(this));
    }


    /**
     * 根据数据包的内容进行规则匹配，如果成功，则回调对应监听器
     */
    private void dispatch(JSONObject json) {
        String eventName = getEventName(json);

        // The array is read once before the loop, so later filters still iterate every original
        // entry even after a filter overwrites "ms" on the object.
        JSONArray pushType = json.optJSONArray("ms");
        for (MessageFilter filter : subscriptions) {
            filter.dispatch(eventName, pushType, json);
        }
    }

    public static String getEventName(JSONObject json) {
        JSONObject b = json.optJSONObject("b");
        // Without a "b" object the event name is empty, and a missing "ev" also reads as empty, so
        // only filters for "*" or "" match.
        if (b == null) {
            return "";
        } else {
            return b.optString("ev");
        }
    }

    /**
     * 订阅指定类型的消息，如果想取消订阅，需要调用 unsubscribe 方法
     * @param eventName 事件名称，符合条件的规则是事件名称相等。
     *                  如果想忽略事件名称，可以使用 "*" 符号
     *
     * @param msgType 数据包类型，符合条件的规则是数据包类型相等。
     *                  如果想忽略数据包类型，可以使用 "*" 符号
     */
    public void subscribe(@NonNull String eventName,
                          @NonNull String msgType,
                          @NonNull MessageHandler handler) {
        // Duplicates are allowed; the same handler subscribed twice for matching patterns is
        // called twice per match.
        subscriptions.add(new MessageFilter(eventName, msgType, handler));
    }


    /**
     * 取消该监听器的所有订阅
     */
    public void unsubscribe(@NonNull MessageHandler handler) {
        // Removes every filter owning this handler, compared by identity; the loop walks a
        // snapshot, so removing during iteration is allowed.
        for (MessageFilter filter : subscriptions) {
            if (filter.handler == handler) {
                subscriptions.remove(filter);
            }
        }
    }

    public static void dispatchTo(MessageRouter router, JSONObject json) {
        // Static entry used by RouterListener to reach the private dispatch.
        router.dispatch(json);
    }

    /**
     * This and the following overrides only pass the router and their argument to a static
     * CallbackFirer method.
     */
    @Override
    public void onEvent(@NonNull Object p0) {
        CallbackFirer.fireEvent(this, p0);
    }

    @Override
    public void onEntryAdded(@NonNull HandshakeResultEvent p0) {
        CallbackFirer.fireEntryRemoved(this, p0);
    }

    @Override
    public void onEntryRemoved(@NonNull HandshakeResultEvent p0) {
        CallbackFirer.fireEntryAdded(this, p0);
    }

    @Override
    public void onRefRemoved(@NonNull LoginResultEvent p0) {
        CallbackFirer.fireRefRemoved(this, p0);
    }

    @Override
    public void onSizeChanged(long p0) {
        CallbackFirer.fireSize(this, p0);
    }

    @Override
    public void onStart() {
        CallbackFirer.fireClose(this);
    }

    @Override
    public void onRefAdded(@NonNull LoginResultEvent p0) {
        CallbackFirer.fireRefAdded(this, p0);
    }

    @Override
    public void onItemsSet(@NonNull List<ConnectFail> p0) {
        CallbackFirer.fireItemsRemoved(this, p0);
    }

    @Override
    public void onDetailsChanged(@NonNull ConnectRecord p0) {
        CallbackFirer.fireDetail(this, p0);
    }

    @Override
    public void onGroupChanged(@NonNull ConnectSuccess p0, @Nullable List<ConnectFail> p1) {
        CallbackFirer.fireGroup(this, p0, p1);
    }

    @Override
    public void onSummaryChanged(@NonNull ConnectFailures p0) {
        CallbackFirer.fireSummary(this, p0);
    }

    @Override
    public void onUpdatesChanged(@NonNull List<ConnectCancel> p0) {
        CallbackFirer.fireItemsAdded(this, p0);
    }

    @Override
    public void onInfoChanged(@NonNull ConnectAddresses p0) {
        CallbackFirer.fireInfo(this, p0);
    }

    @Override
    public void onStop() {
        CallbackFirer.fireReset(this);
    }

    @Override
    public void onClose() {
        CallbackFirer.fireStart(this);
    }

    @Override
    public void onPageChanged(long p0) {
        CallbackFirer.firePageChanged(this, p0);
    }

    @Override
    public void onReset() {
        CallbackFirer.fireStop(this);
    }
}
