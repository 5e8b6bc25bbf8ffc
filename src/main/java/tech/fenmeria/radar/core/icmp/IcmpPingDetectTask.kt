/*
 * Runs one ICMP probe by launching the system ping or ping6 command as a child process and
 * reporting its output. detect creates a fresh Ping for each call and blocks while Ping.ping reads
 * the command's standard output to the end. It then parses the text into a PingResult, sends one
 * DialRadarResult to DialRadarReporter and calls onFinish on the same thread. Ping keeps its
 * running process in a volatile field that is written under the instance lock, so stop can be
 * called from another thread. ping calls stop itself whenever it returns.
 */
package tech.fenmeria.radar.core.icmp

import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.concurrent.ScheduledExecutorService
import app.log.IkLog as LogUtils
import app.ping.icmp.IcmpPingConfig
import app.ping.icmp.PingResult
import net.calnovan.IpAddressUtils
import app.ping.radar.DialRadarReporter
import app.ping.radar.DialRadarResult
import probe.util.buildKey
import probe.util.toStringOrJson
import tech.fenmeria.radar.core.base.BaseDetectTask
import tech.fenmeria.radar.core.scheduler.Schedulers

/**
 * IcmpPing 拨测任务。
 */
class IcmpPingDetectTask(
    params: IcmpPingConfig,
    dialRadarName: String,
    /** 定时器调度器 */
    scheduler: ScheduledExecutorService = Schedulers.DEFAULT_PROVIDER.invoke()
) : BaseDetectTask<IcmpPingConfig>(
    params = params,
    dialRadarName = dialRadarName,
    scheduler = scheduler
) {

    /**
     * 执行拨测。
     *
     * 本方法会等待拨测完成，因此调用本方法的线程将会被阻塞。
     *
     * @param address           需拨测的地址
     * @param params            拨测参数
     * @param parentTaskTag     父级拨测任务
     * @param onFinish          拨测完成会回调，回调可能发生在任何线程中
     */
    @WorkerThread
    override fun detect(
        address: String,
        params: IcmpPingConfig,
        parentTaskTag: String,
        onFinish: () -> Unit
    ) {
        val pingTask = Ping()
        // The two timestamps bracket the whole blocking run, including process start and exit, so
        // end_time minus start_time is the wall time of the command.
        val startTime = System.currentTimeMillis()
        val text = pingTask.ping(address, params.packet_cnt_per, params.packet_size)
        val endTime = System.currentTimeMillis()
        val pingResult = PingResult.create(text)
        // result is nullable; when it is null, the configured packet size is not recorded.
        pingResult.result?.packet_size = params.packet_size
        LogUtils.logInfo(tag(), "Icmp Ping 拨测结果", text)
        DialRadarReporter.report(DialRadarResult().also {
            it.mode = type()
            // task_id combines the parent tag, this task's sequence and the string returned by
            // type().
            it.task_id = buildKey(parentTaskTag, sequence, type())
            it.dial_radar_name = dialRadarName
            it.start_time = startTime
            it.end_time = endTime
            it.host = address
            it.resp_code = pingResult.code
            it.resp_error_msg = pingResult.message
            it.radar_data = toStringOrJson(pingResult.result)
        })
        // onFinish runs on the caller's thread, and only after the report has been handed to
        // DialRadarReporter.
        onFinish()
    }

    /**
     * 拨测任务类型
     */
    override fun type(): String {
        return "icmpping"
    }

    class Ping {

        /**
         * ping 任务
         */
        @Volatile
        private var process: Process? = null

        /**
         * 执行 ping 拨测
         *
         * @param address 需拨测的地址，可能为 ipv4、ipv6或域名
         * @param count   发送 echo 请求包的数量
         * @param packageSize echo 请求包的字节数
         * @return 拨测结果。ping 失败也会有结果
         */
        @WorkerThread
        fun ping(
            address: String,
            count: Long,
            packageSize: Long
        ): String {
            // IPv6 literals go to ping6, while IPv4 literals and host names use ping. For example,
            // with count 4 and size 56 an IPv4 target runs ping -c 4 -s 56 followed by the
            // address.
            val program = if (IpAddressUtils.isIpv6(address)) "ping6" else "ping"
            // cmd is used only in the failure log. The process is started from the argument array
            // below, which keeps the address a single argument.
            val cmd = "$program -c $count -s $packageSize $address"

            var reader: BufferedReader? = null
            val log = StringBuilder()
            try {
                // 起新的进程执行 ping 命令，地址作为单独参数传入
                synchronized(this) {
                    // The assignment takes the same lock as stop(), so a concurrent stop sees
                    // either no process or the fully started one.
                    process = Runtime.getRuntime().exec(
                        arrayOf(program, "-c", count.toString(), "-s", packageSize.toString(), address)
                    )
                }
                // Only standard output is collected. Each line is appended with a trailing newline
                // until the stream ends.
                reader = BufferedReader(InputStreamReader(process!!.inputStream))

                // 逐行读取结果，追加
                reader.forEachLine { text ->
                    log.append("${text}\n")
                }
                // 等待进程结束
                process!!.waitFor()
            } catch (e: Throwable) {
                // Any failure, including one thrown by exec, still returns whatever text was read
                // up to that point, which may be empty.
                LogUtils.logInfo(
                    "Icmp Ping", "ping 任务异常中断，cmd: $cmd"
                )
                e.printStackTrace()
            } finally {
                reader?.run {
                    try {
                        // A failure while closing is ignored so that it cannot replace the
                        // collected text.
                        this.close()
                    } catch (e: Exception) {
                    }
                }

                // 退出时终止子进程
                stop()
            }

            // 返回结果
            return log.toString()
        }

        /**
         * 终止 ping 进程
         */
        @AnyThread
        fun stop(): Unit = synchronized(this) {
            // The null check makes repeated calls harmless, and clearing the field means a later
            // stop does not destroy a finished process again.
            process?.destroy()
            process = null
        }
    }
}
