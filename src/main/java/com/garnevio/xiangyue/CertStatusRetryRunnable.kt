package com.garnevio.xiangyue

/**
 * Runs [MainActivity.retry] when scheduled after a failure.
 */
internal class CertStatusRetryRunnable(private val activity: MainActivity) : Runnable {
    /**
     * Holds the activity reference until the delayed run fires.
     */
    override fun run() {
        activity.retry()
    }
}
