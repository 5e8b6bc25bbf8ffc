/*
 * Turns push packets from the connection into observer notifications, and holds back items marked
 * needack until the server confirms them. NOTIFY packets that are not RESPONSE type are delivered
 * item by item. For RESPONSE packets, items that need an ack are stored in pendingAcks by task id,
 * and their ids are sent back as a LIST response. A later LIST_RESPONSE releases the matching
 * stored items to observers, while a failed ack send or onClose drops them. An optional
 * PushAckListener hears about each stage, and setConnection must be called before acks can be
 * sent.
 */
package app.conn.push;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.conn.client.ConnClient;
import conn.constant.BasicType;
import conn.constant.Command;
import conn.frame.Packet;
import app.util.misc.CommonUtils;
import app.util.misc.LogHelper;
import app.conn.session.SessionCallback;
import q.a.g.d.d.a0.a.connect.events.ConnectAddresses;
import q.a.g.d.d.a0.a.connect.events.ConnectCancel;
import q.a.g.d.d.a0.a.connect.events.ConnectFail;
import q.a.g.d.d.a0.a.connect.events.ConnectFailures;
import q.a.g.d.d.a0.a.connect.events.ConnectRecord;
import q.a.g.d.d.a0.a.connect.events.ConnectSuccess;
import q.a.g.d.d.c0.handshake.event.HandshakeResultEvent;
import app.login.event.LoginResultEvent;
import app.cache.ops.CallbackFirer;
import app.cache.ops.PageCallback;

public class PushConnManager implements PageCallback {
    /** TAG */
    public static final String TAG = "PushConnStateObserver";

    /**
     * Push objects waiting for server confirmation, keyed by task id; a repeated task id replaces
     * the earlier object. collectPushItem fills it, and it is emptied by collectAckItem, the ack
     * failure path and onClose.
     */
    public final Map<String, JSONObject> pendingAcks = new ConcurrentHashMap<>();

    public final PushObservable observable;

    /**
     * Volatile because the setter writes it while SessionCallback and packet-handling threads read
     * it; null means no ack reporting happens.
     */
    public volatile PushAckListener ackListener;

    public ConnClient connection;

    /**
     * Wraps each task id in its own object, so ids "a" and "b" become
     * [{"taskid":"a"},{"taskid":"b"}], in the order the iterable yields them.
     */
    @NonNull
    private JSONArray toTaskIdArray(Iterable<String> taskIds) {
        JSONArray array = new JSONArray();
        for (String taskId : taskIds) {
            try {
                JSONObject object = new JSONObject();
                object.put("taskid", taskId);
                array.put(object);
            } catch (JSONException e) {
                throw new RuntimeException("impossible", e);
            }
        }
        return array;
    }

    public PushConnManager() {
        this.observable = new PushObservable();
    }

    public void addObserver(PushMessageListener pushMessageListener) {
        this.observable.addObserver(pushMessageListener);
    }

    public void removeObserver(PushMessageListener pushMessageListener) {
        this.observable.deleteObserver(pushMessageListener);
    }

