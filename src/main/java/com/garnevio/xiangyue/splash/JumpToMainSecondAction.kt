/*
 * A no-argument callback that unstacks the splash screen before finishing it.
 */
package com.garnevio.xiangyue.splash

class JumpToMainSecondAction(private val activity: SplashActivity) : Function0<Unit> {
    override fun invoke() {
        activity.removeFromStack()
        activity.finish()
    }
}
