package tech.fenmeria.radar.core.traceroute

import com.wandroid.traceroute.TraceRoute
import app.traceroute.TraceRouteResult
import tech.fenmeria.log.RadarLog
import tech.fenmeria.radar.core.base.BaseDetectTask
import app.ping.radar.DialRadarReporter
import app.ping.radar.DialRadarResult
import tech.fenmeria.radar.core.scheduler.Schedulers
import probe.util.ProbeUtils
import java.util.concurrent.ScheduledExecutorService

class TraceRouteDetectTask(
    params: TraceRouteConfigModel,
    dialRadarName: String,
    scheduler: ScheduledExecutorService = Schedulers.DEFAULT_PROVIDER.invoke(),
) :
    BaseDetectTask<TraceRouteConfigModel>(params, dialRadarName, scheduler) {
    override fun detect(address: String, params: TraceRouteConfigModel, parentTaskTag: String, onFinish: () -> Unit) {
        val hops = params.hops
        val packet_cnt_per = params.packet_cnt_per
        val packet_size = params.packet_size
        // Taken before the trace starts, so start_time to end_time covers the whole run in either
        // callback.
        val start_time = System.currentTimeMillis()
        Traceroute().traceroute4(
            address, hops, packet_cnt_per, packet_size,
            {
                RadarLog.logDebug(logTag, "traceroute 拨测结果：\n " + it.f())
                val end_time = System.currentTimeMillis()
                val detail =
                    TraceResultEntity(params.packet_size, params.packet_cnt_per, it.f() + "traceroute finish\n")
                // Success reports code 0 with an empty message; failure reports 500 with the code
                // and message text.
                report(parentTaskTag, detail, start_time, end_time, address, 0)
                // Called only after report() in both paths, so the caller's completion follows the
                // result being handed to DialRadarReporter.
                onFinish()
            },
            { code, error_msg ->
                val msg = "code: $code, error_msg: $error_msg"
                RadarLog.logDebug(logTag, "traceroute 任务失败, $msg")
                val end_time = System.currentTimeMillis()
                report(
                    parentTaskTag, TraceResultEntity(params.packet_size, params.packet_cnt_per, msg), start_time,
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
        detail: TraceResultEntity,
        start_time: Long,
        end_time: Long,
        target: String,
        code: Int,
        msg: String = "",
    ) {
        val result = DialRadarResult()
        result.mode = type()
        // The key combines the parent tag, this task's sequence and "tracert", tying each report
        // to its parent task.
        result.task_id = ProbeUtils.buildKey(tag, sequence, type())
        result.dial_radar_name = dialRadarName
        result.start_time = start_time
        result.end_time = end_time
        result.host = target
        result.resp_code = code
        result.resp_error_msg = msg
        result.radar_data = ProbeUtils.toStringOrJson(detail)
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
            // Array order mirrors the command line, with packageLen after the address: maxHops 30,
            // queries 3, packageLen 60 gives tracert -m 30 -q 3 <address> 60.
            val args = arrayOf("tracert", "-m", "$maxHops", "-q", "$queries", address, "$packageLen")
            // tracert -m <maxHops> -q <queries> <address> <packageLen>
            TraceRoute.d.d {
                e {
                    onSuccess(it)
                }
                d { code, msg ->
                    onFailed(code, msg)
                }
                f { }
            }
            // The run starts only after the callbacks above are registered.
            TraceRoute.d.f(args)
        }
    }
}
