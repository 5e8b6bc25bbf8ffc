/*
 * Runs a radar probe configuration as a chain of probe tasks, one at a time, on a scheduled
 * executor. detect builds the chain from whichever ICMP, TCP, HTTP and traceroute configs are
 * present, and executeSchedule then starts each task and re-enters itself from that task's
 * callback to reach the next one. The volatile stop flag and the reference to the running task are
 * shared between the scheduler thread and callers of stop. stop sets the flag and stops the
 * current task, so the chain ends the next time it checks the flag.
 */
package tech.fenmeria.radar.excutor

import app.log.IkLog
import radar.model.RadarConfigModel
import probe.config.ProbeTask as IDetectTask
import probe.config.ProbeCallback
import app.radar.httpping.HttpPingTask
import tech.fenmeria.radar.core.icmp.IcmpPingDetectTask
import tech.fenmeria.radar.core.scheduler.Schedulers
import tech.fenmeria.radar.core.tcp.TcpPingDetectTask
import tech.fenmeria.radar.core.traceroute.TraceRouteDetectTask
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class RadarDetectExecutor(private val scheduler: ScheduledExecutorService = Schedulers.DEFAULT_PROVIDER.invoke()) {
    /**
     * Once set by stop it stays true, since nothing resets it, so every later detect call finishes
     * at once.
     */
    @Volatile
    private var isStop = false

    /**
     * Set only while a task runs, so stop can reach it; it is null between tasks.
     */
    @Volatile
    private var currentExecutedTask: IDetectTask? = null
    /**
     * onFinish is called exactly once per call, either immediately or when the chain runs out or
     * sees the stop flag.
     */
    fun detect(configModel: RadarConfigModel, onFinish: () -> Unit) {
        IkLog.logInfo(TAG, "执行拨测, 配置=$configModel")
        if (!configModel.enable) {
            onFinish()
            return
        }

        if (isStop) {
            IkLog.logInfo(TAG, "停止拨测执行, 配置=$configModel")
            onFinish()
            return
        }
        // The same start time is handed to every task of this run as a string.
        executeSchedule(generateTaskChain(configModel).iterator(), 0L, System.currentTimeMillis(), onFinish = {
            IkLog.logInfo(TAG, "拨测任务已经完成")
            onFinish()
        })
    }


    /**
     * Tasks are added in a fixed order: ICMP, TCP, HTTP, traceroute. Absent configs are skipped,
     * so a model with only TCP and traceroute yields two tasks.
     */
    private fun generateTaskChain(radarConfig: RadarConfigModel) = TaskChain().apply {

        val dialRadarName = radarConfig.dialRadarName ?: ""

        radarConfig.icmpPingConfigModel?.let {
            add(IcmpPingDetectTask(it, dialRadarName, scheduler))
        }

        radarConfig.tcpPingConfigModel?.let {
            add(TcpPingDetectTask(it, dialRadarName, scheduler))
        }


        radarConfig.httpPingConfigModel?.let {
            add(HttpPingTask(it, dialRadarName, scheduler))
        }

        radarConfig.traceRouteConfigModel?.let({
            add(TraceRouteDetectTask(it, dialRadarName, scheduler))
        })

    }


    /** Runs the remaining tasks one after another, each started one second after the previous one ends. */
    private fun executeSchedule(taskIterator: Iterator<IDetectTask>, interval: Long, firstStartTime: Long, onFinish: () -> Unit) {
        if (!taskIterator.hasNext()) {
            onFinish()
            return
        }
        if (isStop) {
            IkLog.logInfo(TAG, "终止拨测执行")
            onFinish()
            return
        }
        // The chain is walked on the scheduler thread; the iterator is advanced only inside this
        // runnable.
        scheduler.schedule(Runnable {
            val task = taskIterator.next()
            currentExecutedTask = task
            IkLog.logInfo(TAG, "开始执行" + task.type().toString() + " 类型的拨测任务")
            task.start(firstStartTime.toString(), object : ProbeCallback {
                // An interrupted task does not abort the run: like onFinish, it clears the running
                // task and moves on to the next one.
                override fun onResult(s: String) {
                    currentExecutedTask = null
                    IkLog.logWarn(TAG, task.type().toString() + " 的拨测任务执行中断，因为：" + s)
                    executeSchedule(taskIterator, interval, firstStartTime, onFinish)
                }

                override fun onFinish() {
                    currentExecutedTask = null
                    IkLog.logInfo(TAG, task.type().toString() + " 类型的拨测任务已经全部执行完成")
                    executeSchedule(taskIterator, interval, firstStartTime, onFinish)
                }
            })
        }, 1, TimeUnit.SECONDS)
    }

    fun stop() {
        isStop = true
        currentExecutedTask?.stop()
    }


    /**
     * Singly linked list: tail holds the first task added and head the most recent, and new nodes
     * are linked after head.
     */
    private class TaskChain : Iterable<IDetectTask> {
        private var head: ChainNode? = null
        private var tail: ChainNode? = null
        private var count = 0

        fun add(task: IDetectTask) {
            val newCurrentNode = ChainNode(task, null)
            if (tail == null) {
                tail = newCurrentNode
                head = newCurrentNode
            } else {
                // After the first add, head is never null here, because head and tail are set
                // together.
                head!!.next = newCurrentNode
                head = newCurrentNode
            }
            ++count
        }

        fun clear() {
            tail = null
            head = null
            count = 0
        }

        /**
         * Iteration starts at tail and follows next, so tasks come out in the order they were
         * added.
         */
        override fun iterator(): Iterator<IDetectTask> {
            return TaskIterator(tail)
        }


        fun size(): Int {
            return count
        }

        private class ChainNode internal constructor(var task: IDetectTask, var next: ChainNode?)

        private class TaskIterator(private var node: ChainNode?) : MutableIterator<IDetectTask> {
            override fun hasNext(): Boolean {
                return node != null
            }

            /**
             * Calling next after the end throws IllegalArgumentException rather than
             * NoSuchElementException.
             */
            override fun next(): IDetectTask {
                if (node == null) {
                    throw IllegalArgumentException("已经没有更多了，请先通过hasNext判断是否有更多任务")
                }
                val data = node!!.task
                node = node!!.next
                return data
            }

            override fun remove() {
                throw UnsupportedOperationException("Operation is not supported for read-only collection")
            }
        }
    }

    companion object {
        const val TAG = "LuBanRadar"
    }
}
