/*
 * Unstacks the splash screen, then finishes it, when invoked with no arguments.
 */
package com.garnevio.xiangyue.splash

class JumpUserPerfectAction(private val activity: SplashActivity) : Function0<Unit> {
    override fun invoke() {
        activity.removeFromStack()
        activity.finish()
    }
}
