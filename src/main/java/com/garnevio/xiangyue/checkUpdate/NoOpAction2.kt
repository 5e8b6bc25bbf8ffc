/*
 * Stateless singleton action whose invocation has no effect and returns Unit.
 */
package com.garnevio.xiangyue.checkUpdate

internal object NoOpAction2 : () -> Unit {

    override operator fun invoke() = Unit
}
