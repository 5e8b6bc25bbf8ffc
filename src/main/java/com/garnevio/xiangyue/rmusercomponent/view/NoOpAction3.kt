/*
 * Singleton empty () -> Unit callback; each call returns immediately without effect.
 */
package com.garnevio.xiangyue.rmusercomponent.view

private object NoOpAction3 : () -> Unit {
    override fun invoke() {
    }
}
