/*
 * Closes the splash screen by removing it from the stack, then finishing it.
 */
package com.garnevio.xiangyue.splash

class JumpToMainFirstAction(private val activity: SplashActivity) : Function0<Unit> {
    override fun invoke() {
        activity.removeFromStack()
        activity.finish()
    }
}
