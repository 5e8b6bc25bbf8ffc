/*
 * Handles a certification state. Null does nothing, 0 goes home only while a dialog is open, and
 * any other value goes to showCertState.
 */
package com.garnevio.xiangyue

import app.common.user.LongConnectionManager

internal class CertStateAction(
    private val activity: MainActivity,
    private val state: Int?
) {
    fun run() {
        if (state != null) {
            if (state == 0) {
                if (activity.dialog != null) {
                    LongConnectionManager.hasCert = true
                    if (activity.dialog != null) {
                        activity.dialog?.dismiss()
                    }
                    // 跳主页面
                    activity.toHome()
                }
                // State 0 returns here even with no dialog open, so it is never shown.
                return
            }
            activity.showCertState(state)
        }
    }
}
