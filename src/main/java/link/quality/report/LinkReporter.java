/*
 * Reports config-refresh failures, backup message fetches, subscribe and unsubscribe results and
 * their timeouts, connect successes and failure summaries, and the send, receive and arrival
 * stages of push acks. Subscribe, unsubscribe and connect events go through the filter pipeline,
 * which is built the same way as in ConnReporter. Config, backup and push-ack events go straight
 * to TrackerManager and skip the pipeline. onEvent dispatches on the runtime type of its input,
 * and the PageCallback lifecycle methods pass unchanged to CallbackFirer.
 */
package link.quality.report;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.conn.push.PushAckListener;
import app.conn.address.PeerAddress;
import conn.frame.Packet;
import app.util.misc.AppContextHolder;
import retry.TimeoutEvent;
import q.a.g.d.d.a0.a.connect.events.ConnectAddresses;
import q.a.g.d.d.a0.a.connect.events.ConnectCancel;
import q.a.g.d.d.a0.a.connect.events.ConnectFail;
import q.a.g.d.d.a0.a.connect.events.ConnectFailures;
import q.a.g.d.d.a0.a.connect.events.ConnectRecord;
import q.a.g.d.d.a0.a.connect.events.ConnectSuccess;
import app.cache.ops.PageCallback;
import app.cache.ops.CallbackFirer;
import sdk.net.link.core.impl.channel.ConnChannel;
import q.a.g.d.d.c0.handshake.event.HandshakeResultEvent;
import app.login.event.LoginResultEvent;
import app.subscribe.SubscribeActions;
import event.HttpBackMsgCountEvent;
import event.SubscribeResultEvent;
import app.push2.ConnectionManager;
import app.core.connect.event.ConnEvent;
import link.quality.event.BackupEvent;
import link.quality.event.ConfigRefreshFailEvent;
import link.quality.event.ConnectEvent;
import link.quality.event.SubscribeEvent;
import link.quality.event.TaskContext;
import link.quality.event.TaskRef;
import link.quality.event.TaskStatus;
import link.quality.event.UnsubscribeEvent;
import link.quality.filter.EventReporter;
import link.quality.filter.LinkQualityFilter;
import link.quality.filter.TotalFlagMarker;
import app.net.monitor.SolmeVanManager;
import app.net.score.SolmeVanReport;
import app.net.score.TcpRttReport;
import app.tracker.TrackerManager;
import tech.fenmeria.comm.conn.core.InkeConnException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class LinkReporter implements PageCallback, PushAckListener {
    /**
     * Used only by the subscribe, unsubscribe and connect reports; the other events go directly to
     * TrackerManager.
     */
    public final EventReporter pipeline;
    public final ConnectionManager connGroup;

    /**
     * The group is both the source of channels for the active lists and the input to
     * TotalFlagMarker.
     */
    public LinkReporter(@NonNull ConnectionManager group) {
        pipeline = new EventReporter(new LinkQualityFilter(), new TotalFlagMarker(group));
        connGroup = group;
    }

    /**
     * arg1 carries the HTTP status and arg2 the error code. failed_code is chosen by the first
     * matching rule: no network gives 1000 whatever the code; code 1001, 1004 or 1005 gives 1001;
     * code 1003 gives 1003; status 200 with error 0 gives 1003; anything else gives 1002. For
     * example, code 1004 with status 500 gives 1001, and code 1002 with status 200 and error 0
     * gives 1003.
     */
    private void reportFailedCode(@NonNull ConnEvent payload) {
        int code = payload.code;
        int error = payload.arg2;
        String message = payload.message;
        int status = payload.arg1;
        ConfigRefreshFailEvent configFailedE = new ConfigRefreshFailEvent();
        configFailedE.failed_cause = message;
        configFailedE.status_code = status;
        configFailedE.error_code = error;
        if (!AppContextHolder.isNetworkAvailable(true)) {
            configFailedE.failed_code = 1000;
        } else if (code == 1004 || code == 1005 || code == 1001) {
            configFailedE.failed_code = 1001;
        } else if (code == 1003) {
            configFailedE.failed_code = 1003;
        } else if (status == 200 && error == 0) {
            configFailedE.failed_code = 1003;
        } else {
            configFailedE.failed_code = 1002;
        }
        TrackerManager.getInstance().track(configFailedE);
    }

    /**
     * code is "200" on success and the error message otherwise. The event is tracked directly
     * under "link_ca_backup" in the "quality" category and does not pass through the pipeline.
     */
    private void reportQuality(@NonNull HttpBackMsgCountEvent payload) {
        BackupEvent backUpE = new BackupEvent();
        backUpE.cost = String.valueOf(payload.cost);
        backUpE.code = payload.success ? "200" : payload.errorMsg;
        backUpE.conn_state = LinkUtils.defaultFlag();
        backUpE.msg_count = String.valueOf(payload.msgCount);
        TrackerManager.getInstance().trackEvent(backUpE, "link_ca_backup", "quality", false);
    }

    /**
     * ACTION_1 produces a SubscribeEvent, and every other action produces an UnsubscribeEvent.
     * Host and port are copied as the strings the payload already holds.
     */
    private void reportConnEvent(@NonNull SubscribeResultEvent payload) {
        if (payload.action == SubscribeActions.ACTION_1) {
            SubscribeEvent subscribeE = new SubscribeEvent();
            subscribeE.stat = payload.success ? "0" : "1";
            subscribeE.host = payload.host;
            subscribeE.port = payload.port;
            subscribeE.cost = LinkUtils.longToString(payload.cost);
            subscribeE.cause = payload.success ? "" : LinkUtils.formatUInt16(payload.resCode);
            subscribeE.conn_state = LinkUtils.defaultFlag();
            pipeline.report(subscribeE, payload.type);
        } else {
            UnsubscribeEvent unSubE = new UnsubscribeEvent();
            unSubE.stat = payload.success ? "0" : "1";
            unSubE.host = payload.host;
            unSubE.port = payload.port;
            unSubE.cost = LinkUtils.longToString(payload.cost);
            unSubE.cause = payload.success ? "" : LinkUtils.formatUInt16(payload.resCode);
            unSubE.conn_state = LinkUtils.defaultFlag();
            pipeline.report(unSubE, payload.type);
        }
    }

    /**
     * Reached for TimeoutEvent code 2. It reports a failed subscribe with cost "10000" and cause
     * "timeout".
     */
    private void reportTimeoutV1(String type, PeerAddress address) {
        SubscribeEvent subscribeE = new SubscribeEvent();
        subscribeE.stat = "1";
        subscribeE.host = address.ip;
        subscribeE.port = LinkUtils.intToString(address.port);
        subscribeE.cost = "10000";
        subscribeE.cause = "timeout";
        subscribeE.conn_state = LinkUtils.defaultFlag();
        pipeline.report(subscribeE, type);
    }

    /**
     * Reached for TimeoutEvent code 3. It is the unsubscribe counterpart of reportTimeoutV1.
     */
    private void reportTimeoutV2(String scene, PeerAddress address) {
        UnsubscribeEvent unSubE = new UnsubscribeEvent();
        unSubE.stat = "1";
        unSubE.host = address.ip;
        unSubE.port = LinkUtils.intToString(address.port);
        unSubE.cost = "10000";
        unSubE.cause = "timeout";
        unSubE.conn_state = LinkUtils.defaultFlag();
        pipeline.report(unSubE, scene);
    }

    @Override
    public void onEvent(@NonNull Object input) {
        if (input instanceof ConnEvent) {
            reportFailedCode((ConnEvent) input);
            return;
        }

        if (input instanceof HttpBackMsgCountEvent) {
            reportQuality((HttpBackMsgCountEvent) input);
            return;
        }

        if (input instanceof SubscribeResultEvent) {
            reportConnEvent((SubscribeResultEvent) input);
            return;
        }

        if (input instanceof TimeoutEvent) {
            TimeoutEvent event = (TimeoutEvent) input;
            if (event.code == 2) {
                reportTimeoutV1(event.type, event.address);
            } else if (event.code == 3) {
                reportTimeoutV2(event.type, event.address);
            }
        }
    }

    @Override
    public void onAckSendResult(long host, List<String> taskIdList, int code, Throwable cause) {
        TaskStatus taskStatusEvent = new TaskStatus();
        taskStatusEvent.uid = String.valueOf(host);
        taskStatusEvent.taskid = TextUtils.join(",", taskIdList);
        taskStatusEvent.stat = String.valueOf(code);
        taskStatusEvent.cause = code == 0 ? "" : LinkUtils.describeError(cause);
        TrackerManager.getInstance().trackEvent(taskStatusEvent, "push_link_syn", "quality", false);
    }

    @Override
    public void onDetailsChanged(@NonNull ConnectRecord data) {
        ConnectSuccess success = data.success;
        PeerAddress connectAddress = success == null ? null : success.address;
        ConnectEvent connectEvent = new ConnectEvent();
        connectEvent.stat = "0";
        connectEvent.host = connectAddress == null ? "" : connectAddress.ip;
        connectEvent.port = connectAddress == null ? "" : LinkUtils.intToString(connectAddress.port);
        connectEvent.cost = success == null ? "" : LinkUtils.longToString(success.cost);
        connectEvent.cause = "";
        connectEvent.conn_state = LinkUtils.defaultFlag();
        connectEvent.address_refresh_time = connectAddress != null ? LinkUtils.longToString(connectAddress.createTime)
                : "";
        List<ConnectFail> failedConnList = data.failures;
        if (failedConnList != null) {
            for (ConnectFail failed : failedConnList) {
                ConnectEvent.FailedAddr failedAddr = new ConnectEvent.FailedAddr();
                PeerAddress address = failed.address;
                failedAddr.host = address.ip;
                failedAddr.port = LinkUtils.intToString(address.port);
                failedAddr.address_refresh_time = LinkUtils.longToString(address.createTime);
                failedAddr.cost = LinkUtils.longToString(failed.cost);
                failedAddr.cause = LinkUtils.describeError(failed.cause);
                connectEvent.other_failed_addrs.add(failedAddr);
            }
        }
        connectEvent.total_flag = "0";
        connectEvent.active = new ArrayList<>();
        // The connected type goes first. Channels of other types follow, so with type x and
        // channels x and y the list is [x, y]. A null type does not match any channel in equals,
        // so every channel is listed.
        if (!TextUtils.isEmpty(data.type)) {
            connectEvent.active.add(data.type);
        }
        for (ConnChannel connection : LinkUtils.collectEvents(connGroup)) {
            if (connection != null && !connection.getType().equals(data.type)) {
                connectEvent.active.add(connection.getType());
            }
        }
        // An RTT sample is recorded only when a success with a cost exists.
        if (data.success != null) {
            SolmeVanManager.getInstance().addReport(new TcpRttReport(data.success.cost));
        }
        SolmeVanReport report = SolmeVanManager.getInstance().getSolmeVan();
        connectEvent.net_status = report.getQualityName();
        connectEvent.net_score = String.valueOf(report.packetLossEvaluation);
        connectEvent.stability_score = String.valueOf(report.bandwidthEvaluation);
        connectEvent.wait_score = String.valueOf(SolmeVanManager.getInstance().getNetScore());
        pipeline.report(connectEvent, data.type);
    }

    @Override
    public void onAckReceived(long host, List<String> taskIDList) {
        TaskContext taskContextEvent = new TaskContext();
        taskContextEvent.uid = String.valueOf(host);
        taskContextEvent.taskid = TextUtils.join(",", taskIDList);
        TrackerManager.getInstance().trackEvent(taskContextEvent, "push_link_ack", "quality", false);
    }

    @Override
    public void onSummaryChanged(@NonNull ConnectFailures payload) {
        List<ConnectFail> failedConnList = payload.failures;
        if (failedConnList == null || failedConnList.isEmpty()) {
            return;
        }
        ConnectFail connFailed = failedConnList.get(0);
        boolean connValid = true;
        int nameSize = failedConnList.size();
        // With a single failure this is null and no secondary addresses are listed; null entries
        // inside it are skipped both in the no-network check and in the listing.
        List<ConnectFail> addrNames = nameSize <= 1 ? null : failedConnList.subList(1, nameSize);
        if (connFailed.cause instanceof InkeConnException.InvalidConnAddressException
                || PeerAddress.emptyAddress.equals(connFailed.address)) {
            connValid = false;
        } else if (connFailed.cause instanceof InkeConnException.NoNetWorkException) {
            // Nothing is reported when every failure was caused by a missing network
            boolean allNoNet = true;
            if (addrNames != null) {
                Iterator<ConnectFail> iterator = addrNames.iterator();
                while (iterator.hasNext()) {
                    ConnectFail current = iterator.next();
                    if (current != null && !(current.cause instanceof InkeConnException.NoNetWorkException)) {
                        allNoNet = false;
                        break;
                    }
                }
            }
            connValid = !allNoNet;
        }
        if (connValid) {
            ConnectEvent connectEvent = new ConnectEvent();
            PeerAddress connectAddress = connFailed.address;
            connectEvent.stat = "1";
            connectEvent.host = connectAddress.ip;
            connectEvent.port = LinkUtils.intToString(connectAddress.port);
            connectEvent.cost = LinkUtils.longToString(connFailed.cost);
            connectEvent.cause = LinkUtils.describeError(connFailed.cause);
            connectEvent.conn_state = LinkUtils.defaultFlag();
            connectEvent.address_refresh_time = LinkUtils.longToString(connectAddress.createTime);
            if (addrNames != null) {
                for (ConnectFail failed : addrNames) {
                    if (failed == null) {
                        continue;
                    }
                    PeerAddress address = failed.address;
                    ConnectEvent.FailedAddr failedAddr = new ConnectEvent.FailedAddr();
                    failedAddr.host = address.ip;
                    failedAddr.port = LinkUtils.intToString(address.port);
                    failedAddr.address_refresh_time = LinkUtils.longToString(address.createTime);
                    failedAddr.cost = LinkUtils.longToString(failed.cost);
                    failedAddr.cause = LinkUtils.describeError(failed.cause);
                    connectEvent.other_failed_addrs.add(failedAddr);
                }
            }
            connectEvent.total_flag = "0";
            connectEvent.active = new ArrayList<>();
            // Every non-null channel is listed, with no state filter. A failure summary adds no
            // RTT sample.
            for (ConnChannel connection : LinkUtils.collectEvents(connGroup)) {
                if (connection != null) {
                    connectEvent.active.add(connection.getType());
                }
            }
            SolmeVanReport report = SolmeVanManager.getInstance().getSolmeVan();
            connectEvent.net_status = report.getQualityName();
            connectEvent.net_score = String.valueOf(report.packetLossEvaluation);
            connectEvent.stability_score = String.valueOf(report.bandwidthEvaluation);
            connectEvent.wait_score = String.valueOf(SolmeVanManager.getInstance().getNetScore());
            pipeline.report(connectEvent, connFailed.type);
        }
    }

    @Override
    public void onPendingAck(long code, List<String> taskIdList) {
        TaskRef taskRefEvent = new TaskRef();
        taskRefEvent.uid = String.valueOf(code);
        taskRefEvent.taskid = TextUtils.join(",", taskIdList);
        TrackerManager.getInstance().trackEvent(taskRefEvent, "push_link_arrive", "quality", false);
    }

    @Override
    public void onEntryAdded(@NonNull HandshakeResultEvent payload) {
        CallbackFirer.fireEntryAdded(this, payload);
    }

    @Override
    public void onEntryRemoved(@NonNull HandshakeResultEvent payload) {
        CallbackFirer.fireEntryRemoved(this, payload);
    }

    @Override
    public void onRefRemoved(@NonNull LoginResultEvent payload) {
        CallbackFirer.fireRefRemoved(this, payload);
    }

    @Override
    public void onSizeChanged(long size) {
        CallbackFirer.fireSize(this, size);
    }

    @Override
    public void onStart() {
        CallbackFirer.fireStart(this);
    }

    @Override
    public void onRequest(@NonNull Packet packet) {
        CallbackFirer.fireRequest(this, packet);
    }

    @Override
    public void onRefAdded(@NonNull LoginResultEvent payload) {
        CallbackFirer.fireRefAdded(this, payload);
    }

    @Override
    public void onItemsSet(@NonNull List<ConnectFail> payload) {
        CallbackFirer.fireItemsAdded(this, payload);
    }

    @Override
    public void onGroupChanged(@NonNull ConnectSuccess success, @Nullable List<ConnectFail> failed) {
        CallbackFirer.fireGroup(this, success, failed);
    }

    @Override
    public void onUpdatesChanged(@NonNull List<ConnectCancel> payload) {
        CallbackFirer.fireItemsRemoved(this, payload);
    }

    @Override
    public void onInfoChanged(@NonNull ConnectAddresses payload) {
        CallbackFirer.fireInfo(this, payload);
    }

    @Override
    public void onStop() {
        CallbackFirer.fireStop(this);
    }

    @Override
    public void onClose() {
        CallbackFirer.fireClose(this);
    }

    @Override
    public void onPageChanged(long index) {
        CallbackFirer.firePageChanged(this, index);
    }

    @Override
    public void onReset() {
        CallbackFirer.fireReset(this);
    }
}
