/*
 * Runs one TCP ping probe against a host:port address and reports it through DialRadarReporter.
 * detect first parses the address. A valid target gets a new TcpPingConnection whose PingListener
 * delivers a PingReport asynchronously; the report and timing are then sent, and onFinish is
 * called, on that callback's thread. An invalid address is reported at once as error 500 and
 * finishes on the calling thread. Unlike the ICMP task, detect can therefore return before the
 * probe is done.
 */
package tech.fenmeria.radar.core.tcp

import android.text.TextUtils
import androidx.annotation.WorkerThread
import java.util.concurrent.ScheduledExecutorService
import app.atom.model.AtomManager
import app.log.IkLog as LogUtils
import app.ping.radar.DialRadarReporter
import app.ping.radar.DialRadarResult
import app.ping.tcp.TcpPingConfig
import probe.util.buildKey
import probe.util.toStringOrJson
import app.sdk.tcpping.TcpPingConnection
import tcpping.report.PingReport
import tech.app.tcpping.util.InetSocketAddressUtils
import tech.fenmeria.radar.LuBanRadar
import tech.fenmeria.radar.core.base.BaseDetectTask
import tech.fenmeria.radar.core.scheduler.Schedulers

/**
 * TcpPing 拨测任务。
 */
class TcpPingDetectTask(
    config: TcpPingConfig,
    dialRadarName: String,
    /** 定时器调度器 */
    scheduler: ScheduledExecutorService = Schedulers.DEFAULT_PROVIDER.invoke()
) : BaseDetectTask<TcpPingConfig>(
    params = config,
    dialRadarName = dialRadarName,
    scheduler = scheduler
) {

    /**
     * 执行拨测。
     *
     * 结果通过回调通知。
     *
     * @param address           需拨测的地址
     * @param config            拨测参数
     * @param parentTaskTag     父级拨测任务
     * @param onFinish          拨测完成会回调，回调可能发生在任何线程中
     */
    @WorkerThread
    override fun detect(
        address: String,
        config: TcpPingConfig,
        parentTaskTag: String,
        onFinish: () -> Unit
    ) {
        // 获取配置
        val size = config.packet_size
        // session is passed unchanged to the TcpPingConnection constructor.
        val session = config.session

        // 解析地址及端口
        val target = InetSocketAddressUtils.parse(address)
        // This validity check is what allows the non-null assertions on target below.
        if (InetSocketAddressUtils.isValid(target)) {
            // 发起拨测
            val host = target!!.hostName
            val port = target!!.port
            // start_time is taken before the connection is created, so the reported span covers
            // both connecting and pinging.
            val startTime = System.currentTimeMillis()
            ping(host, port, session, size) { report ->
                val endTime = System.currentTimeMillis()
                DialRadarReporter.report(DialRadarResult().also {
                    it.mode = type()
                    it.task_id = buildKey(parentTaskTag, sequence, type())
                    it.dial_radar_name = dialRadarName
                    it.start_time = startTime
                    it.end_time = endTime
                    it.host = address
                    // On a connect failure, this is the connect error code that PingListener
                    // copied into the report.
                    it.resp_code = report.errorCode
                    it.resp_error_msg = report.errorMsg
                    it.radar_data = toStringOrJson(report.data)
                })
                // The log is written after the report has been handed off, and before onFinish.
                LogUtils.logInfo(tag(), "Tcp Ping 拨测结果", report)
                onFinish()
            }
        } else {
            // 地址无效，直接结束本次拨测
            val startTime = System.currentTimeMillis()
            val report = PingReport().also {
                // The invalid-address case is marked with error code 500, and no connection is
                // attempted.
                it.errorCode = 500
                it.errorMsg = "invalid address: $address"
                it.success = false
            }
            DialRadarReporter.report(DialRadarResult().also {
                it.mode = type()
                it.task_id = buildKey(parentTaskTag, sequence, type())
                it.dial_radar_name = dialRadarName
                it.start_time = startTime
                // Nothing was sent, so the start and end times are equal and the reported span is
                // zero.
                it.end_time = startTime
                it.host = address
                it.resp_code = report.errorCode
                it.resp_error_msg = report.errorMsg
                it.radar_data = toStringOrJson(report.data)
            })
            onFinish()
        }
    }

    private fun ping(
        host: String,
        port: Int,
        session: Long,
        packetSize: Long,
        callback: (PingReport) -> Unit
    ) {
        // 创建连接
        val connection = TcpPingConnection(
            LuBanRadar.instance.context,
            host,
            port,
            session,
            10
        )
        // 连接成功后执行 ping
        connection.sendRequest(
            AtomManager.getInstance().atomModel.uid?.let {
                // An empty or null uid is sent as 0.
                if (TextUtils.isEmpty(it)) 0L else it.toLong()
            } ?: 0L,
            PingListener(connection, packetSize, callback)
        )
    }

    /**
     * 拨测任务类型
     */
    override fun type(): String {
        // This string is also used as the report mode and as part of task_id.
        return "tcpping"
    }
}