    @Override
    public void onRequest(Packet packet) {
        if (Command.NOTIFY.equals(packet.cmd)) {
            LogHelper.debug(TAG, "收到推送消息~");
            // Packets that are not RESPONSE type carry no ack request, so each item goes straight
            // to notifyPush through PushMessageConsumer.
            if (!BasicType.RESPONSE.equals(packet.basic)) {
                CommonUtils.dispatchJson(packet.getBodyJson(), new PushMessageConsumer(this));
                return;
            }
            // NeedAckConsumer sends each item to collectPushItem, which delivers items without
            // needack now and stores the rest. Example: {taskid:"a",needack:true} and {taskid:"b"}
            // deliver b at once and leave list = ["a"].
            List<String> list = new ArrayList<>();
            CommonUtils.dispatchJson(packet.getBodyJson(), new NeedAckConsumer(this, list));
            // An empty list means nothing needs an ack, so no LIST packet is sent.
            if (!list.isEmpty()) {
                final List<String> ackList = list;
                LogHelper.debug(TAG, "needAckList = " + ackList.toString());
                // Without a connection no ack is sent, and the collected ids stay in pendingAcks
                // until a LIST_RESPONSE or onClose removes them.
                if (this.connection == null) {
                    LogHelper.debug(TAG, "onChannelRead conn is null");
                    return;
                }
                if (this.ackListener != null) {
                    // Reported before sending, so the listener sees the pending ids ahead of any
                    // send result for them.
                    this.ackListener.onPendingAck(this.connection.getClientConfig().value, ackList);
                }
                // Replies with a LIST command of RESPONSE type that reuses the incoming packet's
                // header text and carries the task id array as its body.
                this.connection.getConnection().sendArray(Command.LIST, BasicType.RESPONSE, toTaskIdArray(ackList), packet.getHeaderText(), new SessionCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        LogHelper.info(PushConnManager.TAG, "推送ACK消息发送完成");
                        // The static getters read the fields when the callback runs, not when the
                        // ack was sent, so any listener set in between is the one told. Code 0
                        // marks a completed send.
                        if (getAckListener(PushConnManager.this) != null) {
                            getAckListener(PushConnManager.this).onAckSendResult(getConnection(PushConnManager.this).getClientConfig().value, ackList, 0, null);
                        }
                    }

                    @Override
                    public void onFailure(int code, @Nullable Throwable error, JSONObject response) {
                        LogHelper.errorWithThrowable(PushConnManager.TAG, "推送ACK消息发送失败，code: " + code, error);
                        // A failed ack drops the stored items, so a later LIST_RESPONSE for these
                        // ids delivers nothing; code 1 marks the failure.
                        for (String taskId : ackList) {
                            getPendingAcks(PushConnManager.this).remove(taskId);
                        }
                        if (getAckListener(PushConnManager.this) != null) {
                            getAckListener(PushConnManager.this).onAckSendResult(getConnection(PushConnManager.this).getClientConfig().value, ackList, 1, error);
                        }
                    }
                });
            }
        } else if (Command.LIST_RESPONSE.equals(packet.cmd)) {
            // TaskAckConsumer sends each item to collectAckItem, which gathers every non-empty
            // task id and releases any matching stored push to observers.
            List<String> taskList = new ArrayList<>();
            CommonUtils.dispatchJson(packet.getBodyJson(), new TaskAckConsumer(this, taskList));
            LogHelper.debug(TAG, "收到推送ACK响应，taskList = " + taskList.toString());
            // The report needs the connection as well as the listener, because it carries the
            // connection's client config value.
            if (this.ackListener != null && this.connection != null) {
                this.ackListener.onAckReceived(this.connection.getClientConfig().value, taskList);
            }
        }
    }

    @Override
    public void onClose() {
        // Any push still waiting for confirmation when the connection closes is discarded and
        // never delivered.
        this.pendingAcks.clear();
    }

    public void setOnPushAckStatusChangedListener(PushAckListener pushAckListener) {
        this.ackListener = pushAckListener;
    }

    public void setConnection(ConnClient connClient) {
        this.connection = connClient;
    }

    /**
     * needack defaults to false when absent, so such items are delivered immediately. A needack
     * item with an empty or missing taskid is neither delivered nor stored.
     */
    public void collectPushItem(List list, JSONObject object) {
        if (!object.optBoolean("needack", false)) {
            notifyPush(object);
            return;
        }
        String taskId = object.optString("taskid");
        if (!TextUtils.isEmpty(taskId)) {
            list.add(taskId);
            this.pendingAcks.put(taskId, object);
        }
    }

    public void collectAckItem(List list, JSONObject object) {
        String taskId = object.optString("taskid");
        if (!TextUtils.isEmpty(taskId)) {
            list.add(taskId);
            // remove can still return null if another thread removed the id after containsKey,
            // such as the ack failure path or onClose; the null check stops a delivery in that
            // case.
            if (this.pendingAcks.containsKey(taskId)) {
                JSONObject pending = this.pendingAcks.remove(taskId);
                if (pending != null) {
                    notifyPush(pending);
                }
            }
        }
    }

    /**
     * Observable notifies only while its changed flag is set, so setChanged must come first.
     * notifyObservers then clears the flag and calls update on each registered listener with the
     * object.
     */
    public final void notifyPush(@NonNull JSONObject object) {
        this.observable.setChanged();
        this.observable.notifyObservers(object);
    }

    @Override
    public void onEvent(@NonNull Object event) {
        // This and each PageCallback method below only pass this manager and their arguments on to
        // a CallbackFirer method.
        CallbackFirer.fireEvent(this, event);
    }

    @Override
    public void onRefRemoved(@NonNull LoginResultEvent loginResultEvent) {
        CallbackFirer.fireRefRemoved(this, loginResultEvent);
    }

    @Override
    public void onEntryAdded(@NonNull HandshakeResultEvent handshakeResultEvent) {
        CallbackFirer.fireEntryAdded(this, handshakeResultEvent);
    }

    @Override
    public void onItemsSet(@NonNull List<ConnectFail> list) {
        CallbackFirer.fireItemsAdded(this, list);
    }

    @Override
    public void onDetailsChanged(@NonNull ConnectRecord connectRecord) {
        CallbackFirer.fireDetail(this, connectRecord);
    }

    @Override
    public void onEntryRemoved(@NonNull HandshakeResultEvent handshakeResultEvent) {
        CallbackFirer.fireEntryRemoved(this, handshakeResultEvent);
    }

    @Override
    public void onUpdatesChanged(@NonNull List<ConnectCancel> list) {
        CallbackFirer.fireItemsRemoved(this, list);
    }

    @Override
    public void onRefAdded(@NonNull LoginResultEvent loginResultEvent) {
        CallbackFirer.fireRefAdded(this, loginResultEvent);
    }

    @Override
    public void onSizeChanged(long size) {
        CallbackFirer.fireSize(this, size);
    }

    @Override
    public void onSummaryChanged(@NonNull ConnectFailures connectFailures) {
        CallbackFirer.fireSummary(this, connectFailures);
    }

    @Override
    public void onGroupChanged(@NonNull ConnectSuccess connectSuccess, @Nullable List<ConnectFail> list) {
        CallbackFirer.fireGroup(this, connectSuccess, list);
    }

    @Override
    public void onPageChanged(long page) {
        CallbackFirer.firePageChanged(this, page);
    }

    @Override
    public void onInfoChanged(@NonNull ConnectAddresses connectAddresses) {
        CallbackFirer.fireInfo(this, connectAddresses);
    }

    @Override
    public void onStop() {
        CallbackFirer.fireStop(this);
    }

    @Override
    public void onStart() {
        CallbackFirer.fireStart(this);
    }

    @Override
    public void onReset() {
        CallbackFirer.fireReset(this);
    }

    /**
     * These static accessors let the anonymous SessionCallback in onRequest read the current field
     * values.
     */
    public static PushAckListener getAckListener(PushConnManager pushConnManager) {
        return pushConnManager.ackListener;
    }

    public static ConnClient getConnection(PushConnManager pushConnManager) {
        return pushConnManager.connection;
    }

    public static Map getPendingAcks(PushConnManager pushConnManager) {
        return pushConnManager.pendingAcks;
    }
}
