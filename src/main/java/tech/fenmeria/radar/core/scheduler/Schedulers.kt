package tech.fenmeria.radar.core.scheduler

import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

/**
 * The radar's executors: one shared scheduled pool, handed out by DEFAULT_PROVIDER and, unless
 * replaced, by executorProvider.
 */
object Schedulers {

    private val shared: ScheduledExecutorService by lazy {
        Executors.newScheduledThreadPool(2) { r -> Thread(r, "luban-radar").apply { isDaemon = true } }
    }

    @JvmField
    val DEFAULT_PROVIDER: () -> ScheduledExecutorService = { shared }

    @JvmStatic
    var executorProvider: () -> Executor = DEFAULT_PROVIDER
}
