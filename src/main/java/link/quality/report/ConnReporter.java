/*
 * Converts decrypt and unzip failures, handshake and login results, timeouts, heartbeats and
 * connection errors into link-quality events. Each event is filled with address, cost, cause and
 * the types of channels taken from the connection group, then handed to the shared pipeline with a
 * type string. Handshake, login, timeout and heartbeat paths first add a TcpRttReport to
 * SolmeVanManager and only then read its scores, so the scores sent already include that sample.
 * The remaining PageListener callbacks pass through unchanged to PageListenerDispatch or
 * EventNotifier.
 */
package link.quality.report;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;

import app.conn.address.PeerAddress;
import conn.frame.Packet;
import retry.TimeoutEvent;
import q.a.g.d.d.a0.a.connect.events.ConnectCancel;
import q.a.g.d.d.a0.a.connect.events.ConnectFail;
import q.a.g.d.d.a0.a.connect.events.ConnectSuccess;
import sdk.net.link.core.impl.channel.ConnChannel;
import failure.event.DecryptFailedEvent;
import failure.event.UnzipFailedEvent;
import app.cache.listener.PageListener;
import app.cache.listener.PageListenerDispatch;
import q.a.g.d.d.c0.handshake.event.HandshakeResultEvent;
import app.heartbeat.event.HeartbeatEvent;
import app.login.event.LoginResultEvent;
import app.conn.event.EventNotifier;
import app.conn.event.payload.DisconnectEvent;
import app.conn.event.payload.ErrorEvent;
import app.conn.event.payload.ResponseEvent;
import app.push2.ConnectionManager;
import link.quality.event.ConnBreakEvent;
import link.quality.event.HandshakeEvent;
import link.quality.event.LoginEvent;
import link.quality.event.ParseFailEvent;
import link.quality.event.RttEvent;
import link.quality.filter.EventReporter;
import link.quality.filter.LinkQualityFilter;
import link.quality.filter.TotalFlagMarker;
import app.net.monitor.SolmeVanManager;
import app.net.score.SolmeVanReport;
import app.net.score.TcpRttReport;

import java.util.ArrayList;

