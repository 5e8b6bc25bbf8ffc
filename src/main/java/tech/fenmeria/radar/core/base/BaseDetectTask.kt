/*
 * Probes a list of addresses one at a time: start rejects a run that is active, switched off or
 * empty, then resets the shared index and schedules the first step. Each step calls the subclass's
 * detect, whose completion callback advances the index and schedules the next step, so probes
 * never overlap. A run ends with callback.onFinish at the list end, or with a message once stop is
 * set.
 */
package tech.fenmeria.radar.core.base

import androidx.annotation.WorkerThread
import app.log.IkLog as AppLog
import tech.fenmeria.radar.core.scheduler.Schedulers
import probe.config.BaseConfigModel
import probe.config.ProbeCallback as TaskCallback
import probe.config.ProbeTask
import probe.util.repeatElementsByLong
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

abstract class BaseDetectTask<T : BaseConfigModel>(
        params: T,
        dialRadarName: String,
        scheduler: ScheduledExecutorService = Schedulers.DEFAULT_PROVIDER.invoke()
) : ProbeTask {

    protected val params: T

    protected val dialRadarName: String

    protected val scheduler: ScheduledExecutorService

    @Volatile
    private var isStop = false

    // 拨测任务是否已经完成
    private var hasDone = true

    private val addressIndex = AtomicInteger(0)

    private val addressList: List<String>

    /**
     * One-based position for log lines; index 0 gives sequence 1.
     */
    protected val sequence: Int
        get() = addressIndex.get() + 1

    init {
        this.params = params
        this.dialRadarName = dialRadarName
        this.scheduler = scheduler
        this.addressList = params.hosts.repeatElementsByLong(params.total)
    }

    protected fun tag(): String = "$TAG-${type()}"

    final override fun start(parentTaskTag: String, callback: TaskCallback) {
        // hasDone starts true, so the first start passes; it stays false until the chain ends or
        // stops.
        if (!hasDone) {
            callback.onResult("任务进行中")
            return
        }
        if (!params.open) {
            callback.onResult("任务开关未打开")
            return
        }
        if (addressList.isEmpty()) {
            callback.onResult("拨测地址列表为空，或者总拨测次数为0")
            return
        }

        // 开始
        hasDone = false
        addressIndex.set(0)

        scheduleDetectTask(parentTaskTag, callback)
    }

    @Synchronized
    private fun scheduleDetectTask(parentTaskTag: String, callback: TaskCallback) {
        // The end check comes before the stop check, so stopping after the last address still
        // reports finish.
        val index = addressIndex.get()

        // 拨测完了就跳出，并提示结束
        if (index == addressList.size) {
            hasDone = true
            callback.onFinish()
            return
        }

        // 停止拨测
        if (isStop) {
            hasDone = true
            callback.onResult("此拨测任务已被停止")
            return
        }

        if (index > addressList.size) {
            AppLog.logDebug(tag(), "无效拨测任务: index=$index $parentTaskTag")
            callback.onResult("拨测任务索引异常")
            return
        }

        val address = addressList[index]
        // 第一个拨测点立刻执行，其余拨测点由配置中的间隔时间决定
        val delay = if (index == 0) 0L else params.interval

        scheduler.schedule({
            AppLog.logDebug(tag(), "开始探测[${type()}]第 ${sequence} 个地址：$address")
            // detect must call onFinish once per address; if it never does, the chain stalls and
            // hasDone stays false, rejecting later starts.
            detect(address, params, parentTaskTag) {
                // 移到下一个地址的拨测
                addressIndex.incrementAndGet()
                // 下次拨测
                scheduleDetectTask(parentTaskTag, callback);
            }
        }, delay, TimeUnit.SECONDS)
    }

    @WorkerThread
    abstract fun detect(address: String, params: T, parentTaskTag: String, onFinish: () -> Unit)

    override fun stop() {
        isStop = true
    }

    companion object {
        const val TAG: String = "LuBanRadar"
    }
}
