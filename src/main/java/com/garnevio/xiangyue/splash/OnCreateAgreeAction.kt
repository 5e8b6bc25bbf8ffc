/*
 * A dialog callback for agreeing to the privacy terms: it saves the privacy-checked flag, starts
 * the permission request from the splash screen, then dismisses the dialog.
 */
package com.garnevio.xiangyue.splash

import android.app.Dialog
import app.util.AppConfig

class OnCreateAgreeAction(private val activity: SplashActivity) : Function1<Dialog, Unit> {
    override fun invoke(it: Dialog) {
        AppConfig.getInstance().put(AppConfig.ConfigValues.getInstance().hasCheckPrivacy, value = true)
        SplashActivity.requestPermissionsFrom(activity)
        it.dismiss()
    }
}
