/*
 * Runnable that calls the activity's refreshCertStatus when run, for delayed retries.
 */
package com.garnevio.xiangyue.checkUpdate

class RetryRunnable(
    private val activity: GSSettingVMActivity,
) : Runnable {
    override fun run() {
        activity.refreshCertStatus()
    }
}
