/*
 * Records the connection, handshake and login durations, in milliseconds, that a TcpConnection
 * reports through monitor callbacks, and copies them into a PingReport.PingData. bind attaches
 * this monitor to a new connection and detaches it from the previous one, clearing the durations
 * recorded so far. release detaches from the current connection. The success, failure and timeout
 * callbacks of a phase all write the same field, so each field holds the cost of that phase's
 * latest event.
 */
package app.core.tcp.ping;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.tcp.connection.TcpConnection;
import app.core.tcp.connection.monitor.TcpMonitor;
import tcpping.report.PingReport;

/**
 * 用于心跳报活的状态收集
 *
 * 其余回调使用 TcpMonitor 的默认实现
 */
public class PingMetrics implements TcpMonitor {

    /**
     * tcp 创建+连接的总共耗时 (ms)
     */
    public volatile long tcpConnectCost = 0L;

    /**
     * tcp 握手的耗时 (ms)
     */
    public volatile long tcpHandshakeCost = 0L;

    /**
     * tcp 登录的耗时 (ms)
     */
    public volatile long tcpLoginCost = 0L;

    /**
     * 当前的tcp连接
     */
    public TcpConnection tcpConnection;

    /**
     * 从tcp连接上移除监听并清空耗时数据
     *
     * @param tcpConnection 需要释放的tcp连接
     */
    private void releaseConnection(@Nullable TcpConnection tcpConnection) {
        // A null connection, as on the first bind, leaves the recorded durations untouched.
        if (tcpConnection != null) {
            tcpConnection.removeMonitor(this);
            tcpConnectCost = 0L;
            tcpHandshakeCost = 0L;
            tcpLoginCost = 0L;
        }
    }

    @Override
    public void onConnectSuccess(@NonNull String host, int port, long cost) {
        tcpConnectCost = cost;
    }

    @Override
    public void onReconnectSuccess(@NonNull String host, int port, long cost) {
        // Connects and reconnects share this field, so a reconnect replaces the cost of the first
        // connect.
        tcpConnectCost = cost;
    }

    @Override
    public void onConnectFailure(@NonNull Throwable cause, long cost) {
        // A failed attempt also records its cost, so a report built after a failure carries the
        // failed duration.
        tcpConnectCost = cost;
    }

    @Override
    public void onLoginSuccess(long cost) {
        tcpLoginCost = cost;
    }

    @Override
    public void onLoginTimeout(long cost) {
        tcpLoginCost = cost;
    }

    @Override
    public void onLoginFailure(long cost) {
        tcpLoginCost = cost;
    }

    @Override
    public void onReconnectFailure(@NonNull Throwable cause, long cost) {
        tcpConnectCost = cost;
    }

    @Override
    public void onReloginSuccess(long cost) {
        // Login and relogin share this field, so the latest of them is reported.
        tcpLoginCost = cost;
    }

    @Override
    public void onHandshakeFailure(long time, long cost) {
        tcpHandshakeCost = cost;
    }

    @Override
    public void onHandshakeTimeout(long time, long cost) {
        tcpHandshakeCost = cost;
    }

    @Override
    public void onHandshakeSuccess(long time, long cost) {
        tcpHandshakeCost = cost;
    }

    @Override
    public void onHandshakeFinish(long cost) {
        // onHandshakeFinish writes the same field as the success, failure and timeout callbacks,
        // so whichever arrives last is reported.
        tcpHandshakeCost = cost;
    }
    
    /**
     * 为指定的tcp连接设置监听器
     *
     * @param tcpConnection 需要绑定的tcp连接
     */
    public void bind(@NonNull TcpConnection tcpConnection) {
        tcpConnection.addMonitor(this);
        // The previous connection is released after the new one is attached. If there was one, the
        // costs are zeroed, and a report built right after bind carries zeros until the new
        // connection reports.
        releaseConnection(this.tcpConnection);
        this.tcpConnection = tcpConnection;
    }

    /**
     * 获取此次任务的报活结果数据
     *
     * @param packetSize     数据包大小
     * @param tcpRequestCost tcp请求耗时 (ms)
     * @return 此次tcp请求的报活数据
     */
    @NonNull
    public PingReport.PingData buildPingData(long packetSize, long tcpRequestCost) {
        // Each of the three volatile costs is read on its own, so a callback arriving in between
        // can mix values from different moments.
        PingReport.PingData pingData = new PingReport.PingData();
        pingData.packetSize = packetSize;
        pingData.tcpRequestCost = tcpRequestCost;
        pingData.tcpLoginCost = tcpLoginCost;
        pingData.tcpHandshakeCost = tcpHandshakeCost;
        pingData.tcpConnectCost = tcpConnectCost;
        return pingData;
    }

    public void release() {
        releaseConnection(tcpConnection);
    }

}
