package com.garnevio.xiangyue

import rx.plugins.RxJavaSchedulersHook
import rx.schedulers.Schedulers

/**
 * Runs the application's create work off the main thread, on the computation scheduler of the
 * bound dispatchers (RxJava's own when they name none, as the default hook does).
 */
object AppCreateSpeedLauncher {
    private var dispatchers: RxJavaSchedulersHook = RxJavaSchedulersHook.getDefaultInstance()

    fun bindDispatchers(dispatchers: RxJavaSchedulersHook): AppCreateSpeedLauncher {
        this.dispatchers = dispatchers
        return this
    }

    fun onCreate(action: () -> Unit) {
        val worker = (dispatchers.computationScheduler ?: Schedulers.computation()).createWorker()
        worker.schedule {
            try {
                action()
            } finally {
                worker.unsubscribe()
            }
        }
    }
}
