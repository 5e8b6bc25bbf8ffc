/*
 * Runs an IPv4 traceroute to a target address and reports the outcome through DialRadarReporter.
 * detect reads the hop limit, queries per hop and packet size from the config and records a start
 * time. It then passes a success callback and a failure callback to the nested Traceroute wrapper,
 * which registers them on TraceRoute and starts the trace. Each callback logs, takes an end time,
 * builds a ProbeDetail, calls report and then calls onFinish. report fills a DialRadarResult whose
 * mode and key come from type().
 */
package tech.fenmeria.radar.core.traceroute

import com.wandroid.traceroute.TraceRoute
import app.traceroute.TraceRouteResult
import app.log.IkLog as RadarLog
import tech.fenmeria.radar.core.base.BaseDetectTask
import app.ping.radar.DialRadarReporter
import app.ping.radar.DialRadarResult
import app.ping.traceroute.ProbeDetail
import app.ping.traceroute.TraceRouteConfig
import tech.fenmeria.radar.core.scheduler.Schedulers
import probe.util.buildKey
import probe.util.toStringOrJson
import java.util.concurrent.ScheduledExecutorService

class TraceRouteDetectTask(
    params: TraceRouteConfig,
    dialRadarName: String,
    scheduler: ScheduledExecutorService = Schedulers.DEFAULT_PROVIDER.invoke(),
) :
    BaseDetectTask<TraceRouteConfig>(params, dialRadarName, scheduler) {
    override fun detect(address: String, params: TraceRouteConfig, parentTaskTag: String, onFinish: () -> Unit) {
        val hops = params.hops
        val packet_cnt_per = params.packet_cnt_per
        val packet_size = params.packet_size
        val start_time = System.currentTimeMillis()
        Traceroute().traceroute4(
            address, hops, packet_cnt_per, packet_size,
            {
                RadarLog.logDebug(tag(), "traceroute 拨测结果：\n " + it.message)
                val end_time = System.currentTimeMillis()
                val detail =
                    ProbeDetail(params.packet_size, params.packet_cnt_per, it.message + "traceroute finish\n")
                // A success is reported with response code 0, and its detail is the trace output
                // with a finish marker appended.
                report(parentTaskTag, detail, start_time, end_time, address, 0)
                onFinish()
            },
            { code, error_msg ->
                val msg = "code: $code, error_msg: $error_msg"
                RadarLog.logDebug(tag(), "traceroute 任务失败, $msg")
                val end_time = System.currentTimeMillis()
                // A failure is reported with code 500, and the same code and message text go into
                // both the detail and resp_error_msg.
                report(
                    parentTaskTag, ProbeDetail(params.packet_size, params.packet_cnt_per, msg), start_time,
                    end_time, address, 500, msg
                )
                onFinish()
            }
        )
    }


    override fun type(): String {
        return "tracert"
    }

    private fun report(
        tag: String,
        detail: ProbeDetail,
        start_time: Long,
        end_time: Long,
        target: String,
        code: Int,
        msg: String = "",
    ) {
        val result = DialRadarResult()
        result.mode = type()
        // The task id combines the parent task tag, the inherited sequence value and the "tracert"
        // type.
        result.task_id = buildKey(tag, sequence, type())
        result.dial_radar_name = dialRadarName
        result.start_time = start_time
        result.end_time = end_time
        result.host = target
        result.resp_code = code
        result.resp_error_msg = msg
        result.radar_data = toStringOrJson(detail)
        DialRadarReporter.report(result)
    }

    class Traceroute {
        fun traceroute4(
            address: String,
            maxHops: Long,
            queries: Long,
            packageLen: Long,
            onSuccess: (TraceRouteResult) -> Unit,
            onFailed: (Int, String) -> Unit,
        ) {
            // The argument order puts the address before the packet length, matching the usage
            // shown in the comment below.
            val args = arrayOf("tracert", "-m", "$maxHops", "-q", "$queries", address, "$packageLen")
            // tracert -m <maxHops> -q <queries> <address> <packageLen>
            TraceRoute.setCallback {
                setOnSuccess {
                    onSuccess(it)
                }
                setOnFailed { code, msg ->
                    onFailed(code, msg)
                }
                setOnUpdate { }
            }
            TraceRoute.traceRoute(args)
        }
    }
}
