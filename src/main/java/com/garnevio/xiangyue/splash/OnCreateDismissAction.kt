/*
 * A dialog callback for declining: it dismisses the dialog, then unstacks and finishes the splash
 * screen.
 */
package com.garnevio.xiangyue.splash

import android.app.Dialog

class OnCreateDismissAction(private val activity: SplashActivity) : Function1<Dialog, Unit> {
    override fun invoke(it: Dialog) {
        it.dismiss()
        activity.removeFromStack()
        activity.finish()
    }
}
