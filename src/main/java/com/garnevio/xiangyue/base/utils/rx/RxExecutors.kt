package com.garnevio.xiangyue.base.utils.rx

import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Runs work on RxJava's shared schedulers: Computation for CPU work, IO for blocking work.
 */
enum class RxExecutors(private val scheduler: () -> Scheduler) {
    Computation({ Schedulers.computation() }),
    IO({ Schedulers.io() });

    fun execute(action: Runnable): Disposable = scheduler().scheduleDirect(action)

    fun delay(action: Runnable, delay: Long, unit: TimeUnit): Disposable =
        scheduler().scheduleDirect(action, delay, unit)
}
