/*
 * Singleton empty () -> Unit callback; calling it changes no state.
 */
package com.garnevio.xiangyue.rmusercomponent.view

private object NoOpAction2 : () -> Unit {
    override fun invoke() {
    }
}
