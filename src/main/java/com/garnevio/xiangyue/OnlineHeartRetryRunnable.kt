package com.garnevio.xiangyue

/**
 * Runs the activity's retry once the poor-network delay has passed.
 */
internal class OnlineHeartRetryRunnable(private val activity: MainActivity) : Runnable {
    /**
     * Keeps a reference to the activity until the delay elapses.
     */
    override fun run() {
        activity.retryRequest()
    }
}
