/*
 * Collects statistics for one tagged connection and writes them to the log: received message
 * count, connect attempts and successes, and timestamps from CommonUtils.elapsedRealtime. onClose
 * records the start of each attempt, and onGroupChanged counts a success and stamps the connected
 * time. onRequest counts packets and times the first one, while onStart and onReset print the
 * totals. Summary, detail and info events are handed to CallbackFirer together with this listener.
 */
package app.conn.stats;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import conn.constant.ExtraCommand;
import conn.frame.Packet;
import app.util.misc.CommonUtils;
import app.util.misc.LogHelper;
import q.a.g.d.d.c0.handshake.event.HandshakeResultEvent;
import app.login.event.LoginResultEvent;
import q.a.g.d.d.a0.a.connect.events.ConnectAddresses;
import q.a.g.d.d.a0.a.connect.events.ConnectCancel;
import q.a.g.d.d.a0.a.connect.events.ConnectFail;
import q.a.g.d.d.a0.a.connect.events.ConnectFailures;
import q.a.g.d.d.a0.a.connect.events.ConnectRecord;
import q.a.g.d.d.a0.a.connect.events.ConnectSuccess;
import app.cache.ops.CallbackFirer;
import app.cache.ops.PageCallback;

public class ConnStatsListener implements PageCallback {

    public int msgCount = 0;
    public int connectCount = 0;
    public int successCount = 0;
    /**
     * This stays zero until onGroupChanged first runs, so a first message that arrives before any
     * success logs the raw clock value as its cost.
     */
    public long connectedAt;
    public long lastActiveAt;
    /**
     * -1 means no attempt has started yet; onClose then logs a cost of 0.
     */
    public volatile long lastConnectStartAt = -1;

    public final String tag;

    public ConnStatsListener(@NonNull String tag) {
        this.tag = tag;
    }

    @Override
    public void onEvent(@NonNull Object evt) {
        LogHelper.info(tag, "onUserEvent() called with: evt = [" + evt + "]");
    }

    @Override
    public synchronized void onRequest(@NonNull Packet response) {

        msgCount++;

        // Nothing in this class resets msgCount, so this timing line is logged only for the first
        // packet the listener ever sees, not once per connection.
        if (msgCount == 1) {
            long now = CommonUtils.elapsedRealtime();
            LogHelper.info(tag, "receive first msg, cost since connected: " + (now - connectedAt) + ", cost since last active: " + (now - lastActiveAt));
        }

        // Any rescode other than ExtraCommand.DEFAULT is logged as an error; the packet has still
        // been counted.
        if (!response.rescode.equals(ExtraCommand.DEFAULT)) {
            LogHelper.error(tag, "收到resCode不成功的消息: " + response);
        }

    }

    @Override
    public void onEntryAdded(@NonNull HandshakeResultEvent event) {
        LogHelper.info(tag, "onHandshakeSuccess, uid = " + event.uid);
    }

    @Override
    public void onRefAdded(@NonNull LoginResultEvent event) {

    }

    @Override
    public synchronized void onStart() {
        LogHelper.info(tag, "onShutdown() called");
        LogHelper.info(tag, "stat: total receiveMsgCount: " + msgCount + ", totalConnectTimes: " + connectCount
                + ", successConnectTimes: " + successCount);
    }

    @Override
    public void onItemsSet(@NonNull List<ConnectFail> record) {
        LogHelper.info(tag, "onConnectFailed with record = " + record);
    }

    @Override
    public void onGroupChanged(@NonNull ConnectSuccess success, @Nullable List<ConnectFail> record) {
        // Both timestamps take separate readings of the same clock, so right after a success they
        // start nearly equal.
        connectedAt = CommonUtils.elapsedRealtime();
        successCount++;
        lastActiveAt = CommonUtils.elapsedRealtime();
    }

    @Override
    public void onStop() {
        LogHelper.info(tag, "onLogoutSuccess");
    }

    @Override
    public void onUpdatesChanged(@NonNull List<ConnectCancel> record) {
        LogHelper.info(tag, "onConnectCanceled with: record = " + record);
    }

    @Override
    public void onRefRemoved(@NonNull LoginResultEvent event) {
        LogHelper.info(tag, "onLoginSuccess, uid = " + event.uid);
    }

    @Override
    public synchronized void onClose() {
        // The logged cost is the gap since the previous call's start; the start is then
        // overwritten and the attempt counted. Example: calls at clock values 1000 and 4000 log 0
        // and then 3000.
        LogHelper.info(tag, "onConnectStart() called, cost since last connect: " + (lastConnectStartAt > 0 ? CommonUtils.elapsedRealtime() - lastConnectStartAt : 0));
        lastConnectStartAt = CommonUtils.elapsedRealtime();
        connectCount++;
    }

    @Override
    public void onReset() {
        LogHelper.info(tag, "onChannelInActive() called");
        // Active time is measured from the last successful connect, since in this class only
        // onGroupChanged sets lastActiveAt.
        LogHelper.info(tag, "active time: " + (CommonUtils.elapsedRealtime() - lastActiveAt) + ", receiveMsgCount: " + msgCount);
    }

    @Override
    public void onEntryRemoved(@NonNull HandshakeResultEvent event) {

    }

    @Override
    public void onSizeChanged(long size) {

    }

    @Override
    public void onPageChanged(long page) {

    }

    @Override
    public void onSummaryChanged(@NonNull ConnectFailures event) {
        CallbackFirer.fireSummary(this, event);
    }

    @Override
    public void onDetailsChanged(@NonNull ConnectRecord event) {
        CallbackFirer.fireDetail(this, event);
    }

    @Override
    public void onInfoChanged(@NonNull ConnectAddresses event) {
        CallbackFirer.fireInfo(this, event);
    }
}
