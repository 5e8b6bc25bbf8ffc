/*
 * Polls for application readiness off the main thread, then runs the callback once readiness is
 * seen.
 */
package com.garnevio.xiangyue.splash

import app.support.AppContext
import com.garnevio.xiangyue.RmApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * 每隔 200 毫秒检查一次应用是否就绪，就绪后执行 [run]
 */
suspend fun scanSemaphore(run: () -> Unit) {
    withContext(Dispatchers.IO) {
        delay(200)
        // A null or non-RmApplication application counts as not ready.
        while (!((AppContext.application as? RmApplication)?.isReady() ?: false)) {
            delay(200)
        }
    }
    // Runs back on the caller's dispatcher after polling ends.
    run()
}
