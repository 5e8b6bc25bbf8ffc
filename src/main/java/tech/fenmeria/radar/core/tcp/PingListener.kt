/*
 * Turns a TcpPingConnection's connect callbacks into a single PingReport callback. A successful
 * connect starts a ping with the given packet size. Every outcome (ping success, ping failure or
 * connect failure) hands a report to callback and then resets the connection.
 */
package tech.fenmeria.radar.core.tcp

import app.sdk.tcpping.TcpPingConnection
import tcpping.report.PingCallback
import tcpping.report.PingReport
import tcpping.connection.ConnectCallback

class PingListener(
    private val connection: TcpPingConnection,
    private val packetSize: Long,
    private val callback: (PingReport) -> Unit
) : ConnectCallback {
    override fun onConnected(connectTime: Long) {
        // 连接成功立即发起 ping
        connection.startPing(
            packetSize,
            10,
            object : PingCallback {
                override fun onSuccess(report: PingReport) {
                    callback.invoke(report)
                    // reset comes after the callback, so the report is delivered before the
                    // connection is cleared.
                    connection.reset()
                }

                override fun onFailure(
                    errorCode: Int,
                    errorMsg: String,
                    ex: Throwable?,
                    report: PingReport
                ) {
                    callback.invoke(report)
                    connection.reset()
                }
            }
        )
    }

    override fun onConnectFailed(errorCode: Int, ex: Throwable, connectTime: Long) {
        // 连接失败直接回调
        val report = PingReport().also {
            // No ping ran, so a failed report is built from the connect error code and the
            // exception's text.
            it.success = false
            it.errorCode = errorCode
            it.errorMsg = ex.toString()
        }
        callback.invoke(report)
        connection.reset()
    }
}