/**
 * Turns connection events into link-quality events and sends them through a pipeline built from
 * LinkQualityFilter and TotalFlagMarker. Most reports also read SolmeVanManager, so each event
 * carries the network scores as they stood when it was sent.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ConnReporter implements PageListener {
    /**
     * Filter and flag marker chain through which every event from this class is sent; it is built
     * once per instance and shared by all report methods.
     */
    public final EventReporter pipeline;
    public final ConnectionManager connGroup;

    /**
     * The same group feeds TotalFlagMarker and the channel scans that fill each event's active
     * list.
     */
    public ConnReporter(@NonNull ConnectionManager group) {
        pipeline = new EventReporter(new LinkQualityFilter(), new TotalFlagMarker(group));
        connGroup = group;
    }

    @Override
    public void onEvent(@NonNull Object input) {
        // Decrypt and unzip failures expose the same five fields and take the same reporting path.
        // Each branch returns early so that an input is reported by one branch at most.
        if (input instanceof DecryptFailedEvent) {
            DecryptFailedEvent failed = (DecryptFailedEvent) input;
            reportTunnelError(failed.ip,
                    failed.port,
                    failed.message,
                    failed.cause,
                    failed.type);
            return;
        }

        if (input instanceof UnzipFailedEvent) {
            UnzipFailedEvent failed = (UnzipFailedEvent) input;
            reportTunnelError(failed.ip,
                    failed.port,
                    failed.message,
                    failed.cause,
                    failed.type);
            return;
        }

        if (input instanceof TimeoutEvent) {
            TimeoutEvent event = (TimeoutEvent) input;
            // Code 0 yields a HandshakeEvent timeout and code 1 a LoginEvent timeout. Any other
            // code is ignored here; codes 2 and 3 are handled by LinkReporter.onEvent.
            if (event.code == 0) {
                reportTimeout(event.type, event.address);
            } else if (event.code == 1) {
                reportTimeoutAlt(event.type, event.address);
            }
            return;
        }

        if (input instanceof HeartbeatEvent) {
            HeartbeatEvent event = (HeartbeatEvent) input;
            // The RTT sample is recorded for every heartbeat, before the sampling check, so the
            // network scores reflect all heartbeats even though only some RttEvents are sent.
            SolmeVanManager.getInstance().addReport(new TcpRttReport(event.rtt));
            // Only about one heartbeat in a hundred is reported
            if (Math.random() <= 0.010) {
                reportRtt(event);
            }
        }
    }

    @Override
    public void onEntryAdded(@NonNull HandshakeResultEvent payload) {
        reportConnResult(payload);
    }

    @Override
    public void onEntryRemoved(@NonNull HandshakeResultEvent payload) {
        reportConnResult(payload);
    }

    @Override
    public void onRefRemoved(@NonNull LoginResultEvent payload) {
        reportConnState(payload);
    }

    @Override
    public void onError(@NonNull ErrorEvent payload) {
        ConnBreakEvent breakEvent = new ConnBreakEvent();
        PeerAddress conn = payload.connection;
        breakEvent.host = conn == null ? "" : conn.ip;
        breakEvent.port = conn == null ? "" : LinkUtils.intToString(conn.port);
        breakEvent.conn = "ca";
        breakEvent.cause = LinkUtils.describeError(payload.error);
        breakEvent.conn_state = LinkUtils.defaultFlag();
        breakEvent.active = new ArrayList<>();
        for (ConnChannel connection : LinkUtils.collectEvents(connGroup)) {
            if (connection != null) {
                breakEvent.active.add(connection.getType());
            }
        }
        SolmeVanReport report = SolmeVanManager.getInstance().getSolmeVan();
        breakEvent.net_status = report.getQualityName();
        breakEvent.net_score = String.valueOf(report.packetLossEvaluation);
        breakEvent.stability_score = String.valueOf(report.bandwidthEvaluation);
        breakEvent.wait_score = String.valueOf(SolmeVanManager.getInstance().getNetScore());
        pipeline.report(breakEvent, payload.message);
    }

    @Override
    public void onDisconnect(@NonNull DisconnectEvent payload) {
        // Passes straight through to EventNotifier; no event is built.
        EventNotifier.notifyDisconnect(this, payload);
    }

    @Override
    public void onResponse(@NonNull ResponseEvent payload) {
        EventNotifier.notifyResponse(this, payload);
    }

    @Override
    public void onRefAdded(@NonNull LoginResultEvent payload) {
        reportConnState(payload);
    }

    @Override
    public void onPageFetched(long index, @NonNull PeerAddress payload) {
        // The page callbacks below add no reporting of their own and only pass this listener and
        // the payload on to PageListenerDispatch.
        PageListenerDispatch.onPageFetched(this, index, payload);
    }

    @Override
    public void onItemsChanged(@NonNull ConnectFail fail) {
        PageListenerDispatch.onItemsChanged(this, fail);
    }

    @Override
    public void onPageReleased(long index, @NonNull PeerAddress payload) {
        PageListenerDispatch.onPageReleased(this, index, payload);
    }

    @Override
    public void onPageUpdated(@NonNull ConnectCancel cancel) {
        PageListenerDispatch.onPageUpdated(this, cancel);
    }

    @Override
    public void onPageLoaded(@NonNull PeerAddress payload) {
        PageListenerDispatch.onPageLoaded(this, payload);
    }

    @Override
    public void onGroupChanged(@NonNull ConnectSuccess success) {
        PageListenerDispatch.onGroupChanged(this, success);
    }

    @Override
    public void onPageCleared(long index, @NonNull PeerAddress payload) {
        PageListenerDispatch.onPageCleared(this, index, payload);
    }

    /**
     * stat is "0" on success and "1" on failure, and cause stays empty unless the handshake
     * failed. The handshake cost is added as an RTT sample before the scores are read, so the sent
     * scores include it.
     */
    private void reportConnResult(@NonNull HandshakeResultEvent payload) {
        HandshakeEvent resStateE = new HandshakeEvent();
        resStateE.stat = payload.success ? "0" : "1";
        PeerAddress connectAddress = payload.address;
        resStateE.host = connectAddress.ip;
        resStateE.port = String.valueOf(connectAddress.port);
        resStateE.cost = LinkUtils.longToString(payload.cost);
        resStateE.cause = payload.success ? "" : LinkUtils.formatUInt16(payload.resCode);
        resStateE.conn_state = LinkUtils.defaultFlag();
        resStateE.active = new ArrayList<>();
        resStateE.address_refresh_time = String.valueOf(payload.address.createTime);
        resStateE.total_flag = "0";
        // Only channels whose keep-alive is active are listed here.
        for (ConnChannel connection : LinkUtils.collectEvents(connGroup)) {
            if (connection != null && connection.isKeepAliveActive()) {
                resStateE.active.add(connection.getType());
            }
        }
        // On success the handshake's own type is added once. For example, with active [a], success
        // of type b gives [a, b], while type a leaves [a]. A failure or an empty type adds
        // nothing.
        if ("0".equals(resStateE.stat) && !TextUtils.isEmpty(payload.type) && !resStateE.active.contains(payload.type)) {
            resStateE.active.add(payload.type);
        }
        SolmeVanManager.getInstance().addReport(new TcpRttReport(payload.cost));
        SolmeVanReport report = SolmeVanManager.getInstance().getSolmeVan();
        resStateE.net_status = report.getQualityName();
        resStateE.net_score = String.valueOf(report.packetLossEvaluation);
        resStateE.stability_score = String.valueOf(report.bandwidthEvaluation);
        resStateE.wait_score = String.valueOf(SolmeVanManager.getInstance().getNetScore());
        pipeline.report(resStateE, payload.type);
    }

    /**
     * A timeout is reported as a failed handshake with a fixed cost of "10000" and cause
     * "timeout". The same 10000.0 value is fed to SolmeVanManager as an RTT sample. Unlike
     * reportConnResult, total_flag is not set and the timed-out type is not added to active.
     */
    private void reportTimeout(String type, PeerAddress address) {
        HandshakeEvent resStateE = new HandshakeEvent();
        resStateE.stat = "1";
        resStateE.host = address.ip;
        resStateE.port = LinkUtils.intToString(address.port);
        resStateE.cost = "10000";
        resStateE.cause = "timeout";
        resStateE.conn_state = LinkUtils.defaultFlag();
        resStateE.active = new ArrayList<>();
        resStateE.address_refresh_time = LinkUtils.longToString(address.createTime);
        for (ConnChannel connection : LinkUtils.collectEvents(connGroup)) {
            if (connection != null && connection.isKeepAliveActive()) {
                resStateE.active.add(connection.getType());
            }
        }
        SolmeVanManager.getInstance().addReport(new TcpRttReport(10000.0));
        SolmeVanReport report = SolmeVanManager.getInstance().getSolmeVan();
        resStateE.net_status = report.getQualityName();
        resStateE.net_score = String.valueOf(report.packetLossEvaluation);
        resStateE.stability_score = String.valueOf(report.bandwidthEvaluation);
        resStateE.wait_score = String.valueOf(SolmeVanManager.getInstance().getNetScore());
        pipeline.report(resStateE, type);
    }

    /**
     * Runs only for sampled heartbeats. By this point onEvent has already added this heartbeat's
     * RTT, so the scores read here include it.
     */
    private void reportRtt(@NonNull HeartbeatEvent payload) {
        RttEvent rttEvent = new RttEvent();
        SolmeVanReport report = SolmeVanManager.getInstance().getSolmeVan();
        rttEvent.rtt = LinkUtils.longToString(payload.rtt);
        rttEvent.net_status = report.getQualityName();
        rttEvent.net_score = String.valueOf(report.packetLossEvaluation);
        rttEvent.stability_score = String.valueOf(report.bandwidthEvaluation);
        rttEvent.wait_score = String.valueOf(SolmeVanManager.getInstance().getNetScore());
        pipeline.report(rttEvent, payload.type);
    }

    /**
     * Mirrors reportConnResult for login results, with one difference: channels are chosen by
     * isRetryActive instead of keep-alive state. The successful login's type is still added to
     * active once.
     */
    private void reportConnState(@NonNull LoginResultEvent payload) {
        LoginEvent connectEvent = new LoginEvent();
        connectEvent.stat = payload.success ? "0" : "1";
        PeerAddress connectAddress = payload.address;
        connectEvent.host = connectAddress.ip;
        connectEvent.port = LinkUtils.intToString(connectAddress.port);
        connectEvent.cost = LinkUtils.longToString(payload.cost);
        connectEvent.cause = payload.success ? "" : LinkUtils.formatUInt16(payload.resCode);
        connectEvent.conn_state = LinkUtils.defaultFlag();
        connectEvent.active = new ArrayList<>();
        connectEvent.address_refresh_time = LinkUtils.longToString(payload.address.createTime);
        connectEvent.total_flag = "0";
        for (ConnChannel connection : LinkUtils.collectEvents(connGroup)) {
            if (connection != null && connection.isRetryActive()) {
                connectEvent.active.add(connection.getType());
            }
        }
        if ("0".equals(connectEvent.stat) && !TextUtils.isEmpty(payload.type) && !connectEvent.active.contains(payload.type)) {
            connectEvent.active.add(payload.type);
        }
        SolmeVanManager.getInstance().addReport(new TcpRttReport(payload.cost));
        SolmeVanReport report = SolmeVanManager.getInstance().getSolmeVan();
        connectEvent.net_status = report.getQualityName();
        connectEvent.net_score = String.valueOf(report.packetLossEvaluation);
        connectEvent.stability_score = String.valueOf(report.bandwidthEvaluation);
        connectEvent.wait_score = String.valueOf(SolmeVanManager.getInstance().getNetScore());
        pipeline.report(connectEvent, payload.type);
    }

    /**
     * Header fields are widened with toUnsignedInt, so cmd, seq, version and rescode print as
     * unsigned numbers. The packet is dereferenced directly, so it must be non-null. No RTT sample
     * is added, and the port is passed on exactly as received.
     */
    private void reportTunnelError(String ip, String port, Packet packet, Throwable cause, String type) {
        ParseFailEvent failed = new ParseFailEvent();
        failed.host = ip;
        failed.port = port;
        failed.cmd = LinkUtils.intToString(packet.cmd.toUnsignedInt());
        failed.seq = LinkUtils.intToString(packet.seq.toUnsignedInt());
        failed.version = LinkUtils.intToString(packet.version.toUnsignedInt());
        failed.rescode = LinkUtils.intToString(packet.rescode.toUnsignedInt());
        failed.body_len = LinkUtils.longToString(packet.getBodyLength().toLong());
        failed.cause = LinkUtils.describeError(cause);
        failed.conn_state = LinkUtils.defaultFlag();
        SolmeVanReport report = SolmeVanManager.getInstance().getSolmeVan();
        failed.net_status = report.getQualityName();
        failed.net_score = String.valueOf(report.packetLossEvaluation);
        failed.stability_score = String.valueOf(report.bandwidthEvaluation);
        failed.wait_score = String.valueOf(SolmeVanManager.getInstance().getNetScore());
        pipeline.report(failed, type);
    }

    /**
     * The login counterpart of reportTimeout: a failed LoginEvent with cost "10000" and cause
     * "timeout". Channels are chosen by isRetryActive, and 10000.0 is recorded as an RTT sample.
     */
    private void reportTimeoutAlt(String type, PeerAddress address) {
        LoginEvent connectEvent = new LoginEvent();
        connectEvent.stat = "1";
        connectEvent.host = address.ip;
        connectEvent.port = LinkUtils.intToString(address.port);
        connectEvent.cost = "10000";
        connectEvent.cause = "timeout";
        connectEvent.conn_state = LinkUtils.defaultFlag();
        connectEvent.active = new ArrayList<>();
        connectEvent.address_refresh_time = LinkUtils.longToString(address.createTime);
        for (ConnChannel connection : LinkUtils.collectEvents(connGroup)) {
            if (connection != null && connection.isRetryActive()) {
                connectEvent.active.add(connection.getType());
            }
        }
        SolmeVanManager.getInstance().addReport(new TcpRttReport(10000.0));
        SolmeVanReport report = SolmeVanManager.getInstance().getSolmeVan();
        connectEvent.net_status = report.getQualityName();
        connectEvent.net_score = String.valueOf(report.packetLossEvaluation);
        connectEvent.stability_score = String.valueOf(report.bandwidthEvaluation);
        connectEvent.wait_score = String.valueOf(SolmeVanManager.getInstance().getNetScore());
        pipeline.report(connectEvent, type);
    }
}
