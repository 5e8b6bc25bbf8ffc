/*
 * Runnable that asks the settings activity to refresh its certificate status whenever run.
 */
package com.garnevio.xiangyue.checkUpdate

class CertStatusRefreshTask(private val activity: GSSettingVMActivity) : Runnable {

    override fun run() {
        activity.refreshCertStatus()
    }
}
